package app.reader.callbacks

import com.telnetro.readingsystem.base.MouseEngineEvent

/**
 * Receives a MouseEngineEvent without any position data.
 */
interface ChangeListener {
	fun onChange(event: MouseEngineEvent)
}
