/*
 * Holds an end and a start position on a page progression timeline and moves them to and from
 * JSON. writeJson writes both positions as nested objects inside an object the caller has opened.
 * parse reverses this and requires each key to be present and to hold an object.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class PageProgressionTimelineRangeData(
  val end: PageProgressionTimelinePositionData,
  val start: PageProgressionTimelinePositionData
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("end")
    generator.writeStartObject()
    this.end.writeTo(generator)
    generator.writeEndObject()
    generator.writeFieldName("start")
    generator.writeStartObject()
    this.start.writeTo(generator)
    generator.writeEndObject()
  }


  companion object {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): PageProgressionTimelineRangeData {
      // end is read before start, matching writeJson and the constructor's parameter order. The
      // two blocks are identical, so they should be changed together.
      val end = (node.get("end") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRangeData: 'end'")).let { positionNode ->
      	if (positionNode !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: " + positionNode);
      	}
      	PageProgressionTimelinePositionData.parse(positionNode)
      }
      val start = (node.get("start") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRangeData: 'start'")).let { positionNode ->
      	if (positionNode !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: " + positionNode);
      	}
      	PageProgressionTimelinePositionData.parse(positionNode)
      }
      return PageProgressionTimelineRangeData(end, start)
    }
  }
}
