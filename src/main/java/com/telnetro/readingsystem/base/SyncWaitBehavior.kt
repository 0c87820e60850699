/*
 * Maps three reader-view wait behaviors to and from their JSON string form. Each wireValue equals
 * its constant's name, and parse resolves text through a lookup built once on first use.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Wait behaviors for synchronizing the reader view with sync media.
 * @param wireValue The 'value' used when serializing/deserializing to/from json.
 */
public enum class SyncWaitBehavior(public val wireValue: String) {
    WAIT_OUTSIDE_ADJACENT("WAIT_OUTSIDE_ADJACENT"),
    WAIT_OUTSIDE_VISIBLE("WAIT_OUTSIDE_VISIBLE"),
    DONT_WAIT("DONT_WAIT");

    public companion object {
        /**
         * Built lazily on the first parse and keyed by wireValue; if two constants shared a
         * wireValue, only the later one would stay reachable.
         */
        private val valueLookup: Lazy<HashMap<String, SyncWaitBehavior>> = lazy {
            val map = HashMap<String, SyncWaitBehavior>()
            SyncWaitBehavior.values().forEach {
                map[it.wireValue] = it
            }
            return@lazy map
        }

        private val valueMap: Map<String, SyncWaitBehavior>
            get() = valueLookup.value

        @Throws(IOException::class)
        public fun parse(node: JsonNode): SyncWaitBehavior {
            val text = node.asText()
            // Any text outside the three wire values misses the map and throws IOException, and
            // the message shows the raw node.
            return valueMap[text] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaReaderViewSynchronizationWaitBehavior: '${node}'")
        }
    }

    public fun writeTo(generator: JsonGenerator) {
        generator.writeString(wireValue)
    }
}
