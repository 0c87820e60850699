/*
 * Serves as an open base for sync-media events: the inherited object type and event type, plus an
 * approximate elapsed time in milliseconds and a nested timeline position. writeJson extends the
 * superclass output with these two fields. fromJson rebuilds the event and defaults objectType to
 * SYNC_MEDIA_ENGINE_EVENT when the key is absent. The waiting subclass calls this writeJson first
 * and then adds its own fields.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * SyncMediaEngineEventData
 */

open class SyncMediaEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    val approximateElapsedTimeMs: kotlin.Int,
    val syncMediaTimelinePosition: SyncMediaTimelinePositionData

) : TypedObjectData(objectType, type) {
    override fun writeJson(generator: JsonGenerator) {
        super.writeJson(generator)

        generator.writeFieldName("approximateElapsedTimeMs")
        generator.writeNumber(this.approximateElapsedTimeMs)

        generator.writeFieldName("syncMediaTimelinePosition")
        // The position is nested as its own object; writeTo fills in its fields between the start
        // and end calls made here.
        generator.writeStartObject()
        this.syncMediaTimelinePosition.writeTo(generator)
        generator.writeEndObject()

    }

    companion object {

        @Suppress("UNUSED_PARAMETER")
        fun fromJson(node: ObjectNode): SyncMediaEngineEventData {
            val jsonNodeObjectType = node.get("objectType")
            val objectType: EngineEventDataObjectType = if (jsonNodeObjectType == null) {
                EngineEventDataObjectType.SYNC_MEDIA_ENGINE_EVENT
            } else {
                EngineEventDataObjectType.parse(jsonNodeObjectType)
            }

            val jsonNodeType = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventData: 'type'")
            val type: EngineEventType = EngineEventType.fromJson(jsonNodeType)

            val jsonNodeApproximateElapsedTimeMs = node.get("approximateElapsedTimeMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventData: 'approximateElapsedTimeMs'")
            // A non-numeric value reads as 0 through intValue(), so an elapsed time of 0 may mean
            // either zero or a value of the wrong type.
            val approximateElapsedTimeMs: kotlin.Int = jsonNodeApproximateElapsedTimeMs.intValue()

            val jsonNodeSyncMediaTimelinePosition = node.get("syncMediaTimelinePosition") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaEngineEventData: 'syncMediaTimelinePosition'")
            // The nested position must be a JSON object. Null or an array is rejected here, before
            // SyncMediaTimelinePositionData.parse sees it.
            if (jsonNodeSyncMediaTimelinePosition !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $jsonNodeSyncMediaTimelinePosition")
            }
            val syncMediaTimelinePosition: SyncMediaTimelinePositionData = SyncMediaTimelinePositionData.parse(jsonNodeSyncMediaTimelinePosition)

            return SyncMediaEngineEventData(
                objectType,
                type,
                approximateElapsedTimeMs,
                syncMediaTimelinePosition
            )
        }

    }

}
