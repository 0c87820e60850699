/*
 * Names the three sync media formats and converts them to and from JSON strings: writeValue writes
 * the constant's value, and parse looks up a node's text in a map from value to constant that is
 * built once, on first access.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaFormat(val value: String) {
    CONTENT_BLOCK_TTS("CONTENT_BLOCK_TTS"),
    EPUB_MEDIA_OVERLAY("EPUB_MEDIA_OVERLAY"),
    WP_AUDIOBOOK("WP_AUDIOBOOK");

    fun writeValue(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        // Maps each serialized value to its constant, built on first use
        private val lookup: Map<String, SyncMediaFormat> by lazy {
            HashMap<String, SyncMediaFormat>().also { map ->
                values().forEach {
                    map[it.value] = it
                }
            }
        }

        /**
         * Text that matches no value throws IOException quoting the node.
         */
        @Throws(IOException::class)
        fun parse(node: JsonNode): SyncMediaFormat {
            return lookup[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaFormat: '$node'")
        }
    }
}
