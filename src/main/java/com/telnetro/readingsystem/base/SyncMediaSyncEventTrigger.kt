package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

enum class SyncMediaSyncEventTrigger constructor(public val value: String) {
    READER_VIEW_SCROLL("READER_VIEW_SCROLL"),
    READER_VIEW_NAVIGATION("READER_VIEW_NAVIGATION"),
    SYNC_MEDIA_SEEK("SYNC_MEDIA_SEEK"),
    SYNC_MEDIA_PLAYBACK("SYNC_MEDIA_PLAYBACK");

    public fun writeValue(generator: g) {
        generator.e1(value)
    }

    companion object {
        /**
         * Built on first use, keyed by the serialized string, which here matches the constant
         * name.
         */
        private val valuesByName: HashMap<String, SyncMediaSyncEventTrigger> by lazy {
            SyncMediaSyncEventTrigger.values().associateByTo(HashMap()) { it.value }
        }

        @Throws(IOException::class)
        public fun parse(node: n_2): SyncMediaSyncEventTrigger {
            // Lookup is exact and case-sensitive; any unknown string, including one from a newer
            // producer, throws.
            return valuesByName[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaSyncEventTrigger: '$node'")
        }
    }
}
