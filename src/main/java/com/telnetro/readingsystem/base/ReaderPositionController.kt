package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import app.render.errors.TypedException

/**
 * Navigates the reader view and reports its current position.
 */
public interface ReaderPositionController {
    /**
     * Returns the current index.
     */
    public val currentIndex: Int

    /**
     * Returns the current navigator, if any.
     */
    public val navigator: PageProgressionTimelineType?

    /**
     * Returns the current view state, if any.
     */
    public val viewState: PageProgressionTimelineRangeData

    /**
     * Navigates to the position at the given index, reporting the resulting
     * locator or an error.
     */
    public fun fetchLocatorFromPageIndex(index: Int, onSuccess: (SimpleLocatorData) -> Unit, onError: (TypedException) -> Unit)
}
