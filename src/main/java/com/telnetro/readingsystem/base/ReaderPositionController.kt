package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import app.render.errors.TypedException

/**
 * A page progression timeline: its page count, type and visible range, and locators by page index.
 */
public interface ReaderPositionController {
    /**
     * Returns the total number of pages.
     */
    public val totalNumberOfPages: Int

    /**
     * Returns the timeline type, if any.
     */
    public val timelineType: PageProgressionTimelineType?

    /**
     * Returns the visible timeline range.
     */
    public val visibleTimelineRange: PageProgressionTimelineRangeData

    /**
     * Fetches the locator of the page at the given index, reporting it or an
     * error.
     */
    public fun fetchLocatorFromPageIndex(pageIndex: Int, onSuccess: (SimpleLocatorData) -> Unit, onError: (TypedException) -> Unit)
}
