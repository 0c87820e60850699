package app.reader.callbacks

import com.telnetro.readingsystem.base.MouseEngineEvent
import com.telnetro.readingsystem.base.PositionProvider

/**
 * Same parameter shape as NavigationListener but a separate interface.
 */
interface LayoutListener {
	fun onLayout(position: PositionProvider, event: MouseEngineEvent)
}
