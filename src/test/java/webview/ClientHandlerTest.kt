package webview

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import app.cache.ByteSource
import app.resource.ResourceRequestHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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

    private fun request(url: String, method: String = "GET") = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = method
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aRegisteredDataSourceIsServedWholeUnderItsId() {
        val bytes = "publication bytes".toByteArray()
        val id = sources.registerDataSource(object : ByteSource {
            override fun length() = bytes.size.toLong()
            override fun readRange(start: Long, end: Long) = bytes.copyOfRange(start.toInt(), end.toInt())
        })

        val response = handler.shouldInterceptRequest(view, request("https://appinternal.reader.example/datasource/$id"))

        assertArrayEquals(bytes, response!!.data.readBytes())
    }

    @Test
    fun resourceProviderFailuresBecomeStatusResponses() {
        val unknownProvider = handler.shouldInterceptRequest(view, request("https://appinternal.reader.example/resourceprovider/5/OEBPS/cover.png"))
        val post = handler.shouldInterceptRequest(view, request("https://appinternal.reader.example/resourceprovider/5/OEBPS/cover.png", "POST"))

        assertEquals(404, unknownProvider!!.statusCode)
        assertEquals(405, post!!.statusCode)
    }
}
