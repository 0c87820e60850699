/*
 * Maps the two page progression directions, LTR and RTL, to and from JSON strings. It writes the
 * value as a bare string and parses it back through a lazily built name table.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class ReaderViewPageProgressionDirection(public val value: String) {
    LTR("LTR"),
    RTL("RTL");

    public fun writeJson(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    public companion object {
        private val valuesByName: Lazy<HashMap<String, ReaderViewPageProgressionDirection>> = lazy {
            val result = HashMap<String, ReaderViewPageProgressionDirection>()
            for (value in values()) {
                result[value.value] = value
            }
            result
        }

        private fun getLookup(): Map<String, ReaderViewPageProgressionDirection> = valuesByName.value

        @Throws(IOException::class)
        public fun parse(node: JsonNode): ReaderViewPageProgressionDirection {
            // asText on a non-string node gives its text form, so only an exact "LTR" or "RTL"
            // matches. Anything else, including a number or null, throws an IOException.
            return getLookup()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewPageProgressionDirection: '$node'")
        }
    }
}
