/*
 * Converts one XML element, with its attributes and nested element and text children, between a
 * Jackson JSON tree and a streaming JSON writer. parse requires the keys attributes, childNodes,
 * namespaceURI, nodeName and prefix, builds each attribute through AttributeData.fromJson, and
 * recurses into child elements while passing text children to TextNode.parse. writeTo emits the
 * same keys after the base Node fields, so its output can be read back by parse. Any missing key,
 * or any list entry that is not a JSON object, raises IOException.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class MessageNode constructor(

    val attributes: List<AttributeData>,
    val childNodes: List<Node>,
    val namespaceURI: String?,
    val nodeName: String,
    val prefix: String?
) : Node(NodeType.XML_ELEMENT) {

    companion object {

        fun parse(node: ObjectNode): MessageNode {

            val attributes = mutableListOf<AttributeData>()
            // Only an absent key is rejected, so an empty array gives an element with no
            // attributes.
            node.get("attributes")?.let { array ->
                array.forEach {
                    attributes.add(
                        AttributeData.fromJson(it as? ObjectNode ?: throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: $it"))
                    )
                }
            } ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'attributes'")
            val childNodes = mutableListOf<Node>()
            node.get("childNodes")?.let { array ->
                array.forEach {
                    val child = it as? ObjectNode ?: throw IOException("JsonParser: Expected an object when parsing NodeData. Actual: $it")
                    childNodes.add(
                        // DOM node types: 1 = element, 3 = text
                        when (val nodeType = child.get("nodeType")!!.asText()) {
                            "1" -> parse(child)
                            "3" -> TextNode.parse(child)
                            else -> throw IOException("JsonParser: Unknown subtype value when parsing NodeData: '$nodeType'")
                        }
                    )
                }
            } ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'childNodes'")
            // The key must be present even when its value is null. A JSON null becomes a Kotlin
            // null instead of the text that asText would return for it.
            val namespaceURI =
                (node.get("namespaceURI") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'namespaceURI'")).let { if (it.isNull) null else it.asText() }
            val nodeName =
                (node.get("nodeName") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'nodeName'")).asText()
            val prefix =
                (node.get("prefix") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'prefix'")).let { if (it.isNull) null else it.asText() }

            return MessageNode(
                attributes,
                childNodes,
                namespaceURI,
                nodeName,
                prefix
            )
        }
    }

    override fun writeTo(generator: JsonGenerator) {
        // Base fields are written first, into an object the caller has already opened, because
        // this method writes only field names and values.
        super.writeTo(generator)

        with(generator) {
            writeFieldName("attributes")
            writeStartArray()
            attributes.forEach {
                // Each attribute and child writes only its own fields, so the object around it is
                // opened and closed here, matching parse, which expects every entry to be an
                // object.
                writeStartObject()
                it.writeTo(generator)
                writeEndObject()
            }
            writeEndArray()
            writeFieldName("childNodes")
            writeStartArray()
            childNodes.forEach {
                writeStartObject()
                it.writeTo(generator)
                writeEndObject()
            }
            writeEndArray()

            // A null is written as an explicit JSON null instead of being left out, because parse
            // fails when the key is missing.
            if (namespaceURI != null) {
                writeFieldName("namespaceURI")
                writeString(namespaceURI)
            } else {
                writeNullField("namespaceURI")
            }

            writeFieldName("nodeName")
            writeString(nodeName)

            if (prefix != null) {
                writeFieldName("prefix")
                writeString(prefix)
            } else {
                writeNullField("prefix")
            }
        }
    }
}
