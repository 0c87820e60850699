/*
 * ENGINE STAND-IN FOR TESTS. This is not the reading engine.
 *
 * The reading SDK talks JSON over a native bridge to a JavaScript engine page
 * (assets/com_telnetro/index.html), the SDK maker's renderer, which is not in this project and cannot
 * run under Robolectric. This Robolectric shadow of android.webkit.WebView, registered for every
 * Robolectric run in src/test/resources/robolectric.properties, plays that page in plain Kotlin:
 *
 * - loadUrl of the engine page sends BRIDGE_READY; what the SDK sends through evaluateJavascript is
 *   read with NativeBridgeEnvelope.parse; answers go as JSON strings to the page's registered
 *   __telnetroAndroid object, posted on the main looper.
 * - It also stands for the licence server and confirms no licence: each configuration is answered
 *   with a licenseReadingSessionBlocked licence event and its reason.
 * - Publication bytes come only through the SDK's data-source fetch requests. An EPUB is unzipped and
 *   its package, navigation, content and SMIL documents read; a PDF is read with PDFBox. Pages,
 *   positions, navigation, search results, resource bytes and media overlay timelines are computed
 *   from them (StandInBook.kt, StandInEngine.kt). Nothing is rendered and no sound is played.
 *
 * Nothing in src/main depends on it. Tests may make the page send a click, an image click or a text
 * selection through the public methods below.
 */
package stubs.engine

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import app.nativebridge.NativeBridgeEnvelope
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class EngineStandIn : ShadowWebView() {
    private val mapper = ObjectMapper()
    private val engine = StandInEngine(::postToNative)

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        if (url.endsWith(PAGE)) engine.pageLoaded()
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        // Unlike a real WebView, no script is run. Only calls of the form
        // __telnetroHandleIncomingMessage(json) are read, and anything else is ignored.
        if (!script.startsWith("$RECEIVER(") || !script.endsWith(")")) return
        val node = mapper.readTree(script.substring(RECEIVER.length + 1, script.length - 1)) as ObjectNode
        engine.receive(NativeBridgeEnvelope.parse(node), node.path("data"))
    }

    /** The page's way back: the @JavascriptInterface method of the object registered as __telnetroAndroid. */
    private fun postToNative(json: String) {
        // Unlike a real WebView, which calls @JavascriptInterface methods on its own background
        // thread, this calls them on the main looper.
        Handler(Looper.getMainLooper()).post {
            val bridge = getJavascriptInterface(BRIDGE) ?: error("The page found no $BRIDGE object")
            val method = bridge.javaClass.methods.first {
                it.isAnnotationPresent(JavascriptInterface::class.java) && it.parameterTypes.contentEquals(arrayOf(String::class.java))
            }
            method.invoke(bridge, json)
        }
    }

    /** The page sends a click at (x, y) on the shown page. */
    fun click(x: Double = 0.0, y: Double = 0.0) = engine.click(x, y, image = false)

    /** The page sends a click on the first image of the shown page, with the image as its media resource. */
    fun clickImage() = engine.click(0.0, 0.0, image = true)

    /** The page sends a selection of the first occurrence of text on the shown page; null clears the selection. */
    fun select(text: String?) = engine.select(text)

    /** The view annotations the page keeps: layer id to the locators (JSON) of its annotations. */
    fun viewAnnotations(): Map<Int, List<String>> = engine.layers.mapValues { (_, layer) -> layer.annotations.values.map { it.first.toString() } }

    /** The view options the page was last given (JSON). */
    fun viewOptions(): String? = engine.viewOptions?.toString()

    /** The configuration (JSON) of the renderer the page was told to make active. */
    fun activeRenderer(): String? = engine.activeRenderer?.let { engine.renderers[it] }?.toString()

    companion object {
        private const val PAGE = "/assets/com_telnetro/index.html"
        private const val RECEIVER = "__telnetroHandleIncomingMessage"
        private const val BRIDGE = "__telnetroAndroid"

        /** The engine stand-in playing the page of this web view. */
        @JvmStatic
        fun of(webView: WebView): EngineStandIn = Shadow.extract(webView)
    }
}
