/*
 * Single-method callback that delivers the changed reading position as SimpleLocatorData.
 */
package app.reader.callbacks

import app.locator.SimpleLocatorData

interface ReadingPositionListener {
	fun onReadingPositionChanged(locator: SimpleLocatorData)
}
