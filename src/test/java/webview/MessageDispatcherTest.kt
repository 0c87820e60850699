/*
 * Tests the dispatcher between native code and the page. It covers holding sends until the bridge
 * is ready, matching replies to requests by id, failing everything after a renderer crash,
 * answering data source fetches, and routing view and sync-media notifications to listeners. Page
 * messages enter as JSON strings through a JavascriptBridge that parses them and hands each
 * envelope to the dispatcher, while outgoing envelopes collect in `sent`. `json` turns an envelope
 * back into a JSON tree, so assertions check the wire form. Some replies only appear after the
 * main looper is idled.
 */
package webview

import android.app.Application
import android.os.Looper
import android.util.Base64
import app.cache.ByteSource
import app.channel.InteractorRegistry
import app.config.JsonConfig
import app.locator.SimpleLocatorData
import app.nativebridge.NativeBridgeChannelId
import app.nativebridge.NativeBridgeEnvelope
import app.nativebridge.NativeBridgeErrorResponse
import app.nativebridge.NativeEnvelopeType
import app.reader.callbacks.ReadingPositionListener
import app.reader.callbacks.SyncMediaPlayerListener
import app.reader.notification.ViewNotification
import app.reader.notification.ViewRequest
import app.reader.notification.ViewResponse
import app.render.errors.TypedException
import com.fasterxml.jackson.databind.JsonNode
import com.telnetro.readingsystem.base.EngineEventDataObjectType
import com.telnetro.readingsystem.base.EngineEventType
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import errors.BridgeDestroyedException
import errors.LicenseKeyAlreadySetException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import reader.DataSourceRegistry
import reader.MediaSyncTimeline
import reader.ReadingSystemEngineImpl
import reader.Timeline
import java.io.StringWriter

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class MessageDispatcherTest {

    private val registry = InteractorRegistry()
    private val sent = mutableListOf<NativeBridgeEnvelope>()
    private val dispatcher = MessageDispatcher(registry) { sent += it }
    private val sources = DataSourceRegistry()
    private val engine = ReadingSystemEngineImpl(sources, registry)
    /**
     * Each JSON string posted to it is parsed into an envelope and passed to the dispatcher, the
     * way a message from the page arrives.
     */
    private val page = JavascriptBridge { dispatcher.handleEnvelope(it) }

    @Before
    fun setLicence() {
        try {
            LicenseManager.setLicense("3f2504e0-4f89-41d3-9a0c-0305e82c3301", "made-up-secret")
        } catch (e: LicenseKeyAlreadySetException) {
            // Another test in this process has set it already.
        }
    }

    private fun bridgeReady() = page.postMessage("""{"id":0,"type":"BRIDGE_READY","data":{"type":"IChannelReadyNotification"}}""")

    /**
     * The envelope writes only its fields, so the wrapper object is opened and closed here, and
     * then the text is read back as a tree.
     */
    private fun json(envelope: NativeBridgeEnvelope): JsonNode {
        val writer = StringWriter()
        JsonConfig.jsonFactory.createGenerator(writer).apply {
            writeStartObject()
            envelope.write(this)
            writeEndObject()
            close()
        }
        return JsonConfig.objectMapper.readTree(writer.toString())
    }

    @Test
    fun bridgeReadySendsTheConfigurationWithTheLicenceThenWhatWasHeld() {
        // Before BRIDGE_READY this notification is held, so nothing has been sent yet.
        engine.getReaderView().clearContentSelection()
        assertTrue(sent.isEmpty())

        bridgeReady()

        // The configuration comes first, carrying the licence key and secret from LicenseManager.
        // The held notification follows, and nothing else is sent.
        val configuration = json(sent[0])
        assertEquals("NOTIFICATION", configuration["type"].asText())
        assertEquals("READING_SYSTEM_ENGINE", configuration["channel"].asText())
        assertEquals("IReadingSystemEngineConfigurationNotification", configuration["data"]["type"].asText())
        assertEquals(LicenseManager.credentials.licenseApiKey, configuration["data"]["licenseOptions"]["licenseApiKey"].asText())
        assertEquals(LicenseManager.credentials.licenseApiSecret, configuration["data"]["licenseOptions"]["licenseApiSecret"].asText())
        assertEquals("IViewClearContentSelectionNotification", json(sent[1])["data"]["type"].asText())
        assertEquals(2, sent.size)
    }

    @Test
    fun aRequestCompletesWithTheReplyOfItsIdAndFailsOnAnErrorReply() {
        bridgeReady()
        // Each request gets its own id, so the second-to-last and last sends are the two request
        // envelopes.
        val next = dispatcher.sendRequest(ViewRequest.NextRequest(), NativeBridgeChannelId.VIEW)
        val previous = dispatcher.sendRequest(ViewRequest.PreviousRequest(), NativeBridgeChannelId.VIEW)
        val nextId = sent[sent.size - 2].id
        val previousId = sent.last().id

        // Answering the later request first completes only that one, which shows that replies are
        // matched by id, not by order.
        page.postMessage("""{"id":$previousId,"type":"RESPONSE_SUCCESS","data":{"type":"IViewPreviousResponse"},"channel":"VIEW"}""")
        assertTrue(previous.getCompleted() is ViewResponse.PreviousResponse)
        assertFalse(next.isCompleted)

        // The error reply has no channel but is still matched by id, and it becomes a
        // TypedException carrying the page's message.
        page.postMessage("""{"id":$nextId,"type":"RESPONSE_ERROR","data":{"type":"INativeBridgeErrorResponse","errorType":"Error","message":"no next page"}}""")
        val error = next.getCompletionExceptionOrNull()
        assertTrue(error is TypedException)
        assertEquals("no next page", error?.message)
    }

    @Test
    fun aRendererCrashFailsPendingAndLaterRequestsAndStopsSending() {
        bridgeReady()
        val pending = dispatcher.sendRequest(ViewRequest.NextRequest(), NativeBridgeChannelId.VIEW)
        val sentBefore = sent.size

        dispatcher.onRendererCrashed()
        // A request made after the crash fails at once and is never sent, which is why the count
        // in `sent` does not change.
        val later = dispatcher.sendRequest(ViewRequest.NextRequest(), NativeBridgeChannelId.VIEW)

        assertTrue(pending.getCompletionExceptionOrNull() is BridgeDestroyedException)
        assertTrue(later.getCompletionExceptionOrNull() is BridgeDestroyedException)
        assertEquals(sentBefore, sent.size)
    }

    @Test
    fun aDataSourceFetchFromThePageIsAnsweredUnderItsIdWithTheBytesInBase64() {
        val bytes = "0123456789".toByteArray()
        val sourceId = sources.registerDataSource(object : ByteSource {
            override fun length() = bytes.size.toLong()
            override fun readRange(start: Long, end: Long) = bytes.copyOfRange(start.toInt(), end.toInt())
        })
        bridgeReady()

        // Start 2 and end 6 with an exclusive end select "2345" from "0123456789", and the reply
        // sends them as Base64 without line breaks.
        page.postMessage("""{"id":41,"type":"REQUEST","data":{"type":"IRandomAccessDataSourceFetchRequest","sourceId":$sourceId,"start":2,"end":6},"channel":"RANDOM_ACCESS_DATA_SOURCE"}""")
        // Source 99 is not registered, so this request gets an error reply under its own id 42
        // with a general message.
        page.postMessage("""{"id":42,"type":"REQUEST","data":{"type":"IRandomAccessDataSourceFetchRequest","sourceId":99,"start":0,"end":1},"channel":"RANDOM_ACCESS_DATA_SOURCE"}""")
        // The replies are posted through the main looper, so they are not in `sent` until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()

        // single finds each reply by its request's id and fails if that id was answered more than
        // once.
        val reply = json(sent.single { it.id == 41 })
        assertEquals("RESPONSE_SUCCESS", reply["type"].asText())
        assertEquals(Base64.encodeToString("2345".toByteArray(), Base64.NO_WRAP), reply["data"]["base64"].asText())
        val unknownSource = json(sent.single { it.id == 42 })
        assertEquals("RESPONSE_ERROR", unknownSource["type"].asText())
        assertEquals("failed to fetch data", unknownSource["data"]["message"].asText())
    }

    @Test
    fun aViewStateNotificationReachesTheReaderViewListenersOnlyForTheFlaggedChanges() {
        val positions = mutableListOf<SimpleLocatorData>()
        engine.getReaderView().addReadingPositionListener(object : ReadingPositionListener {
            override fun onReadingPositionChanged(locator: SimpleLocatorData) {
                positions += locator
            }
        })

        // Both notifications use id 5, since notifications are not matched to anything by id.
        page.postMessage(modelStateChanged("chapter1.xhtml", readingPositionChanged = true))
        // The position is different, but readingPositionChanged is false, so the listener is not
        // called.
        page.postMessage(modelStateChanged("chapter2.xhtml", readingPositionChanged = false))

        assertEquals(listOf("chapter1.xhtml"), positions.map { it.sourceUrl })
    }

    @Test
    fun anInternalLinkThePageRefusesToGoToIsNotThrownOnTheMainThread() {
        // Exceptions thrown by main-looper tasks go to the main thread's uncaught exception
        // handler. Swapping in a handler that collects them lets the test assert that there were
        // none.
        val uncaught = mutableListOf<Throwable>()
        val mainThread = Thread.currentThread()
        val handler = mainThread.uncaughtExceptionHandler
        mainThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            bridgeReady()
            // An internal navigation intent to chapter9.xhtml, which the dispatcher follows by
            // sending a view go-to request to the page.
            val link = NavigationIntentEngineEventData(
                EngineEventDataObjectType.NAVIGATION_INTENT_ENGINE_EVENT, EngineEventType.NAVIGATION_INTENT,
                true, SimpleLocatorData("chapter9.xhtml", listOf()), null, null, 0
            )
            dispatcher.handleEnvelope(NativeBridgeEnvelope(6, NativeEnvelopeType.NOTIFICATION, ViewNotification.NavigationIntentNotification(link), NativeBridgeChannelId.VIEW))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("IViewGoToRequest", sent.last().data.type)

            // An error reply to that go-to request, matched by the request's own id.
            dispatcher.handleEnvelope(NativeBridgeEnvelope(sent.last().id, NativeEnvelopeType.RESPONSE_ERROR, NativeBridgeErrorResponse("Error", "no such chapter"), NativeBridgeChannelId.VIEW))
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // The original handler is put back even when an assertion fails, so later tests are
            // not affected.
            mainThread.uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), uncaught)
    }

    @Test
    fun playerEventsUpdateThePlayerAndReachItsListenersUnlessStale() {
        // An empty EPUB media overlay timeline is enough, because only the paused state is
        // exercised.
        val timelineData = SyncMediaTimelineData(0, emptyList(), emptyList(), "", emptyList(), SyncMediaFormat.EPUB_MEDIA_OVERLAY)
        // The cast to MediaSyncTimeline gives access to the player's id, its paused flag and its
        // pausedStateCounter.
        val player = engine.createSyncMediaPlayer(Timeline(1, timelineData, registry.syncMediaTimelineInteractor), SyncMediaPlayerInitOptions()) as MediaSyncTimeline
        val events = mutableListOf<String>()
        player.addEventListener(RecordingListener(events))
        // Any listener events caused by play are cleared, so only the notifications below are
        // recorded.
        player.play()
        events.clear()

        // A counter one below the current value is stale, so it is ignored: paused stays false and
        // no listener is called.
        page.postMessage(pausedEvent(player.id, player.pausedStateCounter - 1))
        assertFalse(player.paused)
        // With the current counter, the player becomes paused and its listener gets exactly one
        // "paused".
        page.postMessage(pausedEvent(player.id, player.pausedStateCounter))
        assertTrue(player.paused)
        assertEquals(listOf("paused"), events)
    }

    private fun pausedEvent(playerId: Int, counter: Int) =
        """{"id":7,"type":"NOTIFICATION","data":{"type":"ISyncMediaPausedEventNotification","playerId":$playerId,"pausedStateCounter":$counter},"channel":"SYNC_MEDIA_TIMELINE"}"""

    /**
     * The view data is filled in with the given reading position. Every other changed flag is
     * false, so at most the reading position listeners can be called.
     */
    private fun modelStateChanged(position: String, readingPositionChanged: Boolean) = """
        {"id":5,"type":"NOTIFICATION","channel":"VIEW","data":{"type":"IViewModelStateDataChangedNotification",
        "viewData":{"activeGestureType":null,"activeNavigationAction":null,"activeTransform":null,"allowedGestureTypes":[],
        "atEnd":false,"atStart":true,"canPerformGoTo":true,"canPerformNext":true,"canPerformPrevious":false,"canTransform":false,
        "contentSelectionEnabled":true,"destroyed":false,"offscreenContentRendering":false,"pageProgressionDirection":null,
        "readingPosition":{"sourceUrl":"$position","selectors":[]},"responsiveRendererSelectionEnabled":true,
        "scriptedContentDocumentEventHandlersEnabled":true,"scrollState":null,"visibleContentRendering":true,"visiblePages":[],
        "visibleRange":null},
        "activeRendererId":null,"activeTransformChanged":false,"readingPositionChanged":$readingPositionChanged,
        "visiblePagesChanged":false,"visibleRangeChanged":false}}
    """.trimIndent()

    /**
     * Records one word per callback, so a test can assert which callbacks ran and in what order.
     */
    private class RecordingListener(private val events: MutableList<String>) : SyncMediaPlayerListener {
        override fun onSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData) { events += "synchronization" }
        override fun onPaused() { events += "paused" }
        override fun onPositionChanged(position: SyncMediaTimelinePositionData, index: Int) { events += "position" }
        override fun onReady() { events += "ready" }
        override fun onPlaying() { events += "playing" }
        override fun onEnded() { events += "end" }
        override fun onSeeking(data: SyncMediaEngineEventData) { events += "seeking" }
        override fun onSegmentActive(data: SyncMediaSegmentActiveEngineEventData) { events += "segment" }
        override fun onError(data: SyncMediaErrorEngineEventData) { events += "error" }
        override fun onSeeked(data: SyncMediaEngineEventData) { events += "seeked" }
        override fun onWaiting(data: SyncMediaWaitingEngineEventData) { events += "waiting" }
        override fun onSegmentDurationChanged(data: SyncMediaSegmentDurationChangedEngineEventData) { events += "duration" }
    }
}
