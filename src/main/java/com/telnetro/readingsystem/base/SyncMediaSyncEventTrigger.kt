/*
 * Lists the actions that can start a sync-media synchronization event, each mapped to its JSON
 * string. writeValue emits that string, and the companion's parse looks it up in a lazily built
 * map, throwing IOException for text outside the four known values.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class SyncMediaSyncEventTrigger constructor(public val value: String) {
    READER_VIEW_SCROLL("READER_VIEW_SCROLL"),
    READER_VIEW_NAVIGATION("READER_VIEW_NAVIGATION"),
    SYNC_MEDIA_SEEK("SYNC_MEDIA_SEEK"),
    SYNC_MEDIA_PLAYBACK("SYNC_MEDIA_PLAYBACK");

    public fun writeValue(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        private val valuesByName: HashMap<String, SyncMediaSyncEventTrigger> by lazy {
            SyncMediaSyncEventTrigger.values().associateByTo(HashMap()) { it.value }
        }

        @Throws(IOException::class)
        public fun parse(node: JsonNode): SyncMediaSyncEventTrigger {
            // Matching is exact and case-sensitive. Lowercase or unknown text throws instead of
            // returning a default trigger.
            return valuesByName[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaSyncEventTrigger: '$node'")
        }
    }
}
