package app.reader.callbacks

import com.telnetro.readingsystem.base.PointerEngineEventData

/**
 * All four callbacks share PointerEngineEventData; implementers must handle each one.
 */
interface StyleListener {
	fun onStyleApplied(data: PointerEngineEventData)
	fun onStyleRemoved(data: PointerEngineEventData)
	fun onStyleUpdated(data: PointerEngineEventData)
	fun onStyleReset(data: PointerEngineEventData)
}
