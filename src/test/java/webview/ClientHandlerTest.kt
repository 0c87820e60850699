/*
 * Checks how the WebView client handler answers intercepted requests on the internal domain.
 * /datasource/<id> paths are served by the asset loader's data source handler, and
 * /resourceprovider/<id>/ paths by the resource request handler; both read from one
 * DataSourceRegistry. Requests are built by hand, with an optional range passed in a custom
 * header. A fake Fetcher serves a 100-byte resource, so ranges and headers can be checked byte by
 * byte.
 */
package webview

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import app.cache.ByteSource
import app.cache.FetchOptions
import app.cache.FetchResponse
import app.cache.Fetcher
import app.cache.resource.ResourceMetadata
import app.resource.ResourceRequestHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import reader.DataSourceRegistry

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClientHandlerTest {

    private val sources = DataSourceRegistry()
    private val assetLoader = WebViewAssetLoader.Builder()
        .setDomain("appinternal.reader.example")
        .addPathHandler("/datasource/", DataSourcePathHandler(sources))
        .build()
    private val handler = ClientHandler(assetLoader, ResourceRequestHandler(sources))
    private val view = WebView(RuntimeEnvironment.getApplication())

    /**
     * The range header is only added when `range` is not null, because listOfNotNull drops the
     * null pair.
     */
    private fun request(url: String, method: String = "GET", range: String? = null) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = method
        override fun getRequestHeaders() = listOfNotNull(range?.let { "X-Telnetro-Range" to it }).toMap()
    }

    /** A resource provider with one 100-byte resource of no given media type, read by the requested range. */
    private val resource = ByteArray(100) { it.toByte() }
    /**
     * The metadata gives no media type, so the Content-Type asserted below can only come from the
     * URL's .png ending.
     */
    private val provider = object : Fetcher {
        override fun fetchMetadata(url: String, options: FetchOptions) = ResourceMetadata(true, null, url, resource.size.toLong())
        override fun fetch(url: String, options: FetchOptions) = object : FetchResponse {
            // The range end arrives here exclusive: a request for bytes=10-19 becomes 10 to 20.
            private val bytes = options.range?.let { resource.copyOfRange(it.start.toInt(), it.end!!.toInt()) } ?: resource
            override fun openStream() = bytes.inputStream()
            override fun readBytes() = bytes
            override val metadata = fetchMetadata(url, options)
        }
    }
    /**
     * The URL names provider 3, the id under which the tests register `provider`.
     */
    private val cover = "https://appinternal.reader.example/resourceprovider/3/OEBPS/img/cover.png"

    @Test
    fun aRegisteredDataSourceIsServedWholeUnderItsId() {
        val bytes = "publication bytes".toByteArray()
        val id = sources.registerDataSource(object : ByteSource {
            override fun length() = bytes.size.toLong()
            override fun readRange(start: Long, end: Long) = bytes.copyOfRange(start.toInt(), end.toInt())
        })

        // No range header is sent, and the body is the whole registered source.
        val response = handler.shouldInterceptRequest(view, request("https://appinternal.reader.example/datasource/$id"))

        assertArrayEquals(bytes, response!!.data.readBytes())
    }

    @Test
    fun resourceProviderFailuresBecomeStatusResponses() {
        val unknownProvider = handler.shouldInterceptRequest(view, request("https://appinternal.reader.example/resourceprovider/5/OEBPS/cover.png"))
        // Provider 5 is not registered, yet the POST gets 405 rather than 404, so the method is
        // checked before the provider is looked up.
        val post = handler.shouldInterceptRequest(view, request("https://appinternal.reader.example/resourceprovider/5/OEBPS/cover.png", "POST"))

        assertEquals(404, unknownProvider!!.statusCode)
        assertEquals(405, post!!.statusCode)
    }

    @Test
    fun aRegisteredResourceProviderAnswersARangedGetAndAHead() {
        // The provider is put straight into the registry's map under id 3.
        sources.resourceProviders[3] = provider

        // The HTTP range end is inclusive, so bytes=10-19 asks for ten bytes: 10 through 19.
        val get = handler.shouldInterceptRequest(view, request(cover, range = "bytes=10-19"))!!
        val head = handler.shouldInterceptRequest(view, request(cover, "HEAD"))!!

        assertEquals(200, get.statusCode)
        assertArrayEquals(resource.copyOfRange(10, 20), get.data.readBytes())
        assertEquals(
            mapOf("Cache-Control" to "no-store", "Accept-Ranges" to "bytes", "Content-Type" to "image/png",
                "Content-Length" to "10", "X-Telnetro-Content-Range" to "bytes 10-19/100"),
            get.responseHeaders
        )
        assertEquals(200, head.statusCode)
        // HEAD returns no body but reports the full length of 100.
        assertNull(head.data)
        assertEquals("100", head.responseHeaders["Content-Length"])
    }

    @Test
    fun anOpenRangeOrOnePastTheEndStopsAtTheEndOfTheResource() {
        sources.resourceProviders[3] = provider

        // An open end and an end past the last byte both stop at byte 99, giving 90-99, which is
        // 10 bytes. HEAD is used because only the headers are compared.
        for (range in listOf("bytes=90-", "bytes=90-199")) {
            val headers = handler.shouldInterceptRequest(view, request(cover, "HEAD", range))!!.responseHeaders
            assertEquals(range, "10", headers["Content-Length"])
            assertEquals(range, "bytes 90-99/100", headers["X-Telnetro-Content-Range"])
        }
    }
}
