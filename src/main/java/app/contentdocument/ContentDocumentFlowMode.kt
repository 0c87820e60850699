/*
 * Lists the flow modes a content document can prefer and converts each one to and from its JSON
 * string. write emits the stored value. fromJson finds the value through a map built once from
 * values() on first use, and any text without an exact match raises an IOException.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class ContentDocumentFlowMode(public val `value`: String) {
    PAGINATED("PAGINATED"),
    SCROLLED_CONTINUOUS("SCROLLED_CONTINUOUS"),
    SCROLLED_DOC("SCROLLED_DOC"),
    AUTO("AUTO");

    public fun write(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        private val valueMap: Map<String, ContentDocumentFlowMode> by lazy {
            val map = HashMap<String, ContentDocumentFlowMode>()
            for (type in values()) {
                map[type.value] = type
            }
            map
        }

        @Throws(IOException::class)
        public fun fromJson(node: JsonNode): ContentDocumentFlowMode {
            // A node that is not text is matched by its asText form, for example a numeric 3
            // becomes "3", which matches nothing and throws.
            return valueMap[node.asText()]
                ?: throw IOException(
                    "JsonParser: Unexpected enum value for ContentDocumentFlowMode: '" + node + "'"
                )
        }
    }
}
