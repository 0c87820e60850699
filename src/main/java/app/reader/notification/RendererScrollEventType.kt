/*
 * Converts the two renderer scroll event types to and from their JSON string form. parse looks up
 * the node's text in a table keyed by each constant's value, and writeJson writes that same value,
 * so a written constant parses back to itself.
 */
package app.reader.notification

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class RendererScrollEventType(val value: String) {
    RENDERER_SCROLL_CANCELED("rendererScrollCanceled"),
    RENDERER_SCROLL_STARTED("rendererScrollStarted");

    companion object RendererScrollEventTypeParser {
        // Maps each wire value to its constant, built on first use
        private val lookup: Map<String, RendererScrollEventType> by lazy(RendererScrollEventTypeLookup)
        /**
         * Fills the table by walking values(), so any constant added to the enum is picked up
         * without further changes here.
         */
        private object RendererScrollEventTypeLookup: Function0<HashMap<String, RendererScrollEventType>> {
            override fun invoke(): HashMap<String, RendererScrollEventType> {
                val map = HashMap<String, RendererScrollEventType>()

                for(value in RendererScrollEventType.values()) {
                    map.put(value.value, value)
                }

                return map
            }
        }

        /**
         * Text that matches no wire value throws IOException with the node in the message, for
         * example "rendererScrollEnded" or an empty string.
         */
        fun parse(node: JsonNode): RendererScrollEventType {
            return lookup[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ViewRendererScrollEventNotificationEventType: '" + node + "'")
        }
    }

    fun writeJson(generator: JsonGenerator) {
        return generator.writeString(value)
    }
}
