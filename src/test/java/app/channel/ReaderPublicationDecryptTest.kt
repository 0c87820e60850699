/*
 * Loads a one-chapter EPUB under Robolectric with a single custom XOR transformer, then posts two
 * decrypt requests through the page's JavaScript interface and reads each answer from the last
 * script the web view evaluated. The first request names the registered transformer and must
 * succeed, with bytes that are the XOR-ed input cut to the original length. The second names a
 * method that was not registered and must come back as an error. The licence must be set and the
 * load finished before any request is posted.
 */
package app.channel

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.util.Base64
import app.cache.ByteSource
import app.cache.resource.ResourceMetadata
import app.quabetec.QuabeTecEntry
import com.fasterxml.jackson.databind.ObjectMapper
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineFactory
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ReadingSessionSourceBase.ReadingSessionSourceImpl
import com.telnetro.readingsystem.base.ResourceByteTransformer
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import errors.LicenseKeyAlreadySetException
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.experimental.xor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import reader.EpubReaderPublicationImpl
import webview.JavascriptBridge

/**
 * The transformer and the code that builds the encrypted input share this one XOR byte, so
 * applying XOR a second time restores the plain bytes.
 */
private const val KEY: Byte = 0x5A

/**
 * The page (the test here) asks the SDK to decrypt a resource of a loaded EPUB; the publication was
 * loaded with its transformers, and the one the request names gives the bytes of the answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderPublicationDecryptTest {

    /** XOR with one byte, then the padding beyond the entry's original length is dropped. */
    private val xor = object : ResourceByteTransformer {
        // The first request sends this name as encryptionMethodName. The second sends a name that
        // is not registered and gets an error.
        override val name = "made-up-xor"
        // The non-null assertions make the transformer throw unless the request carries
        // quabeTecInfo with encryptionProperties.originalLength. The request below sends 12, so
        // the 16 decoded bytes of "secret text!...." are cut to "secret text!".
        override fun transform(bytes: ByteArray, resourceMetadata: ResourceMetadata, quabeTecEntry: QuabeTecEntry?) =
            bytes.map { it xor KEY }.take(quabeTecEntry!!.encryptionProperties!!.originalLength!!).toByteArray()
    }

    @Test
    fun thePageGetsTheResourceTransformedByThePublicationsNamedTransformer() {
        // The licence is process-wide and refuses a second call, so the exception from an earlier
        // setting in this JVM is swallowed and the key already set stays in use.
        try {
            LicenseManager.setLicense("3f2504e0-4f89-41d3-9a0c-0305e82c3301", "made-up-secret")
        } catch (e: LicenseKeyAlreadySetException) {
            // Another test in this process has set it already.
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        // A real activity is set up and the view is attached to its window before the book is
        // loaded.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TelnetroReadingSystemView(activity)
        activity.setContentView(view)
        // The load callbacks write these; the polling loop below stops as soon as either one is
        // non-null.
        var loaded: MediaOverlaySyncMediaTimelineFactory? = null
        var failed: Throwable? = null
        val epub = epub()
        // This ByteSource reads from the in-memory archive. readRange treats end as exclusive, as
        // copyOfRange does, and the Long offsets are narrowed to Int, which this small archive
        // fits.
        val source = object : ByteSource {
            override fun length() = epub.size.toLong()
            override fun readRange(start: Long, end: Long) = epub.copyOfRange(start.toInt(), end.toInt())
        }
        // xor is passed as the publication's only encryption method, so any other method name has
        // no transformer to select.
        view.getReadingSystemEngine().loadEpub(
            ReadingSessionSourceImpl(source, ReadingSessionOptions(null, "reader"), encryptionMethods = listOf(xor)), { loaded = it }, { failed = it }
        )
        // Loading finishes asynchronously, so the main looper is idled repeatedly for up to ten
        // seconds. Each round sleeps 5 ms so work on other threads can post its result.
        val deadline = System.currentTimeMillis() + 10_000
        while (loaded == null && failed == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A load failure is rethrown so the test reports the loader's own error instead of failing
        // on the cast of a null result.
        failed?.let { throw it }
        // The cast assumes the EPUB loader returns EpubReaderPublicationImpl. Its publicationId is
        // put into every request.
        val publicationId = (loaded as EpubReaderPublicationImpl).publicationId
        val page = shadowOf(view.getWebView())
        // The page posts envelope JSON to the native side through the interface registered under
        // this name, so the test posts through it too.
        val bridge = page.getJavascriptInterface("__telnetroAndroid") as JavascriptBridge
        // These are sixteen bytes, twelve of text plus four padding dots, XOR-ed with KEY so the
        // transformer's XOR restores them.
        val encrypted = "secret text!....".toByteArray().map { it xor KEY }.toByteArray()

        // Request ids are 900 and 901 in list order, so each answer can be matched to the method
        // it named.
        val answers = listOf("made-up-xor", "unregistered").mapIndexed { i, method ->
            bridge.postMessage(decryptRequest(900 + i, publicationId, method, Base64.encodeToString(encrypted, Base64.NO_WRAP)))
            // Idling runs the posted work so the reply script has been evaluated before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            val script = page.lastEvaluatedJavascript
            // The reply is a script call whose argument is the envelope JSON, so the text between
            // the first '(' and the last ')' is parsed.
            ObjectMapper().readTree(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')))
        }

        assertEquals(listOf(900, 901), answers.map { it["id"].asInt() })
        assertEquals(listOf("RESPONSE_SUCCESS", "RESPONSE_ERROR"), answers.map { it["type"].asText() })
        // The success data carries base64 without line wraps. Sixteen bytes XOR-ed back and cut to
        // originalLength 12 give "secret text!".
        assertEquals("secret text!", String(Base64.decode(answers[0]["data"]["base64"].asText(), Base64.NO_WRAP)))
    }

    /**
     * The envelope JSON is built by interpolation. size 16 matches the encrypted byte count, and
     * encryptionProperties.originalLength 12 is the value the transformer reads to drop the
     * padding.
     */
    private fun decryptRequest(id: Int, publicationId: Int, method: String, base64: String) = """
        {"id":$id,"type":"REQUEST","channel":"READER_PUBLICATION","data":{"type":"IReaderPublicationDecryptResourceRequest",
        "base64":"$base64","encryptionMethodName":"$method","publicationId":$publicationId,
        "resourceMetadata":{"path":"OEBPS/ch1.xhtml","size":16},
        "quabeTecInfo":{"algorithmName":"made-up-xor","cipherRefUrl":"OEBPS/ch1.xhtml","cipherRefUrlRaw":"ch1.xhtml",
        "encryptionProperties":{"compressionMethod":0,"originalLength":12},"keyInfo":null,
        "nodeTree":{"nodeType":1,"attributes":[],"childNodes":[],"namespaceURI":null,"nodeName":"enc:EncryptedData","prefix":"enc"}}}}
    """.trimIndent()

    /** One chapter, enough for the page to load the publication. */
    private fun epub(): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the ZipOutputStream, which finishes the archive, before the bytes are taken
        // at the end.
        ZipOutputStream(out).use { zip ->
            mapOf(
                "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                    <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
                "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="3.0">
                    <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>t</dc:title></metadata>
                    <manifest><item id="ch1" href="ch1.xhtml" media-type="application/xhtml+xml"/></manifest>
                    <spine><itemref idref="ch1"/></spine></package>""",
                "OEBPS/ch1.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml"><head><title>t</title></head><body><p>t</p></body></html>""",
            ).forEach { (path, text) ->
                zip.putNextEntry(ZipEntry(path))
                // Kotlin's toByteArray encodes UTF-8; all of this content is ASCII.
                zip.write(text.toByteArray())
            }
        }
        return out.toByteArray()
    }
}
