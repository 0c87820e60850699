/*
 * Lists the node kinds and writes each one into JSON as its integer code.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator

/* Indicates the type of node. */
enum class NodeType(private val value: Int) {
    /* XML element node.*/
    XML_ELEMENT(1),
    /* Text node.*/
    TEXT(3);

    fun writeTo(generator: JsonGenerator) {
        // The code is written as a JSON number rather than a string; e.g. TEXT becomes 3.
        generator.writeNumber(value)
    }

    companion object {
        /**
         * Lazily keys every constant by its integer code; e.g. 1 maps to XML_ELEMENT.
         */
        private val lookup = lazy<HashMap<Int, NodeType>> {
            val map = HashMap<Int, NodeType>()

            for (value in values()) {
                map.put(value.value, value)
            }

            map
        }
    }
}
