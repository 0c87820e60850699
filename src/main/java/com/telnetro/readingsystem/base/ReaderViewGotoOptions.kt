/*
 * Carries a single flag for a reader view goto request and round-trips it through JSON.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

public data class ReaderViewGotoOptions(
  public val setReadingPositionToVisibleRangeStart: Boolean = false
) {
  public fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("setReadingPositionToVisibleRangeStart")
    generator.writeBoolean(setReadingPositionToVisibleRangeStart)
  }

  public companion object {
    public fun fromJson(node: ObjectNode): ReaderViewGotoOptions {
      // When the field is absent the whole result is the default instance with the flag false;
      // nothing here throws, which is why fromJson declares no IOException.
      val setReadingPositionToVisibleRangeStart = (node.get("setReadingPositionToVisibleRangeStart") ?: return ReaderViewGotoOptions()).asBoolean()

      return ReaderViewGotoOptions(
        setReadingPositionToVisibleRangeStart = setReadingPositionToVisibleRangeStart
      )
    }
  }
}
