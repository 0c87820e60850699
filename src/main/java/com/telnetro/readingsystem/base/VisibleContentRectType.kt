/*
 * Maps the two visible content rectangle kinds to the integers 1 and 2 in JSON. writeJson writes a
 * bare number, and parse reads one back.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class VisibleContentRectType(public val value: Int) {
    LINE_BOX(1),
    ELEMENT(2);

    public fun writeJson(generator: JsonGenerator) {
        generator.writeNumber(this.value)
    }

    public companion object {
        private val valuesByNumber: Lazy<HashMap<Int, VisibleContentRectType>> = lazy {
            val result = HashMap<Int, VisibleContentRectType>()
            for (value in values()) {
                result[value.value] = value
            }
            result
        }

        private fun getLookup(): Map<Int, VisibleContentRectType> = valuesByNumber.value

        @Throws(IOException::class)
        public fun parse(node: JsonNode): VisibleContentRectType {
            // asInt truncates decimals and reads numeric text, so 2, 2.7 and "2" all give ELEMENT.
            // A non-numeric value reads as 0, which matches no constant and throws.
            return getLookup()[node.asInt()] ?: throw IOException("JsonParser: Unexpected enum value for VisibleContentRectType: '$node'")
        }
    }
}
