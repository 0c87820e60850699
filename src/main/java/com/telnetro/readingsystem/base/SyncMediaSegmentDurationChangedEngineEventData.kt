package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q
import o.c.a.b.*
import o.c.a.c.*

/**
 * Event data for a change in a sync media segment's duration, carrying both the old and the new
 * duration and the index of the segment that changed.
 */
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
     * Writes the base event fields first, then appends this class's own three fields to the same
     * JSON object.
     */
    override fun writeJson(generator: g): Unit = super.writeJson(generator).run {
        generator.B0("newDurationMs")
        generator.G0(newDurationMs)
        generator.B0("oldDurationMs")
        generator.G0(oldDurationMs)
        generator.B0("segmentIndex")
        generator.G0(segmentIndex)
    }

    companion object SyncMediaSegmentDurationChangedEngineEventDataParser {
        @Throws(IOException::class)
        fun parse(node: q): SyncMediaSegmentDurationChangedEngineEventData {
            // Only objectType falls back to a default when absent; every other property is
            // required, and a missing one makes parse throw an IOException.
            val objectType = node.A("objectType")?.let(EngineEventDataObjectType.Companion::parse) ?: EngineEventDataObjectType.SYNC_MEDIA_SEGMENT_DURATION_CHANGED_EVENT
            val type = node.A("type")?.let(EngineEventType.Companion::fromJson)
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'type'")
            val approximateElapsedTimeMs = node.A("approximateElapsedTimeMs")?.r()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'approximateElapsedTimeMs'")
            // A position that is present but not a JSON object is rejected with a type error, not
            // with the missing-property error.
            val syncMediaTimelinePosition = node.A("syncMediaTimelinePosition")
                ?.also { if (it !is q) throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $it") }
                ?.let { it as q }
                ?.let(SyncMediaTimelinePositionData.Parser::parse)
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'syncMediaTimelinePosition'")
            val newDurationMs = node.A("newDurationMs")?.r()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'newDurationMs'")
            val oldDurationMs = node.A("oldDurationMs")?.r()
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentDurationChangedEngineEventData: 'oldDurationMs'")
            val segmentIndex = node.A("segmentIndex")?.r()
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
