package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Whitespace handling for text search queries. Each constant serializes as its own name.
 */
enum class TextSearchQueryWhitespaceMode(val value: String) {
    COLLAPSE("COLLAPSE"),
    IGNORE("IGNORE");

    fun writeValue(generator: g) {
        generator.e1(this.value)
    }

    companion object {
        // Maps each serialized value to its constant, built on first use
        private val lookup: Map<String, TextSearchQueryWhitespaceMode> by lazy {
            HashMap<String, TextSearchQueryWhitespaceMode>().also { map ->
                values().forEach {
                    map[it.value] = it
                }
            }
        }

        @Throws(IOException::class)
        fun parse(node: n_2): TextSearchQueryWhitespaceMode {
            // An unknown or non-matching string throws IOException instead of returning null.
            return lookup[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for TextSearchQueryWhitespaceMode: '$node'")
        }
    }
}
