package app.reader.callbacks

import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData

/**
 * Twelve callbacks, each with a different sync-media payload type. onBegin, onFinish, onCancel and
 * onReset take nothing. onFocusGained and onFocusLost share SyncMediaEngineEventData.
 */
interface ReaderListener {
	fun onReady(state: SyncMediaReaderViewSynchronizationStateData)
	fun onBegin()
	/**
	 * This is the only callback here with a second argument, an Int index.
	 */
	fun onPositionChanged(position: SyncMediaTimelinePositionData, index: Int)
	fun onFinish()
	fun onCancel()
	fun onReset()
	fun onFocusGained(data: SyncMediaEngineEventData)
	fun onSearch(data: SyncMediaSegmentActiveEngineEventData)
	fun onHighlight(data: SyncMediaErrorEngineEventData)
	fun onFocusLost(data: SyncMediaEngineEventData)
	fun onNotice(data: SyncMediaWaitingEngineEventData)
	fun onWarning(data: SyncMediaSegmentDurationChangedEngineEventData)
}
