package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

public data class ReaderViewGotoOptions(
  public val setReadingPositionToVisibleRangeStart: Boolean = false
) {
  /**
   * Always writes the flag, even when false, so the reader never depends on the default.
   */
  public fun writeJson(generator: g) {
    generator.B0("setReadingPositionToVisibleRangeStart")
    generator.v0(setReadingPositionToVisibleRangeStart)
  }

  public companion object {
    public fun fromJson(node: q_2): ReaderViewGotoOptions {
      // A missing key returns the default instance early, which keeps the flag false.
      val setReadingPositionToVisibleRangeStart = (node.A("setReadingPositionToVisibleRangeStart") ?: return ReaderViewGotoOptions()).j()

      return ReaderViewGotoOptions(
        setReadingPositionToVisibleRangeStart = setReadingPositionToVisibleRangeStart
      )
    }
  }
}
