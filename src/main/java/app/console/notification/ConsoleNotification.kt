/*
 * Carries one console message, with its level and an optional stack and url, across the native
 * bridge. writeTo appends these fields after NativeMessage's output, and parse rebuilds the object
 * from a JSON object, requiring logType and message and leaving the rest optional.
 */
package app.console.notification

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class ConsoleNotification(val logType: ConsoleLogType, val message: String, val stack: String? = null, val url: String? = null) : NativeMessage("IConsoleNotification") {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
        generator.writeFieldName("logType")
        logType.writeTo(generator)
        generator.writeFieldName("message")
        generator.writeString(message)
        // stack and url are left out entirely when null rather than written as JSON null, and
        // parse reads an absent key back as null.
        stack?.let {
            generator.writeFieldName("stack")
            generator.writeString(stack)
        }
        url?.let {
            generator.writeFieldName("url")
            generator.writeString(url)
        }
    }

    companion object ConsoleNotificationParser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ConsoleNotification {
            // logType is checked before message, so a node missing both reports logType.
            val logType = ConsoleLogType.parse(node.get("logType") ?: throw IOException("JsonParser: Property missing when parsing ConsoleNotification: 'logType'"))
            val message = (node.get("message") ?: throw IOException("JsonParser: Property missing when parsing ConsoleNotification: 'message'")).asText()
            val stack = node.get("stack")?.asText()
            val url = node.get("url")?.asText()

            return ConsoleNotification(logType = logType, message = message, stack = stack, url = url)
        }
    }
}
