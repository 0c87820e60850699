package app.reader.callbacks

import com.telnetro.readingsystem.base.SelectionChangedEngineEventData

/**
 * Despite its name, onErrorRaised receives SelectionChangedEngineEventData.
 */
interface ErrorListener {
	fun onErrorRaised(data: SelectionChangedEngineEventData)
}
