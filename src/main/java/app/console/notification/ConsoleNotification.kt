package app.console.notification

import app.nativebridge.NativeMessage
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * A notification carries a log type and message, with an optional stack and url.
 */
class ConsoleNotification(val logType: ConsoleLogType, val message: String, val stack: String? = null, val url: String? = null) : NativeMessage("IConsoleNotification") {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
        generator.B0("logType")
        logType.writeTo(generator)
        generator.B0("message")
        generator.e1(message)
        // The stack and url keys are left out entirely when null, so readers must treat a missing
        // key as absent.
        stack?.let {
            generator.B0("stack")
            generator.e1(stack)
        }
        url?.let {
            generator.B0("url")
            generator.e1(url)
        }
    }

    companion object ConsoleNotificationParser {
        @Throws(IOException::class)
        fun parse(node: q_2): ConsoleNotification {
            // The log type and message are required; a missing key fails the whole parse with an
            // IOException.
            val logType = ConsoleLogType.parse(node.A("logType") ?: throw IOException("JsonParser: Property missing when parsing ConsoleNotification: 'logType'"))
            val message = (node.A("message") ?: throw IOException("JsonParser: Property missing when parsing ConsoleNotification: 'message'")).w()
            val stack = node.A("stack")?.w()
            val url = node.A("url")?.w()

            return ConsoleNotification(logType = logType, message = message, stack = stack, url = url)
        }
    }
}
