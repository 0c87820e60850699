/*
 * Four pointer callbacks, for down, move, up and cancel, each receiving the same
 * PointerEngineEventData type; none has a default body.
 */
package app.reader.callbacks

import com.telnetro.readingsystem.base.PointerEngineEventData

interface PointerListener {
	fun onPointerMove(data: PointerEngineEventData)
	fun onPointerUp(data: PointerEngineEventData)
	fun onPointerDown(data: PointerEngineEventData)
	fun onPointerCancel(data: PointerEngineEventData)
}
