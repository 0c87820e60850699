package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Event data for a sync media player error. It adds the error fields to those written and read by
 * SyncMediaEngineEventData.
 */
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
     * Base fields are written first and the error fields after them, so the object carries both.
     */
    override fun writeJson(generator: g) {
        super.writeJson(generator)
        generator.B0("error")
        generator.e1(this.error)
        // A null errorMessage is written as an explicit null rather than left out, because parse
        // requires the key to be present.
        this.errorMessage?.also { errorMessage ->
            generator.B0("errorMessage")
            generator.e1(errorMessage)
        } ?: run {
            generator.D0("errorMessage")
        }
        generator.B0("errorType")
        this.errorType.writeTo(generator)
        generator.B0("paused")
        generator.v0(this.paused)
        generator.B0("segmentIndex")
        generator.G0(this.segmentIndex)
    }

    /**
     * parse reads the shape that writeJson produces.
     */
    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): SyncMediaErrorEngineEventData {
            val objectTypeNode = node.A("objectType")
            // A missing objectType falls back to the sync media error type. Every other property
            // is required and throws IOException when absent.
            val objectType = if (objectTypeNode == null) EngineEventDataObjectType.SYNC_MEDIA_ERROR_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
            val typeNode = node.A("type") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val approximateElapsedTimeMsNode = node.A("approximateElapsedTimeMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'approximateElapsedTimeMs'")
            val approximateElapsedTimeMs = approximateElapsedTimeMsNode.r()
            val syncMediaTimelinePositionNode = node.A("syncMediaTimelinePosition") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'syncMediaTimelinePosition'")
            // The timeline position must be a JSON object. Any other node, null included, is
            // rejected.
            val syncMediaTimelinePosition = if (syncMediaTimelinePositionNode is q_2) SyncMediaTimelinePositionData.parse(syncMediaTimelinePositionNode) else throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $syncMediaTimelinePositionNode")
            val errorNode = node.A("error") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'error'")
            val error = errorNode.w()
            val errorMessageNode = node.A("errorMessage") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'errorMessage'")
            // The key must be present, but its value may be JSON null, which maps to a null
            // errorMessage.
            val errorMessage = if (errorMessageNode.E()) null else errorMessageNode.w()
            val errorTypeNode = node.A("errorType") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'errorType'")
            val errorType = SyncMediaPlayerErrorType.parse(errorTypeNode)
            val pausedNode = node.A("paused") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'paused'")
            val paused = pausedNode.j()
            val segmentIndexNode = node.A("segmentIndex") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'segmentIndex'")
            val segmentIndex = segmentIndexNode.r()
            return SyncMediaErrorEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition, error, errorMessage, errorType, paused, segmentIndex)
        }
    }
}
