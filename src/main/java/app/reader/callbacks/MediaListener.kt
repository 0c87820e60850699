package app.reader.callbacks

import com.telnetro.readingsystem.base.PositionProvider

/**
 * Receives only a PositionProvider, with no accompanying event.
 */
interface MediaListener {
	fun onMedia(position: PositionProvider)
}
