package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Tells which target subtype an event target is. PointerEngineEventData uses these strings to
 * choose a parser.
 */
enum class EngineEventTargetObjectType(val value: String) {
    ENGINE_EVENT_TARGET("ENGINE_EVENT_TARGET"),
    SYNC_MEDIA_SEGMENT_TARGET("SYNC_MEDIA_SEGMENT_TARGET");

    fun writeValue(generator: g) {
        generator.e1(this.value)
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

        @Throws(IOException::class)
        fun parse(node: n_2): EngineEventTargetObjectType {
            // Values are matched exactly, so case matters. Unknown values throw IOException.
            return lookup[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for EngineEventTargetObjectType: '$node'")
        }
    }
}
