package app.console.notification

import o.c.a.b.g
import o.c.a.c.n_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

enum class ConsoleLogType (val value: String) {
    LOG("log"),
    ERROR("error"),
    WARN("warn"),
    INFO("info"),
    DEBUG("debug"),
    ONERROR("onerror");

    fun writeTo(generator: g) {
        generator.e1(value)
    }

    companion object ConsoleLogTypeParser {
        /**
         * Maps each wire string, such as "log" or "onerror", to its constant; built once on first
         * lookup.
         */
        private val LOOKUP by lazy {
            HashMap<String, ConsoleLogType>().also {
                map -> ConsoleLogType.values().forEach { map[it.value] = it }
            }
        }

        @Throws(IOException::class)
        fun parse(node: n_2): ConsoleLogType = LOOKUP[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for ConsoleNotificationLogType: '$node'")
    }
}
