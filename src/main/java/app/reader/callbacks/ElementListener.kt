package app.reader.callbacks

import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData

/**
 * All eight callbacks take the same PublicationMediaElementEngineEventData type. Paired names
 * (start/end, focus/blur, show/hide, insert/delete) split the handling; an implementer must cover
 * all eight.
 */
interface ElementListener {
	fun onElementStart(element: PublicationMediaElementEngineEventData)
	fun onElementEnd(element: PublicationMediaElementEngineEventData)
	fun onElementInsert(element: PublicationMediaElementEngineEventData)
	fun onElementDelete(element: PublicationMediaElementEngineEventData)
	fun onElementFocus(element: PublicationMediaElementEngineEventData)
	fun onElementBlur(element: PublicationMediaElementEngineEventData)
	fun onElementShow(element: PublicationMediaElementEngineEventData)
	fun onElementHide(element: PublicationMediaElementEngineEventData)
}
