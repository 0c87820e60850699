/*
 * Callbacks marking the start and stop of visible and offscreen content rendering, each carrying
 * no data.
 */
package app.reader.callbacks

interface ContentRenderingListener {
	fun onVisibleContentRenderingStarted()
	fun onOffscreenContentRenderingStarted()
	fun onOffscreenContentRenderingStopped()
	fun onVisibleContentRenderingStopped()
}
