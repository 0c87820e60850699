package app.document.model

import java.io.IOException
import java.util.HashMap

import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

enum class TextDirection(val value: String) {

    LTR("LTR"),
    RTL("RTL");

    companion object {

        /**
         * Built on first use from the enum's own values, so adding a constant with a new value
         * string makes it parseable with no other change.
         */
        private val lookup: Map<String, TextDirection> by lazy {
            HashMap<String, TextDirection>().apply {
                values().forEach {
                    put(it.value, it)
                }
            }
        }

        /**
         * Matching is exact and case-sensitive; any other string throws IOException.
         */
        fun parse(node: n_2): TextDirection {
            return lookup[node.w()]
                ?: throw IOException("JsonParser: Unexpected enum value for TextDirection: '$node'")
        }
    }

    fun write(generator: g) = with(generator) {
        e1(value)
    }
}
