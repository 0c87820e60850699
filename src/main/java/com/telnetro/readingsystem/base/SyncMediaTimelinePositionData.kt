/*
 * Marks a point on a sync media timeline as a segment index plus a millisecond offset within that
 * segment. It is written as two bare fields into an object the caller has opened and parsed back
 * from an ObjectNode, with both keys required.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaTimelinePositionData(
    val segmentIndex: Int,
    private val offsetWithinSegmentMs: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncMediaTimelinePositionData) return false
        if (segmentIndex != other.segmentIndex) return false
        return offsetWithinSegmentMs == other.offsetWithinSegmentMs
    }

    override fun hashCode(): Int {
        // For segmentIndex 2 and offset 1500 the hash is 31 * 2 + 1500 = 1562, while the swapped
        // pair gives 31 * 1500 + 2 = 46502, so field order matters.
        var result = segmentIndex.hashCode()
        result = 31 * result + offsetWithinSegmentMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "SyncMediaTimelinePositionData(segmentIndex=$segmentIndex, offsetWithinSegmentMs=$offsetWithinSegmentMs)"
    }

    fun writeTo(jsonGenerator: JsonGenerator) {
        jsonGenerator.writeFieldName("segmentIndex")
        jsonGenerator.writeNumber(segmentIndex)

        jsonGenerator.writeFieldName("offsetWithinSegmentMs")
        jsonGenerator.writeNumber(offsetWithinSegmentMs)
    }

    companion object Parser {
        @Throws(IOException::class)
        fun parse(jsonNode: ObjectNode): SyncMediaTimelinePositionData {
            val segmentIndexNode = jsonNode.get("segmentIndex") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelinePositionData: 'segmentIndex'")
            val segmentIndex = segmentIndexNode.asInt()

            val offsetWithinSegmentMsNode = jsonNode.get("offsetWithinSegmentMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelinePositionData: 'offsetWithinSegmentMs'")
            // The offset is private but still round-trips through writeTo and parse. A JSON null
            // here reads as 0 rather than failing.
            val offsetWithinSegmentMs = offsetWithinSegmentMsNode.asInt()

            return SyncMediaTimelinePositionData(
                segmentIndex = segmentIndex,
                offsetWithinSegmentMs = offsetWithinSegmentMs
            )
        }
    }
}
