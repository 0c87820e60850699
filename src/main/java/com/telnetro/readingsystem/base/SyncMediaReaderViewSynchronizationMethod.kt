package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Each constant serializes to its value string. parse accepts only those exact four strings.
 */
public enum class SyncMediaReaderViewSynchronizationMethod(public val value: String) {
    READER_VIEW_GOTO("READER_VIEW_GOTO"),
    READER_VIEW_NEXT("READER_VIEW_NEXT"),
    READER_VIEW_PREVIOUS("READER_VIEW_PREVIOUS"),
    SYNC_MEDIA_SEEK("SYNC_MEDIA_SEEK");

    public fun writeJson(generator: g) {
        generator.e1(this.value)
    }

    public companion object {
        /**
         * This lazy map from wire string to constant is built on first use. Duplicate value
         * strings would let the later constant win.
         */
        private val valuesByName: Lazy<HashMap<String, SyncMediaReaderViewSynchronizationMethod>> = lazy {
            val result = HashMap<String, SyncMediaReaderViewSynchronizationMethod>()
            for (value in values()) {
                result[value.value] = value
            }
            result
        }

        private fun getLookup(): Map<String, SyncMediaReaderViewSynchronizationMethod> = valuesByName.value

        @Throws(IOException::class)
        public fun parse(node: n_2): SyncMediaReaderViewSynchronizationMethod {
            // Unknown or differently cased strings raise an IOException rather than returning
            // null.
            return getLookup()[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaReaderViewSynchronizationMethod: '$node'")
        }
    }
}
