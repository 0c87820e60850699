package app.reader.callbacks

import com.telnetro.readingsystem.base.NavigationIntentEngineEventData

/**
 * Single callback carrying NavigationIntentEngineEventData.
 */
interface DataListener {
	fun onData(data: NavigationIntentEngineEventData)
}
