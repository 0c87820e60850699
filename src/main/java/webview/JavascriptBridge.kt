package webview

import android.webkit.JavascriptInterface
import app.config.JsonConfig
import app.nativebridge.NativeBridgeEnvelope
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * The object the page calls as __telnetroAndroid. Calls arrive on a binder thread; the envelope is
 * parsed there and handed on unchanged, so the receiver decides which thread handles it.
 */
class JavascriptBridge(private val onEnvelope: (NativeBridgeEnvelope) -> Unit) {

    @JavascriptInterface
    fun postMessage(json: String) {
        // JSON that is not an object fails this cast and throws on the binder thread, so nothing
        // reaches onEnvelope.
        val node = JsonConfig.objectMapper.readTree(json) as ObjectNode
        onEnvelope(NativeBridgeEnvelope.parse(node))
    }
}
