/*
 * Holds the character data of a text node and converts it to and from JSON under the key data,
 * after the base Node fields.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class TextNode constructor(

    val data: String
) : Node(NodeType.TEXT) {

    companion object {

        fun parse(node: ObjectNode): TextNode {
            // Only data is read here. MessageNode.parse has already checked that nodeType is 3
            // before it calls this.
            val data =
                (node.get("data") ?: throw IOException("JsonParser: Property missing when parsing TextNodeData: 'data'")).asText()

            return TextNode(
                data
            )
        }
    }

    override fun writeTo(generator: JsonGenerator) {
        // The base fields and data are written into the same object, which the caller opens and
        // closes.
        super.writeTo(generator)

        with(generator) {
            writeFieldName("data")
            writeString(data)
        }
    }
}
