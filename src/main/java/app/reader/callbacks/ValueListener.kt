package app.reader.callbacks

import com.telnetro.readingsystem.base.KeyboardEngineEventData

/**
 * Both callbacks receive the same KeyboardEngineEventData type.
 */
interface ValueListener {
	fun onValueSet(data: KeyboardEngineEventData)
	fun onValueChanged(data: KeyboardEngineEventData)
}
