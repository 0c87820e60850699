/*
 * Lists the two layouts a content document can have and converts each one to and from its JSON
 * string. write emits the stored value. parse, which ContentDocumentData and not a fromJson calls,
 * looks the text up in a map built lazily from values() and throws an IOException when there is no
 * exact match.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class ContentDocumentLayout(public val `value`: String) {
    REFLOWABLE("REFLOWABLE"),
    PRE_PAGINATED("PRE_PAGINATED");

    public fun write(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        private val valueMap: Map<String, ContentDocumentLayout> by lazy {
            val map = HashMap<String, ContentDocumentLayout>()
            for (type in values()) {
                map[type.value] = type
            }
            map
        }

        @Throws(IOException::class)
        public fun parse(node: JsonNode): ContentDocumentLayout {
            return valueMap[node.asText()]
                ?: throw IOException(
                    "JsonParser: Unexpected enum value for ContentDocumentLayout: '" + node + "'"
                )
        }
    }
}
