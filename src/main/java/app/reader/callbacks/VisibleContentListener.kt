package app.reader.callbacks

import app.locator.SimpleLocatorData
import com.telnetro.readingsystem.base.VisiblePageData

/**
 * One callback gets the locator of the visible range; the other gets the full list of visible pages.
 */
interface VisibleContentListener {
	/**
	 * The visible range uses the app's SimpleLocatorData, as ReadingPositionListener does.
	 */
	fun onVisibleRangeChanged(visibleRange: SimpleLocatorData)
	fun onVisiblePagesChanged(pages: List<VisiblePageData>)
}
