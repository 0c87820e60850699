package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Sync media formats. Each value is the constant's own name, used in JSON.
 */
enum class SyncMediaFormat(val value: String) {
    CONTENT_BLOCK_TTS("CONTENT_BLOCK_TTS"),
    EPUB_MEDIA_OVERLAY("EPUB_MEDIA_OVERLAY"),
    WP_AUDIOBOOK("WP_AUDIOBOOK");

    fun writeValue(generator: g) {
        generator.e1(this.value)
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

        @Throws(IOException::class)
        fun parse(node: n_2): SyncMediaFormat {
            // A string not in the map throws IOException. The message shows the node, not just its
            // text.
            return lookup[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaFormat: '$node'")
        }
    }
}
