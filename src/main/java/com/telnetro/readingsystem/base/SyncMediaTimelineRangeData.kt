/*
 * Holds an end and a start position on a sync media timeline and converts them to and from JSON,
 * using the same shape as the page progression range. writeJson nests each position in its own
 * object inside the caller's object, and parse rebuilds both positions.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class SyncMediaTimelineRangeData(
  val end: SyncMediaTimelinePositionData,
  val start: SyncMediaTimelinePositionData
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
    fun parse(node: ObjectNode): SyncMediaTimelineRangeData {
      // Each position key must be present and hold an object. A null, scalar or array value
      // throws, with the offending node in the message, before SyncMediaTimelinePositionData.parse
      // runs.
      val end = (node.get("end") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineRangeData: 'end'")).let { positionNode ->
      	if (positionNode !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: " + positionNode);
      	}
      	SyncMediaTimelinePositionData.parse(positionNode)
      }
      val start = (node.get("start") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineRangeData: 'start'")).let { positionNode ->
      	if (positionNode !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: " + positionNode);
      	}
      	SyncMediaTimelinePositionData.parse(positionNode)
      }
      return SyncMediaTimelineRangeData(end, start)
    }
  }
}
