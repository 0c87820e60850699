package app.reader.callbacks

import com.telnetro.readingsystem.base.ReaderPositionController

/**
 * The recalculated and visible-range callbacks get the timeline, while onTimelineRecalculating
 * receives only the progress.
 */
interface PageProgressionTimelineListener {
	/**
	 * onTimelineRecalculating gives progress as a Double, and no range for it is enforced here.
	 */
	fun onTimelineVisibleRangeChanged(timeline: ReaderPositionController)
	fun onTimelineRecalculated(timeline: ReaderPositionController)
	fun onTimelineRecalculating(progress: Double)
}
