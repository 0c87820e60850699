package app.reader.callbacks

import com.telnetro.readingsystem.base.RendererScrollEngineEventData

/**
 * onOpen and onClose carry no data; only onLoad receives RendererScrollEngineEventData.
 */
interface LifecycleListener {
	fun onOpen()
	fun onClose()
	fun onLoad(data: RendererScrollEngineEventData)
}
