/*
 * Lists the page spread slots a spine entry can take and converts each one to and from its JSON
 * string. write emits the stored value. parse looks the exact text up in a map built on first use
 * from values(), and any other text raises an IOException.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class PageSpreadSlot(public val `value`: String) {
    LEFT("LEFT"),
    RIGHT("RIGHT"),
    CENTER("CENTER"),
    AUTO("AUTO");

    public fun write(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        private val valueMap: Map<String, PageSpreadSlot> by lazy {
            val map = HashMap<String, PageSpreadSlot>()
            for (type in values()) {
                map[type.value] = type
            }
            map
        }

        @Throws(IOException::class)
        public fun parse(node: JsonNode): PageSpreadSlot {
            return valueMap[node.asText()]
                ?: throw IOException(
                    "JsonParser: Unexpected enum value for PageSpreadSlot: '" + node + "'"
                )
        }
    }
}
