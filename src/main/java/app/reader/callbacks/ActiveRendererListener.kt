package app.reader.callbacks

import com.telnetro.readingsystem.base.RendererConfig

/**
 * Receives the renderer that was active before the change and the one that is active now.
 */
interface ActiveRendererListener {
	/**
	 * Both arguments are nullable, so handlers must cope with either side being absent.
	 */
	fun onActiveRendererChanged(previous: RendererConfig?, current: RendererConfig?)
}
