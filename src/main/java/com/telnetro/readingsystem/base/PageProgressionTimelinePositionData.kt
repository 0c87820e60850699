/*
 * Holds a page index plus a fractional offset, writes them as the bare fields of a JSON object and
 * rebuilds them from a parsed Jackson ObjectNode. writeTo must be called after the caller opens an
 * object, and parse expects that same object with both keys present.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class PageProgressionTimelinePositionData(
    private val offset: Double,
    val pageIndex: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageProgressionTimelinePositionData) return false
        // Double.equals, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0,
        // which keeps equals consistent with the Double hashCode below.
        if (!offset.equals(other.offset)) return false
        return pageIndex == other.pageIndex
    }

    override fun hashCode(): Int {
        var result = offset.hashCode()
        result = 31 * result + pageIndex.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageProgressionTimelinePositionData(offset=$offset, pageIndex=$pageIndex)"
    }

    fun writeTo(jsonGenerator: JsonGenerator) {
        jsonGenerator.writeFieldName("offset")
        jsonGenerator.writeNumber(offset)

        jsonGenerator.writeFieldName("pageIndex")
        jsonGenerator.writeNumber(pageIndex)
    }

    companion object Parser {
        @Throws(IOException::class)
        fun parse(jsonNode: ObjectNode): PageProgressionTimelinePositionData {
            // A missing key fails, but a present value that is not numeric, such as an object,
            // reads as 0.0.
            val offsetNode = jsonNode.get("offset") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelinePositionData: 'offset'")
            val offset = offsetNode.asDouble()

            val pageIndexNode = jsonNode.get("pageIndex") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelinePositionData: 'pageIndex'")
            val pageIndex = pageIndexNode.asInt()

            return PageProgressionTimelinePositionData(
                offset = offset,
                pageIndex = pageIndex
            )
        }
    }
}
