package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Controls how far a text search result is widened: not at all, to word boundaries, or to content
 * block boundaries.
 */
enum class TextSearchResultExpandMode(val value: String) {
    NO_EXPAND("NO_EXPAND"),
    EXPAND_TO_WORD_BOUNDARY("EXPAND_TO_WORD_BOUNDARY"),
    EXPAND_TO_CONTENT_BLOCK_BOUNDARY("EXPAND_TO_CONTENT_BLOCK_BOUNDARY");

    fun writeValue(generator: g) {
        generator.e1(this.value)
    }

    companion object {
        // Maps each serialized value to its constant, built on first use
        private val lookup: Map<String, TextSearchResultExpandMode> by lazy {
            HashMap<String, TextSearchResultExpandMode>().also { map ->
                values().forEach {
                    map[it.value] = it
                }
            }
        }

        @Throws(IOException::class)
        fun parse(node: n_2): TextSearchResultExpandMode {
            // Matching is exact, so any other string, including a lowercase one, throws
            // IOException.
            return lookup[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for TextSearchResultExpandMode: '$node'")
        }
    }
}
