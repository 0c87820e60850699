package app.reader.callbacks

import com.telnetro.readingsystem.base.MouseEngineEvent
import com.telnetro.readingsystem.base.PositionProvider

/**
 * Gets the position provider together with the mouse event.
 */
interface NavigationListener {
	fun onNavigate(position: PositionProvider, event: MouseEngineEvent)
}
