package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * The wire form is the value string, not the Kotlin name. Renaming a constant while keeping its
 * value leaves JSON unchanged.
 */
public enum class ReaderViewOptionsDefaultStartPageSpreadSlot(public val value: String) {
    LEFT("LEFT"),
    RIGHT("RIGHT"),
    AUTO("AUTO");

    public fun writeJson(generator: g) {
        generator.e1(this.value)
    }

    public companion object {
        /**
         * The map is built once on first lookup. Later parses reuse it instead of scanning
         * values().
         */
        private val valuesByName: Lazy<HashMap<String, ReaderViewOptionsDefaultStartPageSpreadSlot>> = lazy {
            val result = HashMap<String, ReaderViewOptionsDefaultStartPageSpreadSlot>()
            for (value in values()) {
                result[value.value] = value
            }
            result
        }

        private fun getLookup(): Map<String, ReaderViewOptionsDefaultStartPageSpreadSlot> = valuesByName.value

        @Throws(IOException::class)
        public fun parse(node: n_2): ReaderViewOptionsDefaultStartPageSpreadSlot {
            // The match is exact and case-sensitive. Any string outside LEFT, RIGHT or AUTO throws
            // an IOException that includes the node's text.
            return getLookup()[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewOptionsDefaultStartPageSpreadSlot: '$node'")
        }
    }
}
