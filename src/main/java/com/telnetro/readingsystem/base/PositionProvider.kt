package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData

public interface PositionProvider {
  /**
   * The locator may be null; isDestroyed is declared separately from it.
   */
  public val locator: SimpleLocatorData?

  public val isDestroyed: Boolean

  public fun setOptions(options: ReaderViewAnnotationOptions?): Unit
}
