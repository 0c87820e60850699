/*
 * Lists the page progression directions and converts each one to and from its JSON string. write
 * emits the stored value. fromJson resolves text through the lazily built valueMap and throws an
 * IOException when it finds no match.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class PageProgressionDirection(public val `value`: String) {
    LTR("LTR"),
    RTL("RTL"),
    AUTO("AUTO");

    public fun write(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        /**
         * This lazy map gives a constant-time lookup. Because the lookup is exact, "ltr" or an
         * empty string fails in fromJson.
         */
        private val valueMap: Map<String, PageProgressionDirection> by lazy {
            val map = HashMap<String, PageProgressionDirection>()
            for (type in values()) {
                map[type.value] = type
            }
            map
        }

        @Throws(IOException::class)
        public fun fromJson(node: JsonNode): PageProgressionDirection {
            // The error message joins in the node's JSON form, so the text rtl appears in it with
            // its quotes as '"rtl"'.
            return valueMap[node.asText()]
                ?: throw IOException(
                    "JsonParser: Unexpected enum value for PageProgressionDirection: '" + node + "'"
                )
        }
    }
}
