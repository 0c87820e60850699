/*
 * Lists how far a text search result may be expanded, from no expansion up to a word or content
 * block boundary, and converts each mode to and from its JSON string via writeValue and parse.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class TextSearchResultExpandMode(val value: String) {
    NO_EXPAND("NO_EXPAND"),
    EXPAND_TO_WORD_BOUNDARY("EXPAND_TO_WORD_BOUNDARY"),
    EXPAND_TO_CONTENT_BLOCK_BOUNDARY("EXPAND_TO_CONTENT_BLOCK_BOUNDARY");

    fun writeValue(generator: JsonGenerator) {
        generator.writeString(this.value)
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
        fun parse(node: JsonNode): TextSearchResultExpandMode {
            return lookup[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for TextSearchResultExpandMode: '$node'")
        }
    }
}
