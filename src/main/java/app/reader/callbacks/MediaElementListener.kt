package app.reader.callbacks

import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData

/**
 * All eight callbacks take the same PublicationMediaElementEngineEventData type, one callback per
 * media element event type; an implementer must cover
 * all eight.
 */
interface MediaElementListener {
	/**
	 * The callback that fires is what identifies the event. Every payload has the same type, so a
	 * handler shared between callbacks has to be told which one called it.
	 */
	fun onMediaElementOutsideVisiblePages(element: PublicationMediaElementEngineEventData)
	fun onMediaElementWaiting(element: PublicationMediaElementEngineEventData)
	fun onMediaElementReady(element: PublicationMediaElementEngineEventData)
	fun onMediaElementPlay(element: PublicationMediaElementEngineEventData)
	fun onMediaElementInsideVisiblePages(element: PublicationMediaElementEngineEventData)
	fun onMediaElementSeeked(element: PublicationMediaElementEngineEventData)
	fun onMediaElementCurrentTimeChanged(element: PublicationMediaElementEngineEventData)
	fun onMediaElementPaused(element: PublicationMediaElementEngineEventData)
}
