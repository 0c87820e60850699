/*
 * Names the channels a native bridge message can target. Each constant is written as a JSON string
 * equal to its constant name and is read back through a lazily built map from that text to the
 * constant.
 */
package app.nativebridge

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class NativeBridgeChannelId(val value: String) {
    ANNOTATION_LAYER("ANNOTATION_LAYER"),
    CONSOLE("CONSOLE"),
    CONTENT_POSITION_TIMELINE("CONTENT_POSITION_TIMELINE"),
    RANDOM_ACCESS_DATA_SOURCE("RANDOM_ACCESS_DATA_SOURCE"),
    READER_DOCUMENT_SEARCH("READER_DOCUMENT_SEARCH"),
    READER_PUBLICATION("READER_PUBLICATION"),
    READING_SYSTEM_ENGINE("READING_SYSTEM_ENGINE"),
    RESOURCE_PROVIDER("RESOURCE_PROVIDER"),
    SYNC_MEDIA_TIMELINE("SYNC_MEDIA_TIMELINE"),
    TTS("TTS"),
    VIEW("VIEW");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {

        /**
         * Built once, on first lookup, from all constants; lookupMap exposes this same map as a
         * read-only Map.
         */
        private val valueMap: HashMap<String, NativeBridgeChannelId> by lazy {
            val hashMap: HashMap<String, NativeBridgeChannelId> = HashMap()

            for (item in values()) {
                hashMap[item.value] = item
            }

            hashMap
        }

        private val lookupMap: Map<String, NativeBridgeChannelId>
            get() {
                return valueMap
            }

        fun parse(node: JsonNode): NativeBridgeChannelId {
            // Matching is exact and case-sensitive on asText(), so "TTS" gives TTS, while "tts" or
            // a numeric node such as 5 (text "5") throws IOException.
            return lookupMap[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for NativeBridgeChannelId: '$node'")
        }
    }
}
