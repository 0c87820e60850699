package app.reader.callbacks

import com.telnetro.readingsystem.base.MouseEngineEvent
import com.telnetro.readingsystem.base.PositionProvider

/**
 * Gets the clicked view annotation together with the mouse event.
 */
interface ViewAnnotationClickListener {
	/**
	 * Carries the annotation as a PositionProvider plus the triggering mouse event.
	 */
	fun onViewAnnotationClick(annotation: PositionProvider, event: MouseEngineEvent)
}
