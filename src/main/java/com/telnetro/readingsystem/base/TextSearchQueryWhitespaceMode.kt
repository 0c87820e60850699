/*
 * Lists the two whitespace modes of a text search query and converts each one to and from its JSON
 * string through writeValue and parse.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class TextSearchQueryWhitespaceMode(val value: String) {
    COLLAPSE("COLLAPSE"),
    IGNORE("IGNORE");

    fun writeValue(generator: JsonGenerator) {
        generator.writeString(this.value)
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

        /**
         * parse uses asText, so a non-text node is matched by its text form; any string other than
         * COLLAPSE or IGNORE throws IOException.
         */
        @Throws(IOException::class)
        fun parse(node: JsonNode): TextSearchQueryWhitespaceMode {
            return lookup[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for TextSearchQueryWhitespaceMode: '$node'")
        }
    }
}
