/*
 * Single-method callback that hands implementers an ActiveGestureTypeChangedEngineEvent.
 */
package app.reader.callbacks

import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEvent

interface ActiveGestureTypeListener {
	fun onActiveGestureTypeChanged(event: ActiveGestureTypeChangedEngineEvent)
}
