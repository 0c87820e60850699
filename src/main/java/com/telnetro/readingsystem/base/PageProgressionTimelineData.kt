/*
 * Holds a page-progression timeline: its type, its total page count and the range currently
 * visible. It converts to and from Jackson JSON. writeJson writes bare fields into an object the
 * caller has already opened. parse reads those same three fields back and rejects input that lacks
 * any of them.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PageProgressionTimelineData constructor(
    
    private val timelineType: PageProgressionTimelineType,
    
    private val totalNumberOfPages: Int,
    
    private val visibleTimelineRange: PageProgressionTimelineRangeData
) {
    public fun getTimelineType(): PageProgressionTimelineType {
        return timelineType
    }

    public fun getTotalNumberOfPages(): Int {
        return totalNumberOfPages
    }

    public fun getVisibleTimelineRange(): PageProgressionTimelineRangeData {
        return visibleTimelineRange
    }

    /**
     * The caller must already have written the start of the enclosing object and must close it
     * afterwards. The range's own writeJson also writes only fields, so it is wrapped here in its
     * own start and end calls.
     */
    public fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("timelineType")
        timelineType.writeJson(generator)
        generator.writeFieldName("totalNumberOfPages")
        generator.writeNumber(totalNumberOfPages)
        generator.writeFieldName("visibleTimelineRange")
        generator.writeStartObject()
        visibleTimelineRange.writeJson(generator)
        generator.writeEndObject()
    }

    companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): PageProgressionTimelineData {
            // All three properties are required. A missing key throws before any later field is
            // read.
            val timelineTypeNode = node.get("timelineType") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'timelineType'")
            val timelineType = PageProgressionTimelineType.parse(timelineTypeNode)

            val totalNumberOfPagesNode = node.get("totalNumberOfPages") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'totalNumberOfPages'")
            // This goes through Jackson's asInt conversion and is not type-checked, so a
            // non-numeric node is not rejected here.
            val totalNumberOfPages = totalNumberOfPagesNode.asInt()

            val visibleTimelineRangeNode = node.get("visibleTimelineRange") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'visibleTimelineRange'")
            // The range must be a JSON object. An explicit null, or any other node type, throws
            // instead of producing an empty range.
            val visibleTimelineRange = if (visibleTimelineRangeNode is ObjectNode) {
                PageProgressionTimelineRangeData.parse(visibleTimelineRangeNode)
            } else {
                throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineRangeData. Actual: $visibleTimelineRangeNode")
            }

            return PageProgressionTimelineData(
                timelineType = timelineType,
                totalNumberOfPages = totalNumberOfPages,
                visibleTimelineRange = visibleTimelineRange
            )
        }
    }
}
