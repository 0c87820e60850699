package app.reader.callbacks

import com.telnetro.readingsystem.base.MouseEngineEvent
import com.telnetro.readingsystem.base.PositionProvider

/**
 * Same parameter shape as ViewAnnotationClickListener but a separate interface.
 */
interface ViewAnnotationContextMenuListener {
	/**
	 * Implementing ViewAnnotationClickListener alone does not provide this callback; both
	 * interfaces are needed.
	 */
	fun onViewAnnotationContextMenu(annotation: PositionProvider, event: MouseEngineEvent)
}
