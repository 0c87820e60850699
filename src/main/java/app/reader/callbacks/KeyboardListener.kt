/*
 * Callback pair delivering KeyboardEngineEventData separately for key-down and key-up.
 */
package app.reader.callbacks

import com.telnetro.readingsystem.base.KeyboardEngineEventData

interface KeyboardListener {
	fun onKeyDown(data: KeyboardEngineEventData)
	fun onKeyUp(data: KeyboardEngineEventData)
}
