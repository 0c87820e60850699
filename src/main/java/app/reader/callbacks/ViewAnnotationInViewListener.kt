package app.reader.callbacks

import com.telnetro.readingsystem.base.PositionProvider

/**
 * Receives only the view annotation whose in-view state changed, with no accompanying event.
 */
interface ViewAnnotationInViewListener {
	/**
	 * No boolean is passed, so the new in-view state is not part of the call.
	 */
	fun onViewAnnotationInViewChanged(annotation: PositionProvider)
}
