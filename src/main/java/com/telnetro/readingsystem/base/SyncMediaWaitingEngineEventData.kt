/*
 * Extends the sync-media event with two boolean flags, waitingForMediaObjectRenderers and
 * waitingForReaderViewSynchronization. writeJson relies on the parent chain to write the inherited
 * fields, then appends both flags. fromJson reads all six values itself rather than calling the
 * parent parser, so the parent's key checks are repeated here. A missing objectType defaults to
 * SYNC_MEDIA_WAITING_ENGINE_EVENT.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * SyncMediaWaitingEngineEventData
 */

class SyncMediaWaitingEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    approximateElapsedTimeMs: kotlin.Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    val waitingForMediaObjectRenderers: kotlin.Boolean,
    val waitingForReaderViewSynchronization: kotlin.Boolean

) : SyncMediaEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition) {
    override fun writeJson(generator: JsonGenerator) {
        // Parent fields come first, so the two flags always follow syncMediaTimelinePosition
        // within the object.
        super.writeJson(generator)

        generator.writeFieldName("waitingForMediaObjectRenderers")
        generator.writeBoolean(this.waitingForMediaObjectRenderers)

        generator.writeFieldName("waitingForReaderViewSynchronization")
        generator.writeBoolean(this.waitingForReaderViewSynchronization)

    }

    companion object {

        @Suppress("UNUSED_PARAMETER")
        fun fromJson(node: ObjectNode): SyncMediaWaitingEngineEventData {
            val jsonNodeObjectType = node.get("objectType")
            // This default differs from the parent's SYNC_MEDIA_ENGINE_EVENT, so input without
            // objectType parses as the waiting variant when it is read through this method.
            val objectType: EngineEventDataObjectType = if (jsonNodeObjectType == null) {
                EngineEventDataObjectType.SYNC_MEDIA_WAITING_ENGINE_EVENT
            } else {
                EngineEventDataObjectType.parse(jsonNodeObjectType)
            }

            val jsonNodeType = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'type'")
            val type: EngineEventType = EngineEventType.fromJson(jsonNodeType)

            // These blocks repeat what SyncMediaEngineEventData.fromJson does, so any change to
            // how the parent reads its fields has to be copied here as well.
            val jsonNodeApproximateElapsedTimeMs = node.get("approximateElapsedTimeMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'approximateElapsedTimeMs'")
            val approximateElapsedTimeMs: kotlin.Int = jsonNodeApproximateElapsedTimeMs.intValue()

            val jsonNodeSyncMediaTimelinePosition = node.get("syncMediaTimelinePosition") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'syncMediaTimelinePosition'")
            if (jsonNodeSyncMediaTimelinePosition !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $jsonNodeSyncMediaTimelinePosition")
            }
            val syncMediaTimelinePosition: SyncMediaTimelinePositionData = SyncMediaTimelinePositionData.parse(jsonNodeSyncMediaTimelinePosition)

            val jsonNodeWaitingForMediaObjectRenderers = node.get("waitingForMediaObjectRenderers") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'waitingForMediaObjectRenderers'")
            // Both flags are required keys. A non-boolean value such as 1 reads as false through
            // booleanValue().
            val waitingForMediaObjectRenderers: kotlin.Boolean = jsonNodeWaitingForMediaObjectRenderers.booleanValue()

            val jsonNodeWaitingForReaderViewSynchronization = node.get("waitingForReaderViewSynchronization") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaWaitingEngineEventData: 'waitingForReaderViewSynchronization'")
            val waitingForReaderViewSynchronization: kotlin.Boolean = jsonNodeWaitingForReaderViewSynchronization.booleanValue()

            // The argument order matches the constructor: the four parent values first, then the
            // two flags.
            return SyncMediaWaitingEngineEventData(
                objectType,
                type,
                approximateElapsedTimeMs,
                syncMediaTimelinePosition,
                waitingForMediaObjectRenderers,
                waitingForReaderViewSynchronization
            )
        }

    }

}
