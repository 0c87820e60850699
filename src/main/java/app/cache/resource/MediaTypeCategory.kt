/*
 * Wildcard media type groups, serialized and parsed by their string form in the same way as
 * MediaType.
 */
package app.cache.resource

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class MediaTypeCategory(private val value: String) {
    FONT("font/*"),
    IMAGE("image/*"),
    VIDEO("video/*"),
    AUDIO("audio/*");
    fun toValue(): String {
        return value
    }
    fun writeTo(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Filled lazily on the first parse from the four constants.
         */
        private val lookup by lazy {
            HashMap<String, MediaTypeCategory>().apply {
                values().forEach { put(it.toValue(), it) }
            }
        }
        @Throws(IOException::class)
        fun parse(node: JsonNode): MediaTypeCategory {
            return lookup[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for MediaTypeCategory: '$node'")
        }
    }
}
