package com.telnetro.readingsystem.base

import java.io.IOException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class SyncMediaTimelineRangeData(
  val end: SyncMediaTimelinePositionData,
  val start: SyncMediaTimelinePositionData
) {
  /**
   * Fields only; the caller wraps this in an object. Both ends are always written, each as a
   * nested object.
   */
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
      // Both keys are required and must hold objects; a JSON null fails the object check and
      // raises IOException.
      val end = (node.get("end") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineRangeData: 'end'")).let { prop0 ->
      	if (prop0 !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: " + prop0);
      	}
      	SyncMediaTimelinePositionData.parse(prop0)
      }
      val start = (node.get("start") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineRangeData: 'start'")).let { prop0 ->
      	if (prop0 !is ObjectNode) {
      		throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: " + prop0);
      	}
      	SyncMediaTimelinePositionData.parse(prop0)
      }
      // Arguments follow the declared order, end before start.
      return SyncMediaTimelineRangeData(end, start)
    }
  }
}
