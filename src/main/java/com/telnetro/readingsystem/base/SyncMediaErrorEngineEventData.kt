/*
 * Carries a synchronized media playback error event. On top of the fields SyncMediaEngineEventData
 * handles, it holds the error text, an optional message, the error type, whether playback was
 * paused and the segment index. writeJson appends these after the parent's fields, and parse
 * rebuilds an instance from an ObjectNode, failing with IOException on any missing required key.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaErrorEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    private val error: String,
    val errorMessage: String?,
    private val errorType: SyncMediaPlayerErrorType,
    private val paused: Boolean,
    private val segmentIndex: Int,
) : SyncMediaEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition) {
    /**
     * Emits field and value pairs into a JSON object that is already open; errorMessage is always
     * written, as JSON null when absent, which keeps the key present for parse, which requires it.
     */
    override fun writeJson(generator: JsonGenerator) {
        super.writeJson(generator)
        generator.writeFieldName("error")
        generator.writeString(this.error)
        // also returns its non-null receiver, so the run branch runs only when errorMessage is
        // null.
        this.errorMessage?.also { errorMessage ->
            generator.writeFieldName("errorMessage")
            generator.writeString(errorMessage)
        } ?: run {
            generator.writeNullField("errorMessage")
        }
        generator.writeFieldName("errorType")
        this.errorType.writeTo(generator)
        generator.writeFieldName("paused")
        generator.writeBoolean(this.paused)
        generator.writeFieldName("segmentIndex")
        generator.writeNumber(this.segmentIndex)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaErrorEngineEventData {
            val objectTypeNode = node.get("objectType")
            // objectType is optional and defaults to SYNC_MEDIA_ERROR_ENGINE_EVENT.
            val objectType = if (objectTypeNode == null) EngineEventDataObjectType.SYNC_MEDIA_ERROR_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val approximateElapsedTimeMsNode = node.get("approximateElapsedTimeMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'approximateElapsedTimeMs'")
            val approximateElapsedTimeMs = approximateElapsedTimeMsNode.asInt()
            val syncMediaTimelinePositionNode = node.get("syncMediaTimelinePosition") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'syncMediaTimelinePosition'")
            // The timeline position must be an object; a JSON null is not an ObjectNode, so it
            // throws as well.
            val syncMediaTimelinePosition = if (syncMediaTimelinePositionNode is ObjectNode) SyncMediaTimelinePositionData.parse(syncMediaTimelinePositionNode) else throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $syncMediaTimelinePositionNode")
            val errorNode = node.get("error") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'error'")
            val error = errorNode.asText()
            val errorMessageNode = node.get("errorMessage") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'errorMessage'")
            // The key is required, but its value may be JSON null, which maps to Kotlin null; this
            // mirrors how writeJson writes an absent message.
            val errorMessage = if (errorMessageNode.isNull) null else errorMessageNode.asText()
            val errorTypeNode = node.get("errorType") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'errorType'")
            // Parsing of the error type is left to SyncMediaPlayerErrorType.parse, which receives
            // the raw node.
            val errorType = SyncMediaPlayerErrorType.parse(errorTypeNode)
            val pausedNode = node.get("paused") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'paused'")
            val paused = pausedNode.asBoolean()
            val segmentIndexNode = node.get("segmentIndex") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'segmentIndex'")
            // asInt coerces, so a segmentIndex that is present but null or non-numeric becomes 0
            // rather than failing.
            val segmentIndex = segmentIndexNode.asInt()
            return SyncMediaErrorEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition, error, errorMessage, errorType, paused, segmentIndex)
        }
    }
}
