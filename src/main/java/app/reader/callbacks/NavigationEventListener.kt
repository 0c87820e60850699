package app.reader.callbacks

import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData

/**
 * onNavigationStarted is called when a navigation starts and onNavigationEnded when it has
 * ended.
 */
interface NavigationEventListener {
	/**
	 * Started and ended receive different payload types, so one handler cannot serve both.
	 */
	fun onNavigationEnded(data: NavigationEndedEngineEventData)
	fun onNavigationStarted(data: NavigationStartedEngineEventData)
}
