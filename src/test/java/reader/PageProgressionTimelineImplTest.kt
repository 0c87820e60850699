/*
 * Tests PageProgressionTimelineImpl and the reader view's timeline callbacks over a
 * MessageDispatcher whose outgoing envelopes are collected in sent. That lets a test read the
 * request the view channel posted and feed back a reply envelope carrying the same id. Each test
 * instance builds its own registry, dispatcher and engine. Setup sets the licence and delivers the
 * channel-ready notification before any request is sent. askPage performs one request and reply
 * round trip; the last test calls the view channel's callbacks directly.
 */
package reader

import android.app.Application
import android.os.Looper
import app.channel.InteractorRegistry
import app.locator.SimpleLocatorData
import app.nativebridge.NativeBridgeChannelId
import app.nativebridge.NativeBridgeEnvelope
import app.nativebridge.NativeBridgeErrorResponse
import app.nativebridge.NativeEnvelopeType
import app.nativebridge.NativeMessage
import app.reader.callbacks.PageProgressionTimelineListener
import app.reader.notification.ViewRequest
import app.reader.notification.ViewResponse
import app.render.errors.TypedException
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PageProgressionTimelineType
import com.telnetro.readingsystem.base.ReaderPositionController
import errors.LicenseKeyAlreadySetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import webview.MessageDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageProgressionTimelineImplTest {

    private val registry = InteractorRegistry()
    private val sent = mutableListOf<NativeBridgeEnvelope>()
    /**
     * The lambda receives every envelope the dispatcher would post to the page, in order.
     */
    private val dispatcher = MessageDispatcher(registry) { sent += it }
    private val engine = ReadingSystemEngineImpl(DataSourceRegistry(), registry)

    @Before
    fun setLicenceAndBridgeReady() {
        try {
            // The licence is held for the whole process, so only the first test to run stores it.
            LicenseManager.setLicense("3f2504e0-4f89-41d3-9a0c-0305e82c3301", "made-up-secret")
        } catch (e: LicenseKeyAlreadySetException) {
            // Another test in this process has set it already.
        }
        // Each test begins as if the page had just announced its channel ready.
        dispatcher.handleEnvelope(NativeBridgeEnvelope(0, NativeEnvelopeType.BRIDGE_READY, NativeMessage("IChannelReadyNotification"), null))
    }

    /**
     * The first argument is the end position, so range(4, 5) gives end.pageIndex 5, as the last
     * test checks. Both positions carry 0.0 as their first value.
     */
    private fun range(start: Int, end: Int) =
        PageProgressionTimelineRangeData(PageProgressionTimelinePositionData(0.0, end), PageProgressionTimelinePositionData(0.0, start))

    /**
     * A timeline of the given page count whose visible range is page 0 to page 0.
     */
    private fun timeline(totalPages: Int) = PageProgressionTimelineData(PageProgressionTimelineType.RENDERED_PAGES, totalPages, range(0, 0))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Asks the timeline for the locator of a page and answers the request the view sent with the given reply. */
    private fun askPage(timeline: PageProgressionTimelineImpl, pageIndex: Int, reply: (Int) -> NativeBridgeEnvelope): Pair<SimpleLocatorData?, TypedException?> {
        var locator: SimpleLocatorData? = null
        var error: TypedException? = null
        timeline.fetchLocatorFromPageIndex(pageIndex, { locator = it }, { error = it })
        // Lets the posted request go out before it is read from sent.
        idle()
        // Relies on the request being the most recent envelope sent.
        val request = sent.last()
        assertEquals(pageIndex, (request.data as ViewRequest.FetchLocatorFromPageIndexRequest).pageIndex)
        // The reply carries the request's id, so the dispatcher matches it to the pending call and
        // completes one of the two callbacks.
        dispatcher.handleEnvelope(reply(request.id))
        idle()
        return locator to error
    }

    @Test
    fun aPageIndexIsAnsweredWithTheLocatorTheViewReturns() {
        val page = SimpleLocatorData("chapter-2.xhtml", listOf("#p3"))
        val timeline = PageProgressionTimelineImpl(timeline(12), registry.getViewChannel())

        val (locator, error) = askPage(timeline, 3) {
            NativeBridgeEnvelope(it, NativeEnvelopeType.RESPONSE_SUCCESS, ViewResponse.FetchLocatorFromPageIndexResponse(page), NativeBridgeChannelId.VIEW)
        }

        assertEquals(page, locator)
        assertNull(error)
        // The timeline's index is the total page count.
        assertEquals(12, timeline.totalNumberOfPages)
    }

    @Test
    fun anotherReplyOrAnErrorFromTheViewReachesOnError() {
        val timeline = PageProgressionTimelineImpl(timeline(12), registry.getViewChannel())

        val (_, wrongReply) = askPage(timeline, 4) {
            // A success reply of the wrong response type reaches onError, with a
            // ClassCastException as its cause.
            NativeBridgeEnvelope(it, NativeEnvelopeType.RESPONSE_SUCCESS, ViewResponse.NextResponse(), NativeBridgeChannelId.VIEW)
        }
        assertTrue(wrongReply!!.cause is ClassCastException)

        val (_, refused) = askPage(timeline, 99) {
            // An error envelope reaches onError with the message from the error response.
            NativeBridgeEnvelope(it, NativeEnvelopeType.RESPONSE_ERROR, NativeBridgeErrorResponse("RangeError", "no page 99"), NativeBridgeChannelId.VIEW)
        }
        assertEquals("no page 99", refused!!.message)
    }

    @Test
    fun theViewUpdatesItsTimelineUntilThePagesAreRecalculated() {
        val seen = mutableListOf<ReaderPositionController>()
        engine.getReaderView().addPageProgressionTimelineListener(object : PageProgressionTimelineListener {
            override fun onTimelineVisibleRangeChanged(timeline: ReaderPositionController) { seen += timeline }
            override fun onTimelineRecalculated(timeline: ReaderPositionController) { seen += timeline }
            override fun onTimelineRecalculating(progress: Double) {}
        })
        val view = registry.getViewChannel().callbacks

        // The recalculated callback creates the controller. The visible-range change then updates
        // that same object, so both listener calls receive one instance.
        view.onPageProgressionTimelineRecalculated(timeline(12))
        view.onPageProgressionTimelineVisibleRangeChanged(range(4, 5))
        assertSame(seen[0], seen[1])
        assertEquals(5, seen[1].visibleTimelineRange.end.pageIndex)

        // After a recalculating notification, range changes are not passed on until the next
        // recalculation, so the count stays at 2.
        view.onPageProgressionTimelineRecalculating(0.5)
        view.onPageProgressionTimelineVisibleRangeChanged(range(6, 7))
        assertEquals(2, seen.size)
    }
}
