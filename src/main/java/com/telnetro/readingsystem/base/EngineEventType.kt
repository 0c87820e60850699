/*
 * Lists the named events the engine can report, each paired with the exact string used for it in
 * JSON. fromJson turns a JSON node into a constant by looking its text up in a lazily built
 * string-to-constant map, and writeValue writes the constant's string back, so the two calls
 * round-trip. Lookup is an exact, case-sensitive string match, and any text outside the list makes
 * fromJson fail with an IOException.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * EngineEventType
 */
enum class EngineEventType(val value: String) {
    /**
     * Each string must be unique across the enum, because valueMap is keyed by it and a repeated
     * string would make the later constant replace the earlier one in lookups.
     */
    ACTIVE_GESTURE_TYPE_CHANGED("activeGestureTypeChanged"),
    ACTIVE_RENDERER_CHANGED("activeRendererChanged"),
    ACTIVE_TRANSFORM_CHANGED("activeTransformChanged"),
    ANNOTATION_CLICK("annotationClick"),
    ANNOTATION_CONTEXT_MENU("annotationContextMenu"),
    ANNOTATION_INTERSECTING_VISIBLE_RANGE("annotationIntersectingVisibleRange"),
    ANNOTATION_OUTSIDE_VISIBLE_RANGE("annotationOutsideVisibleRange"),
    ANNOTATION_POINTER_ENTER("annotationPointerEnter"),
    ANNOTATION_POINTER_LEAVE("annotationPointerLeave"),
    CAN_PERFORM_GO_TO_CHANGED("canPerformGoToChanged"),
    CAN_PERFORM_NEXT_CHANGED("canPerformNextChanged"),
    CAN_PERFORM_PREVIOUS_CHANGED("canPerformPreviousChanged"),
    /**
     * The strings here are all lowercase, unlike the camelCase ones, so incoming JSON must use
     * exactly "click", "dblclick", "keydown" and so on to match.
     */
    CLICK("click"),
    CONTENT_POSITION_TIMELINE_CREATE_PROGRESS("contentPositionTimelineCreateProgress"),
    DBLCLICK("dblclick"),
    KEYDOWN("keydown"),
    KEYUP("keyup"),
    LICENSE_READING_SESSION_BLOCKED("licenseReadingSessionBlocked"),
    LICENSE_READING_SESSION_CONTINUED("licenseReadingSessionContinued"),
    LICENSE_READING_SESSION_OFFLINE("licenseReadingSessionOffline"),
    LICENSE_READING_SESSION_PENDING("licenseReadingSessionPending"),
    LICENSE_READING_SESSION_STARTED("licenseReadingSessionStarted"),
    MEDIA_ELEMENT_CURRENT_TIME_CHANGED("mediaElementCurrentTimeChanged"),
    MEDIA_ELEMENT_INSIDE_VISIBLE_PAGES("mediaElementInsideVisiblePages"),
    MEDIA_ELEMENT_OUTSIDE_VISIBLE_PAGES("mediaElementOutsideVisiblePages"),
    MEDIA_ELEMENT_PAUSED("mediaElementPaused"),
    MEDIA_ELEMENT_PLAY("mediaElementPlay"),
    MEDIA_ELEMENT_READY("mediaElementReady"),
    MEDIA_ELEMENT_SEEKED("mediaElementSeeked"),
    MEDIA_ELEMENT_WAITING("mediaElementWaiting"),
    NAVIGATION_ENDED("navigationEnded"),
    NAVIGATION_INTENT("navigationIntent"),
    NAVIGATION_STARTED("navigationStarted"),
    OFFSCREEN_CONTENT_RENDERED("offscreenContentRendered"),
    OFFSCREEN_CONTENT_RENDERING("offscreenContentRendering"),
    PAGE_PROGRESSION_TIMELINE_RECALCULATED("pageProgressionTimelineRecalculated"),
    PAGE_PROGRESSION_TIMELINE_RECALCULATING("pageProgressionTimelineRecalculating"),
    PAGE_PROGRESSION_TIMELINE_VISIBLE_RANGE_CHANGED("pageProgressionTimelineVisibleRangeChanged"),
    POINTERCANCEL("pointercancel"),
    POINTERDOWN("pointerdown"),
    POINTERMOVE("pointermove"),
    POINTERUP("pointerup"),
    READER_DOCUMENT_LOADED("readerDocumentLoaded"),
    READER_DOCUMENT_UNLOADED("readerDocumentUnloaded"),
    READER_VIEW_STATE_DATA_CHANGED("readerViewStateDataChanged"),
    READING_POSITION_CHANGED("readingPositionChanged"),
    RENDERER_SCROLL_CANCELED("rendererScrollCanceled"),
    RENDERER_SCROLL_ENDED("rendererScrollEnded"),
    RENDERER_SCROLL_HEIGHT_CHANGED("rendererScrollHeightChanged"),
    RENDERER_SCROLL_STARTED("rendererScrollStarted"),
    RENDERER_TRANSITION_ENDED("rendererTransitionEnded"),
    RENDERER_TRANSITION_STARTED("rendererTransitionStarted"),
    SELECTION_CHANGED("selectionChanged"),
    SYNC_MEDIA_END_REACHED("syncMediaEndReached"),
    SYNC_MEDIA_ERROR("syncMediaError"),
    SYNC_MEDIA_PAUSED("syncMediaPaused"),
    SYNC_MEDIA_PLAY("syncMediaPlay"),
    SYNC_MEDIA_READER_VIEW_SYNCHRONIZATION_STATE_CHANGED("syncMediaReaderViewSynchronizationStateChanged"),
    SYNC_MEDIA_READY("syncMediaReady"),
    SYNC_MEDIA_SEEKED("syncMediaSeeked"),
    SYNC_MEDIA_SEEKING("syncMediaSeeking"),
    SYNC_MEDIA_SEGMENT_ACTIVE("syncMediaSegmentActive"),
    SYNC_MEDIA_SEGMENT_DURATION_CHANGED("syncMediaSegmentDurationChanged"),
    SYNC_MEDIA_TIMELINE_CREATE_PROGRESS("syncMediaTimelineCreateProgress"),
    SYNC_MEDIA_TIMELINE_POSITION_CHANGED("syncMediaTimelinePositionChanged"),
    SYNC_MEDIA_WAITING("syncMediaWaiting"),
    VISIBLE_CONTENT_RENDERED("visibleContentRendered"),
    VISIBLE_CONTENT_RENDERING("visibleContentRendering"),
    VISIBLE_PAGES_CHANGED("visiblePagesChanged"),
    VISIBLE_RANGE_CHANGED("visibleRangeChanged");
    
    companion object {
        @Throws(IOException::class)
        fun fromJson(node: JsonNode): EngineEventType {
            // asText gives the node's text form, so a numeric node such as 5 is looked up as "5",
            // and an object or array node yields text that matches no entry, so the call below
            // throws.
            val value = valueMap[node.asText()]

            if (value == null) {
                // The message embeds the node's JSON form so the rejected input is visible.
                // Nothing is returned for unknown values; callers must catch the IOException.
                throw IOException("JsonParser: Unexpected enum value for EngineEventDataType: '${node}'")
            }

            return value
        }

        /**
         * The map is built once, on the first access from fromJson, by walking values() in
         * declaration order. Every later lookup reuses the same map.
         */
        private val valueMap by lazy {
            HashMap<String, EngineEventType>().apply {
                EngineEventType.values().forEach { enum -> put(enum.value, enum) }
            }
        }
    }

    /**
     * Only a bare string value is written, so the generator must already be at a position that
     * accepts a value, such as right after a field name or inside an array.
     */
    fun writeValue(generator: JsonGenerator) {
        generator.writeString(this.value)
    }
   
}
