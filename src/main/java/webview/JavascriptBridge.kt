package webview

import android.webkit.JavascriptInterface
import app.config.JsonConfig
import app.nativebridge.NativeBridgeEnvelope
import o.c.a.c.o0.q_2

/**
 * The object the page calls as __telnetroAndroid. Calls arrive on a binder thread; the envelope is
 * parsed there and handed on unchanged, so the receiver decides which thread handles it.
 */
class JavascriptBridge(private val onEnvelope: (NativeBridgeEnvelope) -> Unit) {

    @JavascriptInterface
    fun postMessage(json: String) {
        val node = JsonConfig.strictMapper.readTree(json) as q_2
        onEnvelope(NativeBridgeEnvelope.parse(node))
    }
}
