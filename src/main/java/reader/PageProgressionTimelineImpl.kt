/*
 * Answers page-progression queries for a reader view from a replaceable page-data snapshot, and
 * turns page indexes into locators through a locator source. Its properties read pageData on each
 * access, so assigning new data changes what they report right away. Locator lookups come as a
 * suspend Result form and a callback form that wraps it.
 */
package reader

import app.cache.Result
import app.cache.convertToCallbacksWithValue
import app.locator.SimpleLocatorData
import app.render.errors.TypedException
import app.render.errors.wrap
import com.telnetro.readingsystem.base.LocatorSource
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PageProgressionTimelineType
import com.telnetro.readingsystem.base.ReaderPositionController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class PageProgressionTimelineImpl(
    data: PageProgressionTimelineData,
    readerViewChannelInteractor: LocatorSource,
) : CoroutineScope, ReaderPositionController {

    /**
     * Internal and mutable so the snapshot can be replaced without creating a new timeline.
     */
    internal var pageData = data

    private val readerViewChannel: LocatorSource = readerViewChannelInteractor

    override fun fetchLocatorFromPageIndex(
        pageIndex: Int,
        onSuccess: (SimpleLocatorData) -> Unit,
        onError: (TypedException) -> Unit,
    ) {
        // Delegates to the suspend overload and sends its Result to onSuccess or onError.
        convertToCallbacksWithValue({
            fetchLocatorFromPageIndex(pageIndex)
        }, onSuccess, onError)
    }

    override val totalNumberOfPages: Int
        get() = pageData.getTotalNumberOfPages()

    override val timelineType: PageProgressionTimelineType
        get() = pageData.getTimelineType()

    override val visibleTimelineRange: PageProgressionTimelineRangeData
        get() = pageData.getVisibleTimelineRange()

    suspend fun fetchLocatorFromPageIndex(pageIndex: Int): Result<SimpleLocatorData> {
        return try {
            // Any Throwable from the lookup, including one for an out-of-range index, becomes a
            // wrapped Failure.
            Result.Success(readerViewChannel.getLocatorAt(pageIndex))
        } catch (e: Throwable) {
            Result.Failure(e.wrap())
        }
    }

    /**
     * The context holds only the main dispatcher, so this scope carries no Job of its own.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
}
