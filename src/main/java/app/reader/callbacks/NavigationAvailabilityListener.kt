/*
 * Receives the new boolean each time the availability of previous, go-to or next navigation
 * changes.
 */
package app.reader.callbacks

interface NavigationAvailabilityListener {
	fun onCanPerformPreviousChanged(value: Boolean)
	fun onCanPerformGoToChanged(value: Boolean)
	fun onCanPerformNextChanged(value: Boolean)
}
