/*
 * Maps console log levels to the lowercase strings used on the wire: writeTo emits the string and
 * parse turns a JSON node's text back into a constant.
 */
package app.console.notification

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class ConsoleLogType (val value: String) {
    LOG("log"),
    ERROR("error"),
    WARN("warn"),
    INFO("info"),
    DEBUG("debug"),
    ONERROR("onerror");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object ConsoleLogTypeParser {
        /**
         * Built on first use from values() and keyed by value, so lookup is case-sensitive:
         * "Error" matches nothing and parse throws.
         */
        private val LOOKUP by lazy {
            HashMap<String, ConsoleLogType>().also {
                map -> ConsoleLogType.values().forEach { map[it.value] = it }
            }
        }

        @Throws(IOException::class)
        fun parse(node: JsonNode): ConsoleLogType = LOOKUP[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ConsoleNotificationLogType: '$node'")
    }
}
