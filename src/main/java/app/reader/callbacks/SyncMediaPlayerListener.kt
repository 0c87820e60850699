package app.reader.callbacks

import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData

/**
 * Twelve callbacks, each with a different sync-media payload type. onPaused, onReady, onPlaying and
 * onEnded take nothing. onSeeking and onSeeked share SyncMediaEngineEventData.
 */
interface SyncMediaPlayerListener {
	/**
	 * The synchronization state has its own callback, separate from playback callbacks such as
	 * onPlaying and onPaused.
	 */
	fun onSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData)
	fun onPaused()
	/**
	 * This is the only callback here with a second argument, the approximate elapsed time in ms.
	 */
	fun onPositionChanged(position: SyncMediaTimelinePositionData, approximateElapsedTimeMs: Int)
	fun onReady()
	fun onPlaying()
	fun onEnded()
	/**
	 * onSeeking and onSeeked share SyncMediaEngineEventData, so a shared handler cannot tell them
	 * apart by the payload type alone.
	 */
	fun onSeeking(data: SyncMediaEngineEventData)
	fun onSegmentActive(data: SyncMediaSegmentActiveEngineEventData)
	fun onError(data: SyncMediaErrorEngineEventData)
	fun onSeeked(data: SyncMediaEngineEventData)
	fun onWaiting(data: SyncMediaWaitingEngineEventData)
	fun onSegmentDurationChanged(data: SyncMediaSegmentDurationChangedEngineEventData)
}
