package app.reader.callbacks

import com.telnetro.readingsystem.base.RendererConfig

/**
 * Receives two RendererConfig values together in a single call.
 */
interface PairEventListener {
	fun onPair(one: RendererConfig?, two: RendererConfig?)
}
