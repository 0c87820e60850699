/*
 * Maps the two engine event target kinds to and from their JSON string form: writeValue emits the
 * constant's value as a JSON string, and parse turns a node's text back into a constant through a
 * lazily built map from value to constant.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class EngineEventTargetObjectType(val value: String) {
    ENGINE_EVENT_TARGET("ENGINE_EVENT_TARGET"),
    SYNC_MEDIA_SEGMENT_TARGET("SYNC_MEDIA_SEGMENT_TARGET");

    fun writeValue(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        // Maps each serialized value to its constant, built on first use
        private val lookup: Map<String, EngineEventTargetObjectType> by lazy {
            HashMap<String, EngineEventTargetObjectType>().also { map ->
                values().forEach {
                    map[it.value] = it
                }
            }
        }

        /**
         * Any text that is not one of the values throws IOException.
         */
        @Throws(IOException::class)
        fun parse(node: JsonNode): EngineEventTargetObjectType {
            return lookup[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EngineEventTargetObjectType: '$node'")
        }
    }
}
