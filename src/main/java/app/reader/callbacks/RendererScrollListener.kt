package app.reader.callbacks

import com.telnetro.readingsystem.base.RendererScrollEngineEventData

/**
 * onRendererScrollCanceled and onRendererScrollStarted carry no data; only onRendererScrollEnded
 * receives RendererScrollEngineEventData.
 */
interface RendererScrollListener {
	/**
	 * A cancelled scroll gets no payload, unlike a scroll that ends normally.
	 */
	fun onRendererScrollCanceled()
	fun onRendererScrollStarted()
	fun onRendererScrollEnded(data: RendererScrollEngineEventData)
}
