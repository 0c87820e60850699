package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Serialized as an integer, not a name. LINE_BOX is 1 and ELEMENT is 2, so these numbers are the
 * wire contract.
 */
public enum class VisibleContentRectType(public val value: Int) {
    LINE_BOX(1),
    ELEMENT(2);

    public fun writeJson(generator: g) {
        generator.G0(this.value)
    }

    public companion object {
        private val valuesByName: Lazy<HashMap<Int, VisibleContentRectType>> = lazy {
            val result = HashMap<Int, VisibleContentRectType>()
            for (value in values()) {
                result[value.value] = value
            }
            result
        }

        private fun getLookup(): Map<Int, VisibleContentRectType> = valuesByName.value

        @Throws(IOException::class)
        public fun parse(node: n_2): VisibleContentRectType {
            // The node is read as an int and looked up. Any number other than 1 or 2 throws an
            // IOException.
            return getLookup()[node.r()] ?: throw IOException("JsonParser: Unexpected enum value for VisibleContentRectType: '$node'")
        }
    }
}
