/*
 * Lists the kinds of sync media segment duration and converts each to and from its JSON string.
 * writeTo writes the constant's value, and parse finds it in a map built lazily from both
 * constants on the first call.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

/**
 * Represents the type of segment duration of sync media.
 */
public enum class SyncMediaSegmentDurationType(public val `value`: String) {
    /**
     * The segments have a fixed duration.
     */
    FIXED("FIXED"),
    /**
     * The type of segment duration is not known.
     */
    UNKNOWN("UNKNOWN");

    fun writeTo(generator: JsonGenerator): Unit = generator.writeString(value)

    companion object SyncMediaSegmentDurationTypeParser {
        private val valueLookup: Lazy<HashMap<String, SyncMediaSegmentDurationType>> = lazy {
            val lookup = HashMap<String, SyncMediaSegmentDurationType>()
            for (item in SyncMediaSegmentDurationType.values()) {
                lookup[item.value] = item
            }
            lookup
        }

        private fun lookupMap(): Map<String, SyncMediaSegmentDurationType> = valueLookup.value

        // Lookup is exact, so "fixed" or any other unknown text throws an IOException instead of
        // falling back to UNKNOWN.
        @Throws(IOException::class)
        public fun parse(node: JsonNode): SyncMediaSegmentDurationType =
            lookupMap()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaSegmentDurationType: '${node}'")
    }
}
