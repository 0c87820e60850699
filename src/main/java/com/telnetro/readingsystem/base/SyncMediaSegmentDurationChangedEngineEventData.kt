/*
 * Carries a sync media event reporting that one segment's duration changed from oldDurationMs to
 * newDurationMs, on top of the elapsed time and timeline position kept by
 * SyncMediaEngineEventData. writeJson appends the two durations and the segment index after the
 * base class's fields, and the parser reads them back by name. objectType defaults to the
 * segment-duration-changed constant when absent. Every other property is required, and a missing
 * one raises an IOException that names it.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaSegmentDurationChangedEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    public val newDurationMs: Int,
    public val oldDurationMs: Int,
    public val segmentIndex: Int,
) : SyncMediaEngineEventData(
    objectType,
    type,
    approximateElapsedTimeMs,
    syncMediaTimelinePosition,
) {
    /**
     * The base call runs first and returns Unit, so run only places these three fields after the
     * base fields.
     */
    override fun writeJson(generator: JsonGenerator): Unit = super.writeJson(generator).run {
        generator.writeFieldName("newDurationMs")
        generator.writeNumber(newDurationMs)
        generator.writeFieldName("oldDurationMs")
        generator.writeNumber(oldDurationMs)
        generator.writeFieldName("segmentIndex")
        generator.writeNumber(segmentIndex)
    }

    companion object SyncMediaSegmentDurationChangedEngineEventDataParser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): SyncMediaSegmentDurationChangedEngineEventData {
            val objectType = node.get("objectType")?.let(EngineEventDataObjectType.Companion::parse) ?: EngineEventDataObjectType.SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT
            val type = node.get("type")?.let(EngineEventType.Companion::fromJson)
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'type'")
            val approximateElapsedTimeMs = node.get("approximateElapsedTimeMs")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'approximateElapsedTimeMs'")
            // The position must be a JSON object, and an explicit null fails that check; it is
            // parsed by SyncMediaTimelinePositionData's Parser, not by a Companion.
            val syncMediaTimelinePosition = node.get("syncMediaTimelinePosition")
                ?.also { if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it") }
                ?.let { it as ObjectNode }
                ?.let(SyncMediaTimelinePositionData.Parser::parse)
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'syncMediaTimelinePosition'")
            // No relation between the two durations is checked: old 4000 and new 4500 parse as a
            // 500 ms increase, and a decrease or equal values parse the same way, while a JSON
            // null gives 0.
            val newDurationMs = node.get("newDurationMs")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'newDurationMs'")
            val oldDurationMs = node.get("oldDurationMs")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'oldDurationMs'")
            val segmentIndex = node.get("segmentIndex")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'segmentIndex'")
            return SyncMediaSegmentDurationChangedEngineEventData(
                objectType,
                type,
                approximateElapsedTimeMs,
                syncMediaTimelinePosition,
                newDurationMs,
                oldDurationMs,
                segmentIndex,
            )
        }
    }
}
