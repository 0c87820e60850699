package app.document.model

import java.io.IOException

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class MessageNode constructor(

    val attributes: List<AttributeData>,
    val childNodes: List<Node>,
    val namespaceURI: String?,
    val nodeName: String,
    val prefix: String?
) : Node(NodeType.XML_ELEMENT) {

    companion object {

        fun parse(node: q_2): MessageNode {

            val attributes = mutableListOf<AttributeData>()
            // Both arrays are required even when empty; a missing key throws IOException rather
            // than yielding an empty list.
            node.A("attributes")?.let { array ->
                array.forEach {
                    attributes.add(
                        AttributeData.fromJson(it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: $it"))
                    )
                }
            } ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'attributes'")
            val childNodes = mutableListOf<Node>()
            node.A("childNodes")?.let { array ->
                array.forEach {
                    val child = it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing NodeData. Actual: $it")
                    // Children dispatch on nodeType as a string, so "1" recurses into an element
                    // and "3" gives a text node; any other kind fails the whole parse.
                    childNodes.add(
                        // DOM node types: 1 = element, 3 = text
                        when (val nodeType = child.A("nodeType")!!.w()) {
                            "1" -> parse(child)
                            "3" -> TextNode.parse(child)
                            else -> throw IOException("JsonParser: Unknown subtype value when parsing NodeData: '$nodeType'")
                        }
                    )
                }
            } ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'childNodes'")
            // The key must be present, but an explicit JSON null maps to a null value, so absent
            // and null are treated differently.
            val namespaceURI =
                (node.A("namespaceURI") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'namespaceURI'")).let { if (it.E()) null else it.w() }
            val nodeName =
                (node.A("nodeName") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'nodeName'")).w()
            val prefix =
                (node.A("prefix") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'prefix'")).let { if (it.E()) null else it.w() }

            return MessageNode(
                attributes,
                childNodes,
                namespaceURI,
                nodeName,
                prefix
            )
        }
    }

    /**
     * The writer must mirror parse: both arrays and both nullable keys are always written, null as
     * an explicit null, so the output parses back.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)

        with(generator) {
            B0("attributes")
            // Each element is framed as its own object inside the array, because parse rejects any
            // array entry that is not an object.
            W0()
            attributes.forEach {
                a1()
                it.writeTo(generator)
                y0()
            }
            x0()
            B0("childNodes")
            W0()
            childNodes.forEach {
                a1()
                it.writeTo(generator)
                y0()
            }
            x0()

            if (namespaceURI != null) {
                B0("namespaceURI")
                e1(namespaceURI)
            } else {
                D0("namespaceURI")
            }

            B0("nodeName")
            e1(nodeName)

            if (prefix != null) {
                B0("prefix")
                e1(prefix)
            } else {
                D0("prefix")
            }
        }
    }
}
