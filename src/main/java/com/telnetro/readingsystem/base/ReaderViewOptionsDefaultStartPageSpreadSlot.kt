/*
 * Lists the three start-page spread slots and maps each one to and from the JSON string held in
 * value. writeJson writes a bare string, so the caller must already have written the field name or
 * be inside an array.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class ReaderViewOptionsDefaultStartPageSpreadSlot(public val value: String) {
    LEFT("LEFT"),
    RIGHT("RIGHT"),
    AUTO("AUTO");

    public fun writeJson(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    public companion object {
        /**
         * The table from value to constant is built once, on first parse. Lookup is exact and
         * case-sensitive, so "left" fails with an IOException that quotes the node.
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
        public fun parse(node: JsonNode): ReaderViewOptionsDefaultStartPageSpreadSlot {
            return getLookup()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewOptionsDefaultStartPageSpreadSlot: '$node'")
        }
    }
}
