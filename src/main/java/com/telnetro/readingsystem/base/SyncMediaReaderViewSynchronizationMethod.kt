/*
 * Names the four ways that sync media and the reader view can be synchronised, and converts each
 * one to and from its JSON string value.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class SyncMediaReaderViewSynchronizationMethod(public val value: String) {
    READER_VIEW_GOTO("READER_VIEW_GOTO"),
    READER_VIEW_NEXT("READER_VIEW_NEXT"),
    READER_VIEW_PREVIOUS("READER_VIEW_PREVIOUS"),
    SYNC_MEDIA_SEEK("SYNC_MEDIA_SEEK");

    /**
     * Writes a bare string, so the caller must supply the field name or be inside an array.
     */
    public fun writeJson(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    public companion object {
        /**
         * The table is filled lazily on first parse and then reused. Each value equals its
         * constant's name, and a new constant needs a distinct value, or a later entry would
         * overwrite an earlier one in this map.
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
        public fun parse(node: JsonNode): SyncMediaReaderViewSynchronizationMethod {
            return getLookup()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaReaderViewSynchronizationMethod: '$node'")
        }
    }
}
