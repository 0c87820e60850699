package app.reader.callbacks

import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData

/**
 * onResult takes the ended data and onOutcome the started data; the names do not follow event
 * order.
 */
interface ResultListener {
	fun onResult(data: NavigationEndedEngineEventData)
	fun onOutcome(data: NavigationStartedEngineEventData)
}
