package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Only the two strings LTR and RTL appear on the wire. writeJson emits the value string.
 */
public enum class ReaderViewPageProgressionDirection(public val value: String) {
    LTR("LTR"),
    RTL("RTL");

    public fun writeJson(generator: g) {
        generator.e1(this.value)
    }

    public companion object {
        /**
         * The string-to-constant map is filled on the first parse and shared afterwards.
         */
        private val valuesByName: Lazy<HashMap<String, ReaderViewPageProgressionDirection>> = lazy {
            val result = HashMap<String, ReaderViewPageProgressionDirection>()
            for (value in values()) {
                result[value.value] = value
            }
            result
        }

        private fun getLookup(): Map<String, ReaderViewPageProgressionDirection> = valuesByName.value

        @Throws(IOException::class)
        public fun parse(node: n_2): ReaderViewPageProgressionDirection {
            // Input must match LTR or RTL exactly. Anything else, including lowercase, throws an
            // IOException.
            return getLookup()[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewPageProgressionDirection: '$node'")
        }
    }
}
