/*
 * Engine event data for a synced-media segment becoming active, extending the shared synced-media
 * fields with a segment index and its target list. fromJson reads all of these from a Jackson
 * ObjectNode and throws IOException on any missing key other than objectType. It also throws when
 * the timeline position or a target is not an object. writeJson lets the superclass write its
 * fields and then appends segmentIndex and targets.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaSegmentActiveEngineEventData (
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePositionData,
    private val segmentIndex: Int,
    private val targets: List<SyncMediaSegmentTargetData>,
) : SyncMediaEngineEventData(
    objectType,
    type,
    approximateElapsedTimeMs,
    syncMediaTimelinePosition,
) {
    companion object {

        fun fromJson(node: ObjectNode): SyncMediaSegmentActiveEngineEventData {
            val objectTypeNode = node["objectType"]
            // An absent objectType defaults to the segment-active kind, while every other key is
            // required.
            val objectType = if (objectTypeNode == null) {
                EngineEventDataObjectType.SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT // default value
            } else {
                EngineEventDataObjectType.parse(objectTypeNode)
            }
            val typeNode = node["type"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val approximateElapsedTimeMsNode = node["approximateElapsedTimeMs"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'approximateElapsedTimeMs'")
            // asInt does not validate, so a non-numeric value yields 0 rather than an error.
            val approximateElapsedTimeMs = approximateElapsedTimeMsNode.asInt()
            val syncMediaTimelinePositionNode = node["syncMediaTimelinePosition"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'syncMediaTimelinePosition'")
            // The timeline position must be an object node for
            // SyncMediaTimelinePositionData.parse; otherwise the whole parse fails.
            if (syncMediaTimelinePositionNode !is ObjectNode) {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $syncMediaTimelinePositionNode")
            }
            val syncMediaTimelinePosition = SyncMediaTimelinePositionData.parse(syncMediaTimelinePositionNode)
            val segmentIndexNode = node["segmentIndex"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'segmentIndex'")
            val segmentIndex = segmentIndexNode.asInt()
            // Each array element is checked before parsing, so one non-object target aborts the
            // whole event. An empty array gives an empty list.
            val targets: List<SyncMediaSegmentTargetData> = (node["targets"] ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'targets'"))
              .let { node -> node.map { inputNode ->
                        if (inputNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentTargetData. Actual: $inputNode")
                        }
                        SyncMediaSegmentTargetData.parse(inputNode)
                    } }
            return SyncMediaSegmentActiveEngineEventData(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition, segmentIndex, targets)
        }

    }

    override fun writeJson(generator: JsonGenerator) {
        // Superclass fields come first. This method writes no enclosing braces, so the caller
        // supplies them.
        super.writeJson(generator)
        generator.writeFieldName("segmentIndex")
        generator.writeNumber(segmentIndex)
        generator.writeFieldName("targets")
        run {
            targets.let {
                generator.writeStartArray()
                // Each target writes bare fields, so every array element is wrapped in its own
                // start and end object.
                it.forEach { value ->
                    generator.writeStartObject()
                    value.writeJson(generator)
                    generator.writeEndObject()
                }
                generator.writeEndArray()
            }
        }
    }

}
