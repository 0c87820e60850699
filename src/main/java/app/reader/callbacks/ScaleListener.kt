package app.reader.callbacks

import com.telnetro.readingsystem.base.ReaderPositionController

/**
 * The zoom callbacks get the controller, while onScaleChanged receives only a Double.
 */
interface ScaleListener {
	fun onZoomIn(controller: ReaderPositionController)
	fun onZoomOut(controller: ReaderPositionController)
	fun onScaleChanged(scale: Double)
}
