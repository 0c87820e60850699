/*
 * Lists the object-type tags of engine events, each constant holding the exact string used in
 * JSON. writeValue emits that string through a Jackson generator. The companion's parse maps a
 * node's text back to a constant through a lookup map keyed by those strings. Parsing is strict:
 * text with no matching constant raises IOException instead of falling back to a default.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class EngineEventDataObjectType constructor(public val value: String) {
    ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT("ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT"),
    CONTENT_POSITION_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT("CONTENT_POSITION_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT"),
    ENGINE_EVENT("ENGINE_EVENT"),
    KEYBOARD_ENGINE_EVENT("KEYBOARD_ENGINE_EVENT"),
    LICENSE_ENGINE_EVENT("LICENSE_ENGINE_EVENT"),
    MOUSE_ENGINE_EVENT("MOUSE_ENGINE_EVENT"),
    NAVIGATION_ENDED_ENGINE_EVENT("NAVIGATION_ENDED_ENGINE_EVENT"),
    NAVIGATION_INTENT_ENGINE_EVENT("NAVIGATION_INTENT_ENGINE_EVENT"),
    NAVIGATION_STARTED_ENGINE_EVENT("NAVIGATION_STARTED_ENGINE_EVENT"),
    PAGE_PROGRESSION_TIMELINE_RECALCULATING_ENGINE_EVENT("PAGE_PROGRESSION_TIMELINE_RECALCULATING_ENGINE_EVENT"),
    PAGE_PROGRESSION_TIMELINE_ENGINE_EVENT("PAGE_PROGRESSION_TIMELINE_ENGINE_EVENT"),
    POINTER_ENGINE_EVENT("POINTER_ENGINE_EVENT"),
    PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT("PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT"),
    READER_VIEW_ENGINE_EVENT("READER_VIEW_ENGINE_EVENT"),
    READER_VIEW_TRANSFORM_ENGINE_EVENT("READER_VIEW_TRANSFORM_ENGINE_EVENT"),
    RENDERER_SCROLL_ENGINE_EVENT("RENDERER_SCROLL_ENGINE_EVENT"),
    SELECTION_CHANGED_ENGINE_EVENT("SELECTION_CHANGED_ENGINE_EVENT"),
    SYNC_MEDIA_ERROR_ENGINE_EVENT("SYNC_MEDIA_ERROR_ENGINE_EVENT"),
    SYNC_MEDIA_ENGINE_EVENT("SYNC_MEDIA_ENGINE_EVENT"),
    SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT("SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT"),
    SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT("SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT"),
    SYNC_MEDIA_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT("SYNC_MEDIA_TIMELINE_CREATE_PROGRESS_ENGINE_EVENT"),
    SYNC_MEDIA_VIEW_SYNCHRONIZATION_STATE_CHANGED_ENGINE_EVENT("SYNC_MEDIA_VIEW_SYNCHRONIZATION_STATE_CHANGED_ENGINE_EVENT"),
    SYNC_MEDIA_WAITING_ENGINE_EVENT("SYNC_MEDIA_WAITING_ENGINE_EVENT");

    public fun writeValue(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        /**
         * Built once, on the first parse, from all constants and keyed by value rather than by
         * enum name, although in this enum the two match for every constant.
         */
        private val valuesByName: HashMap<String, EngineEventDataObjectType> by lazy {
            EngineEventDataObjectType.values().associateByTo(HashMap()) { it.value }
        }

        @Throws(IOException::class)
        public fun parse(node: JsonNode): EngineEventDataObjectType {
            // Only an exact, case-sensitive match succeeds. A number or object node finds no key
            // and throws, and the message embeds the whole node as JSON.
            return valuesByName[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EngineEventDataObjectType: '$node'")
        }
    }
}
