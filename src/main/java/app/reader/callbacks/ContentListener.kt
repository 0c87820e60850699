package app.reader.callbacks

import app.locator.SimpleLocatorData
import com.telnetro.readingsystem.base.VisiblePageData

/**
 * One callback gets a single locator; the other gets the full list of visible pages.
 */
interface ContentListener {
	fun onContentLoaded(locator: SimpleLocatorData)
	fun onContentsChanged(pages: List<VisiblePageData>)
}
