/*
 * Runs the SDK end to end on Robolectric. A reading system view inside a real activity loads a
 * generated two-chapter EPUB and a two-page PDF, and the test drives navigation data,
 * reading-position listening, paging, text search and go-to through the public API. Both inputs
 * are built in memory: the EPUB is written entry by entry into a zip, and the PDF is made with
 * PDFBox. Every asynchronous call goes through `await`, which starts the call with success and
 * failure callbacks and then keeps idling the main looper until one of them answers. Koin is
 * stopped after each test.
 */
package stubs.engine

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.cache.ByteSource
import app.locator.SimpleLocatorData
import app.publication.pdf.PdfPublicationOptions
import app.reader.callbacks.ReadingPositionListener
import app.reader.options.PdfReaderPublicationOptions
import app.render.errors.TypedException
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineFactory
import com.telnetro.readingsystem.base.ReaderListener
import com.telnetro.readingsystem.base.ReaderPublicationNavigationData
import com.telnetro.readingsystem.base.ReadingSessionConfig
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSessionSourceBase.ReadingSessionSourceImpl
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import errors.LicenseKeyAlreadySetException
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EngineStandInTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // INTERNET is granted on the shadow application before any view is created.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        try {
            LicenseManager.setLicense("3f6c2a9e-5b1d-4e7a-9c3f-0d8b2e4a6c1f", "made-up-secret")
        } catch (alreadySet: LicenseKeyAlreadySetException) {
            // The key is process-wide and an earlier test in this process has set it.
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun readsATinyEpubAndPdfThroughTheReadingSystemView() {
        // The view is shown in an activity: the bridge hands the page's messages over by View.post.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The engine comes from the view, and setting the view as the activity's content attaches
        // it to a window.
        val view = TelnetroReadingSystemView(activity)
        activity.setContentView(view)
        val engine = view.getReadingSystemEngine()
        // The EPUB load answers with the loaded publication, typed as a
        // MediaOverlaySyncMediaTimelineFactory. The code below uses it for navigation, spine items
        // and search.
        val epub = await<MediaOverlaySyncMediaTimelineFactory>("EPUB load") { ok, fail ->
            engine.loadEpub(ReadingSessionSourceImpl(source(tinyEpub()), ReadingSessionOptions(null, "reader")), ok, fail)
        }

        val navigation = await<ReaderPublicationNavigationData>("navigation") { ok, fail -> epub.fetchPublicationNavigation(ok, fail) }
        // Maps each collection's type name to its direct children's texts, for example "TOC" to
        // the two link texts in nav.xhtml. Hrefs and deeper nesting are not compared.
        val collections = navigation.navigationCollections.associate { it.type.name to it.children.map { item -> item.textContent } }
        assertEquals(mapOf("TOC" to listOf("Chapter One", "Chapter Two"), "LANDMARKS" to listOf("Start of reading")), collections)

        val navigator = engine.getReaderView()
        val positions = mutableListOf<SimpleLocatorData>()
        navigator.addReadingPositionListener(object : ReadingPositionListener {
            override fun onReadingPositionChanged(locator: SimpleLocatorData) {
                positions += locator
            }
        })
        // Documents are set before any navigation. After goToStart the view is on ch1, so one next
        // lands on ch2.
        navigator.setReaderDocuments(epub.getSpineItems())
        // Each step waits for its own callback, so `positions` already holds the position reached
        // by the finished move.
        await<Unit>("go to start") { ok, fail -> navigator.goToStart({ ok(Unit) }, fail) }
        await<Unit>("next") { ok, fail -> navigator.next({ ok(Unit) }, fail) }
        // endsWith is used because the reported source URL carries a prefix in front of the path
        // inside the archive.
        assertTrue(positions.last().sourceUrl.endsWith("OEBPS/ch2.xhtml"))

        // The search over the spine items returns a loader. Its takeRemaining is a suspend call,
        // so it runs in a coroutine on Main, which the await loop keeps idling.
        val loader = engine.getTextSearch().createTextQuery("lantern").search(epub.getSpineItems())
        val found = await<List<SearchResultItem>>("search") { ok, fail ->
            CoroutineScope(Dispatchers.Main).launch {
                // The name is written in full because the bare `Result` in `await` refers to
                // Kotlin's own Result.
                when (val result = loader.takeRemaining()) {
                    is app.cache.Result.Success -> ok(result.data)
                    is app.cache.Result.Failure -> fail(result.exception)
                }
            }
        }
        // There is one match per chapter, in spine order. textBefore, the match and textAfter
        // together give each chapter's heading and paragraph joined by a single space.
        assertEquals(listOf("Chapter One The keeper lit the lantern at dusk.", "Chapter Two By morning the lantern had gone out."),
            found.map { it.textBefore + it.matchingText + it.textAfter })
        // Going to the first result's locator moves the view back to ch1.
        await<Unit>("go to a result") { ok, fail -> navigator.goTo(found[0].locator, { ok(Unit) }, fail) }
        assertTrue(positions.last().sourceUrl.endsWith("OEBPS/ch1.xhtml"))

        // The PDF load answers with a ReaderListener, and its two spine items match the two pages
        // that tinyPdf writes.
        val pdf = await<ReaderListener>("PDF load") { ok, fail ->
            engine.loadPdf(ReadingSessionConfig(source(tinyPdf()), ReadingSessionOptions(null, "reader"),
                PdfReaderPublicationOptions(), PdfPublicationOptions()), ok, fail)
        }
        assertEquals(2, pdf.getSpineItems().size)
    }

    /** Starts an SDK call and runs the main looper until one of its callbacks has answered. */
    private fun <T> await(what: String, start: (ok: (T) -> Unit, fail: (TypedException) -> Unit) -> Unit): T {
        // Kotlin's Result holds either the value or the TypedException. An AtomicReference is used
        // because a callback may run on a different thread from the loop that reads it.
        val outcome = AtomicReference<Result<T>>()
        start({ outcome.set(Result.success(it)) }, { outcome.set(Result.failure(it)) })
        // After ten seconds without an answer, check throws IllegalStateException naming the step
        // in `what`.
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome.get() == null) {
            check(System.currentTimeMillis() < deadline) { "$what did not finish" }
            // idle runs every task queued on the main looper, which is where the bridge's
            // callbacks are delivered. The short sleep gives background work time between rounds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // getOrThrow rethrows a failure, so the test fails with the SDK's own exception.
        return outcome.get().getOrThrow()
    }

    private fun source(bytes: ByteArray) = object : ByteSource {
        override fun length() = bytes.size.toLong()
        // The end is exclusive, as copyOfRange takes it, and toInt is enough for these small
        // in-memory arrays.
        override fun readRange(start: Long, end: Long) = bytes.copyOfRange(start.toInt(), end.toInt())
    }

    /** Two chapters, a navigation document with TOC and landmarks, a media overlay for chapter one and an image. */
    private fun tinyEpub(): ByteArray {
        // Wraps a body in an XHTML document that declares the epub namespace, which nav.xhtml
        // needs for its epub:type attributes.
        fun xhtml(body: String) = """<?xml version="1.0" encoding="UTF-8"?>
            <html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><head><title>t</title></head>
            <body>$body</body></html>"""
        // linkedMapOf keeps insertion order, so mimetype is written as the first entry of the
        // archive, as the EPUB container format requires. The package gives ch1 a media overlay
        // whose media:duration of 3.5 s matches the last clipEnd in ch1.smil, and the spine lists
        // ch1 before ch2.
        val files = linkedMapOf(
            "mimetype" to "application/epub+zip",
            "META-INF/container.xml" to """<?xml version="1.0"?>
                <container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
            "OEBPS/content.opf" to """<?xml version="1.0" encoding="UTF-8"?>
                <package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="uid">
                <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
                  <dc:identifier id="uid">urn:uuid:0b7e6a52-1c4d-4f5e-8a9b-3c2d1e0f4a5b</dc:identifier>
                  <dc:title>The Lantern</dc:title><dc:language>en</dc:language>
                  <meta property="media:duration" refines="#ch1-overlay">0:00:03.500</meta>
                </metadata>
                <manifest>
                  <item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
                  <item id="ch1" href="ch1.xhtml" media-type="application/xhtml+xml" media-overlay="ch1-overlay"/>
                  <item id="ch2" href="ch2.xhtml" media-type="application/xhtml+xml"/>
                  <item id="ch1-overlay" href="ch1.smil" media-type="application/smil+xml"/>
                  <item id="audio" href="audio/ch1.mp3" media-type="audio/mpeg"/>
                  <item id="lantern" href="images/lantern.png" media-type="image/png"/>
                </manifest>
                <spine><itemref idref="ch1"/><itemref idref="ch2"/></spine></package>""",
            "OEBPS/nav.xhtml" to xhtml("""<nav epub:type="toc"><h1>Contents</h1><ol>
                <li><a href="ch1.xhtml">Chapter One</a></li><li><a href="ch2.xhtml#p2">Chapter Two</a></li></ol></nav>
                <nav epub:type="landmarks"><ol><li><a epub:type="bodymatter" href="ch1.xhtml">Start of reading</a></li></ol></nav>"""),
            "OEBPS/ch1.xhtml" to xhtml("""<h1 id="h1">Chapter One</h1><p id="p1">The keeper lit the lantern at dusk.</p>
                <img src="images/lantern.png" alt=""/>"""),
            "OEBPS/ch2.xhtml" to xhtml("""<h1>Chapter Two</h1><p id="p2">By morning the lantern had gone out.</p>"""),
            "OEBPS/ch1.smil" to """<?xml version="1.0" encoding="UTF-8"?>
                <smil xmlns="http://www.w3.org/ns/SMIL" version="3.0"><body>
                <par id="s1"><text src="ch1.xhtml#h1"/><audio src="audio/ch1.mp3" clipBegin="0s" clipEnd="1.5s"/></par>
                <par id="s2"><text src="ch1.xhtml#p1"/><audio src="audio/ch1.mp3" clipBegin="1.5s" clipEnd="3.5s"/></par>
                </body></smil>""",
        )
        // Manifest hrefs resolve against OEBPS/, so audio/ch1.mp3 becomes OEBPS/audio/ch1.mp3. The
        // content is a counting byte pattern.
        val binaries = mapOf("OEBPS/audio/ch1.mp3" to ByteArray(32) { it.toByte() }, "OEBPS/images/lantern.png" to ByteArray(16) { (it * 7).toByte() })
        // toByteArray runs only after `use` has closed the zip, and closing writes the central
        // directory; reading the buffer any earlier would give an incomplete archive.
        return ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                files.forEach { (name, text) ->
                    val bytes = text.toByteArray()
                    zip.putNextEntry(ZipEntry(name).apply {
                        // mimetype must be stored uncompressed. A STORED entry needs its size and
                        // CRC set before putNextEntry, or ZipOutputStream throws a ZipException.
                        if (name == "mimetype") {
                            method = ZipEntry.STORED
                            size = bytes.size.toLong()
                            crc = CRC32().apply { update(bytes) }.value
                        }
                    })
                    zip.write(bytes)
                }
                // These entries keep the default DEFLATED method, for which ZipOutputStream works
                // out size and CRC itself.
                binaries.forEach { (name, bytes) ->
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(bytes)
                }
            }
        }.toByteArray()
    }

    /**
     * Writes two pages, each with one line of 12 pt Helvetica text.
     */
    private fun tinyPdf(): ByteArray = PDDocument().use { pdf ->
        for (number in 1..2) {
            val page = PDPage()
            pdf.addPage(page)
            PDPageContentStream(pdf, page).use { text ->
                text.beginText()
                text.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                // PDF coordinates count points from the bottom-left corner, so (72, 700) is one
                // inch from the left edge and near the top of PDPage's default letter-size page.
                text.newLineAtOffset(72f, 700f)
                text.showText("Page $number of the tiny PDF")
                text.endText()
            }
        }
        // The save happens inside `use`, before the document is closed.
        ByteArrayOutputStream().also { pdf.save(it) }.toByteArray()
    }
}
