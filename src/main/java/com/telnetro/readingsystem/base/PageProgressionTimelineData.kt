package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
     * Writes fields only, but the nested range gets its own object start and end around its
     * fields.
     */
    public fun writeJson(generator: g) {
        // Fields
        generator.B0("timelineType")
        timelineType.writeJson(generator)
        generator.B0("totalNumberOfPages")
        generator.G0(totalNumberOfPages)
        generator.B0("visibleTimelineRange")
        // The range's writeJson writes fields only, so the object must be opened here and closed
        // after.
        generator.a1()
        visibleTimelineRange.writeJson(generator)
        generator.y0()
    }

    companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): PageProgressionTimelineData {
            // Fields
            val timelineTypeNode = node.A("timelineType") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'timelineType'")
            val timelineType = PageProgressionTimelineType.parse(timelineTypeNode)

            val totalNumberOfPagesNode = node.A("totalNumberOfPages") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'totalNumberOfPages'")
            // No range check is made, so a negative page count is accepted as given.
            val totalNumberOfPages = totalNumberOfPagesNode.r()

            val visibleTimelineRangeNode = node.A("visibleTimelineRange") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'visibleTimelineRange'")
            // The range must be a JSON object; null or any other node type throws instead of
            // yielding a default.
            val visibleTimelineRange = if (visibleTimelineRangeNode is q_2) {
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
