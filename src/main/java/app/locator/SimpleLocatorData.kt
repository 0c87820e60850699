/*
 * Holds a locator made of a source URL and a list of selector strings, and converts it to and from
 * JSON. write emits sourceUrl and then the selectors as a string array. parse reads both
 * properties back from an ObjectNode and throws an IOException if either one is missing.
 */
package app.locator

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class SimpleLocatorData(public val sourceUrl: String, public val selectors: List<String>) {
    public fun write(generator: JsonGenerator) {
        generator.writeFieldName("sourceUrl")
        generator.writeString(sourceUrl)
        generator.writeFieldName("selectors")
        generator.writeStartArray()
        selectors.forEach { v -> generator.writeString(v) }
        generator.writeEndArray()
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): SimpleLocatorData {
            // A JSON null value is present, so it does not throw; asText turns it into the text
            // "null".
            val sourceUrl = (node.get("sourceUrl")
                ?: throw IOException("JsonParser: Property missing when parsing SimpleLocatorData: 'sourceUrl'"))
                .asText()
            // Iterating a JsonNode takes the elements of an array and the field values of an
            // object, and gives nothing for a scalar. A scalar value therefore becomes an empty
            // selector list instead of raising an error.
            val selectors = node.get("selectors")?.let { v -> v.map { selector -> selector.asText() } }
                ?: throw IOException("JsonParser: Property missing when parsing SimpleLocatorData: 'selectors'")
            return SimpleLocatorData(sourceUrl, selectors)
        }
    }
}
