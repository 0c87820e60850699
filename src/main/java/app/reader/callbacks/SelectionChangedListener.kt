package app.reader.callbacks

import com.telnetro.readingsystem.base.SelectionChangedEngineEventData

/**
 * Receives the engine's SelectionChangedEngineEventData whenever the content selection changes.
 */
interface SelectionChangedListener {
	/**
	 * Selection data arrives in the engine's own type, not an app type.
	 */
	fun onSelectionChanged(data: SelectionChangedEngineEventData)
}
