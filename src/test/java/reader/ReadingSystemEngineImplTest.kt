/*
 * Tests how the engine handles licence events, data source ids, failed loads and publication
 * unloading, using a real interactor registry and message dispatcher. The dispatcher's outgoing
 * envelopes are collected in `sent`, so a test can read what the engine told the page. Each test
 * starts with the licence set and a bridge-ready envelope already handled. Publications are built
 * directly from a load response and registered in `sources`, the registry the engine reads its
 * publications and data sources from.
 */
package reader

import android.app.Application
import app.cache.ByteSource
import app.cache.Result
import app.channel.InteractorRegistry
import app.contentdocument.ContentDocumentData
import app.contentdocument.ContentDocumentFlowMode
import app.contentdocument.ContentDocumentLayout
import app.contentdocument.PageProgressionDirection
import app.contentdocument.PageSpreadSlot
import app.contentdocument.PublicationOrientation
import app.contentdocument.SyntheticSpreadBehavior
import app.layout.penalty.EpubReaderPublicationOptions
import app.locator.SimpleLocatorData
import app.nativebridge.NativeBridgeEnvelope
import app.nativebridge.NativeEnvelopeType
import app.nativebridge.NativeMessage
import app.publication.pdf.PdfPublicationData
import app.publication.pdf.PdfPublicationMetadata
import app.publication.pdf.PdfPublicationOptions
import app.reader.callbacks.LicenseEventListener
import app.reader.options.PdfReaderPublicationOptions
import app.render.errors.TypedException
import com.telnetro.readingsystem.base.EngineEventDataObjectType
import com.telnetro.readingsystem.base.EngineEventType
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.ReaderDocumentData
import com.telnetro.readingsystem.base.ReaderPublicationData
import com.telnetro.readingsystem.base.ReadingSessionConfig
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSessionSourceBase.ReadingSessionSourceImpl
import errors.BridgeDestroyedException
import errors.LicenseKeyAlreadySetException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import webview.MessageDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadingSystemEngineImplTest {

    /**
     * The dispatcher, the engine and the publications built below all share this registry, so a
     * handler reached through it is the one the engine listens on.
     */
    private val registry = InteractorRegistry()
    /**
     * Every envelope the dispatcher sends is appended here in order, so `sent.last()` is the most
     * recent send.
     */
    private val sent = mutableListOf<NativeBridgeEnvelope>()
    private val dispatcher = MessageDispatcher(registry) { sent += it }
    private val sources = DataSourceRegistry()
    private val engine = ReadingSystemEngineImpl(sources, registry)

    private val options = ReadingSessionOptions("made-up-publication-token", "made-up-user-token")

    @Before
    fun setLicenceAndBridgeReady() {
        // The licence is held process-wide, so setting it a second time in the same process
        // throws, and that exception is ignored.
        try {
            LicenseManager.setLicense("3f2504e0-4f89-41d3-9a0c-0305e82c3301", "made-up-secret")
        } catch (e: LicenseKeyAlreadySetException) {
            // Another test in this process has set it already.
        }
        // Handling BRIDGE_READY first means later sends go straight to `sent` instead of being
        // held; the dispatcher tests show the configuration notification is sent at this point.
        dispatcher.handleEnvelope(NativeBridgeEnvelope(0, NativeEnvelopeType.BRIDGE_READY, NativeMessage("IChannelReadyNotification"), null))
    }

    /**
     * `readRange` returns `end - start` zero bytes, so the source has the stated length but no
     * content.
     */
    private fun bytes(size: Int) = object : ByteSource {
        override fun length() = size.toLong()
        override fun readRange(start: Long, end: Long) = ByteArray((end - start).toInt())
    }

    /** A one-page PDF publication as the engine builds it from the page's load response. */
    private fun pdfPublication(owner: ReadingSystemEngineImpl, publicationId: Int, dataSourceId: Int): PublicationImpl {
        val page = ContentDocumentData(false, true, 0, ContentDocumentLayout.PRE_PAGINATED, null, PageSpreadSlot.LEFT, false, SyntheticSpreadBehavior.AUTO)
        val publicationData = PdfPublicationData(
            ContentDocumentLayout.PRE_PAGINATED, "hash", PageProgressionDirection.LTR, ContentDocumentFlowMode.PAGINATED,
            PublicationOrientation.AUTO, SyntheticSpreadBehavior.AUTO, listOf(page), PdfPublicationMetadata(listOf(), listOf(), listOf(), listOf())
        )
        val document = ReaderDocumentData(listOf(), 0, SimpleLocatorData("page-1", listOf()), false, 0)
        val readerData = ReaderPublicationData(listOf(), listOf(), "page-1", "hash", listOf(document))
        // The response carries both the publication id and the data source id; the last test
        // depends on the data source id to see which source an unload releases.
        val response = PublicationLoadedResponse(publicationId, dataSourceId, readerData, publicationData, listOf())
        return PublicationImpl(
            response, PdfReaderPublicationOptions(), registry.getReaderPublicationChannel(), registry.getTtsInteractor(),
            registry.getSyncMediaTimelineInteractor(), owner, registry.getContentPositionInteractor()
        )
    }

    @Test
    fun licenceEventsReachTheListenerMethodOfTheirType() {
        val calls = mutableListOf<String>()
        engine.addLicenseEventListener(object : LicenseEventListener {
            override fun onReadingSessionPending(event: LicenseEngineEventData) { calls += "pending:${event.reason}" }
            override fun onReadingSessionOffline(event: LicenseEngineEventData) { calls += "offline:${event.reason}" }
            override fun onReadingSessionContinued(event: LicenseEngineEventData) { calls += "continued:${event.reason}" }
            override fun onReadingSessionStarted(event: LicenseEngineEventData) { calls += "started:${event.reason}" }
            override fun onReadingSessionBlocked(event: LicenseEngineEventData) { calls += "blocked:${event.reason}" }
        })
        // CLICK is not a licence session type, and the expected list below has only five entries,
        // so it must reach no listener method.
        listOf(
            EngineEventType.LICENSE_READING_SESSION_PENDING, EngineEventType.LICENSE_READING_SESSION_OFFLINE,
            EngineEventType.LICENSE_READING_SESSION_CONTINUED, EngineEventType.LICENSE_READING_SESSION_STARTED,
            EngineEventType.LICENSE_READING_SESSION_BLOCKED, EngineEventType.CLICK,
        ).forEach {
            // The engine channel's registered sink is where the bridge delivers licence events.
            registry.getReadingSystemEngineChannel().licenseEventHandler.onLicenseEvent(
                LicenseEngineEventData(EngineEventDataObjectType.LICENSE_ENGINE_EVENT, it, "p", it.name, "u")
            )
        }
        // Each reason is the event type's name, passed as the fourth constructor argument above,
        // so the list shows both the order of calls and that each went to the method of its own
        // type.
        assertEquals(
            listOf(
                "pending:LICENSE_READING_SESSION_PENDING", "offline:LICENSE_READING_SESSION_OFFLINE",
                "continued:LICENSE_READING_SESSION_CONTINUED", "started:LICENSE_READING_SESSION_STARTED",
                "blocked:LICENSE_READING_SESSION_BLOCKED",
            ),
            calls
        )
    }

    @Test
    fun dataSourcesGetOneRisingIdEachAndAFailedLoadReleasesOnlyItsOwn() {
        val kept = bytes(10)
        assertEquals(1, sources.registerDataSource(kept))
        assertSame(kept, engine.getDataSource(1))
        // After a renderer crash the dispatcher fails every request with BridgeDestroyedException,
        // so both loads below fail.
        dispatcher.onRendererCrashed()

        val pdf = runBlocking { engine.loadPdfSuspend(ReadingSessionConfig(bytes(20), options, PdfReaderPublicationOptions(), PdfPublicationOptions())) }
        assertTrue((pdf as Result.Failure).exception.cause is BridgeDestroyedException)
        // Only id 1 remains: the failed PDF load removed the source it had registered and left
        // `kept` in place.
        assertEquals(setOf(1), sources.dataSources.keys)

        // The EPUB load reports through callbacks. The latch's countDown and await pair also makes
        // the write to `error` in the callback visible to this thread.
        val failed = CountDownLatch(1)
        var error: TypedException? = null
        engine.loadEpub(ReadingSessionSourceImpl(bytes(30), options, EpubReaderPublicationOptions()), { }, {
            error = it
            failed.countDown()
        })
        // await returns false if no callback arrives within five seconds, so the test fails
        // instead of hanging.
        assertTrue(failed.await(5, TimeUnit.SECONDS))
        assertTrue(error!!.cause is BridgeDestroyedException)
        // The EPUB load registered its source once, as id 3.
        assertEquals(3, sources.nextId)
    }

    @Test
    fun unloadingAPublicationOfAnotherEngineIsRefused() {
        // It is built on its own registries, so it shares nothing with `engine`.
        val other = ReadingSystemEngineImpl(DataSourceRegistry(), InteractorRegistry())
        val foreign = pdfPublication(other, 1, 1)
        // Registering it in this engine's `sources` makes it appear in `engine.getPublications()`,
        // even though `other` owns it.
        sources.registerPublication(foreign)

        // The ownership check throws IllegalArgumentException before anything is removed, so the
        // publication stays listed.
        assertThrows(IllegalArgumentException::class.java) { engine.unloadPublication(foreign) }
        assertEquals(listOf(foreign), engine.getPublications())
    }

    @Test
    fun aPublicationBeingRenderedStaysLoadedUntilItIsNoLongerShown() {
        // These two registrations take ids 1 and 2.
        sources.registerDataSource(bytes(10))
        sources.registerDataSource(bytes(20))
        // The page numbers publications on its own, so its id differs from the data source's.
        val publication = pdfPublication(engine, 7, 2)
        sources.registerPublication(publication)
        // Handing the publication's spine items to the reader view is what makes it count as being
        // rendered.
        engine.getReaderView().setReaderDocuments(publication.getSpineItems())

        // While it is shown, unloading throws IllegalStateException and keeps the publication
        // loaded.
        assertThrows(IllegalStateException::class.java) { engine.unloadPublication(publication) }
        assertEquals(listOf(publication), engine.getPublications())

        // An empty document list means nothing of the publication is shown any more.
        engine.getReaderView().setReaderDocuments(listOf())
        engine.unloadPublication(publication)
        assertTrue(engine.getPublications().isEmpty())
        // Data source 2, the response's dataSourceId, was released while 1 stayed. Had the unload
        // used the publication id 7 instead, nothing would have been removed and 2 would remain.
        assertEquals(setOf(1), sources.dataSources.keys)
        // The unload is also reported to the page, as the last envelope sent.
        assertEquals("IReadingSystemEngineUnloadPublicationNotification", sent.last().data.type)
    }
}
