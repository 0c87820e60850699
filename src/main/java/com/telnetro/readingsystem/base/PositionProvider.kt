package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData

public interface PositionProvider {
  /**
   * The position may be null; hasPosition is declared separately from it.
   */
  public val position: SimpleLocatorData?

  public val hasPosition: Boolean

  public fun setListener(listener: ReaderViewAnnotationOptions?): Unit
}
