package com.telnetro.readingsystem.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.webkit.WebViewAssetLoader
import app.channel.InteractorRegistry
import app.config.JsonConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reader.DataSourceRegistry
import reader.ReaderWebView
import reader.ReadingSystemEngineImpl
import app.nativebridge.NativeBridgeEnvelope
import errors.LicenseKeyMissingException
import webview.ClientHandler
import webview.DataSourcePathHandler
import webview.JavascriptBridge
import webview.MessageDispatcher
import app.resource.ResourceRequestHandler
import java.io.StringWriter
import kotlin.coroutines.CoroutineContext

/**
 * The main view used to display reader content inside your application.
 *
 * Use this class as you would any [android.view.View], for example by adding it inside a
 * layout file:
 *
 * ```
 * <com.telnetro.readingsystem.base.TelnetroReadingSystemView
 *   android:layout_width="match_parent"
 *   android:layout_height="match_parent" />
 * ```
 *
 * After that, you will be able to get a reference to the reading system engine through
 * [getReadingSystemEngine], which is used to interact with the publication.
 *
 * @param context the Android [Context]
 * @param attributeSet the attribute sets
 * @param defStyleArg the attribute style
 */
class TelnetroReadingSystemView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleArg: Int = 0,
) : FrameLayout(context, attributeSet, defStyleArg), CoroutineScope {
    private val interactorRegistry = InteractorRegistry()
    /**
     * Outgoing envelopes go to the web view only from the main thread. A call from any other
     * thread is logged and then re-posted through this view's scope, which runs on
     * Dispatchers.Main, so the send happens later and not in order with the caller.
     */
    private val messageDispatcher = MessageDispatcher(interactorRegistry) { envelope ->
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            sendEnvelope(envelope)
        } else {
            LicenseManager.logError("TelnetroReaderFramework is not called on the main thread! Message type: ${envelope.data.type}")

            launch {
                sendEnvelope(envelope)
            }
        }
    }
    private val dataSourceRegistry = DataSourceRegistry()
    private val readingSystemEngine: ReadingSystemApi = ReadingSystemEngineImpl(dataSourceRegistry, interactorRegistry)

    /**
     * This is nullable only so later uses can be null-safe. Nothing shown here clears it, so every
     * send and load depends on this instance.
     */
    private var webView: WebView? = ReaderWebView(context, null, 0)

    /**
     * This is built during property initialization, so dataSourceRegistry must already be assigned above
     * it. createAssetLoader reads it.
     */
    private val clientHandler = ClientHandler(createAssetLoader(), ResourceRequestHandler(dataSourceRegistry))

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The order here matters. The web view must be attached before setup loads the page. The
     * permission check throws before any page load, so a missing INTERNET permission leaves no
     * page loaded.
     */
    init {
        addView(webView)

        verifyLicensePermission()

        setupWebView()
    }

    /**
     * The license cannot be verified without the internet permission, so its absence is an error.
     */
    private fun verifyLicensePermission() {
        val permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            val errorMessage = "Cannot verify Telnetro license. Please add the android.permission.INTERNET permission in your manifest file."
            LicenseManager.logError(errorMessage)
            throw LicenseKeyMissingException(errorMessage)
        }
    }

    /**
     * The domain and the path prefixes must match the URL in loadIndexPage. Requests under
     * /datasource/ are served from dataSourceRegistry rather than from the assets.
     */
    private fun createAssetLoader(): WebViewAssetLoader {
        return WebViewAssetLoader.Builder()
            .setDomain("appinternal.reader.example")
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
            .addPathHandler("/datasource/", DataSourcePathHandler(dataSourceRegistry))
            .build()
    }

    private fun loadIndexPage() {
        webView?.loadUrl("https://appinternal.reader.example/assets/com_telnetro/index.html")
    }

    private fun sendEnvelope(envelope: NativeBridgeEnvelope) {
        val message = envelope.data

        // In test mode the bare message is logged as JSON before sending. The envelope itself is
        // serialized again separately below.
        if (LicenseManager.isTest) {
            val writer = StringWriter()
            JsonConfig.jsonFactory.createGenerator(writer).apply {
                writeStartObject()
                message.writeTo(this)
                close()
            }

            Log.d("TelnetroWebViewConsole", writer.toString())
        }

        val writer = StringWriter()
        JsonConfig.jsonFactory.createGenerator(writer).apply {
            writeStartObject()
            envelope.write(this)
            close()
        }

        val json = writer.toString()

        // The JSON is placed directly as the call argument, so it must be a valid JavaScript
        // expression. The result callback is null, so any script error is not reported back.
        webView?.evaluateJavascript("__telnetroHandleIncomingMessage($json)", null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // A ColorDrawable background set from XML is copied onto the web view. Any other drawable
        // type is ignored.
        getBackgroundColor()?.let { background -> setBackgroundColor(background) }

        webView?.apply {
            webViewClient = clientHandler
            // Bridge callbacks arrive on a background binder thread. Posting to the web view moves
            // the dispatch onto the UI thread. If the web view were null, the envelope would be
            // dropped.
            addJavascriptInterface(JavascriptBridge { envelope ->
                // Incoming envelopes are handled on the web view's thread.
                this@TelnetroReadingSystemView.getWebView()?.post {
                    val message = envelope.data

                    if (LicenseManager.isTest) {
                        val writer = StringWriter()
                        JsonConfig.jsonFactory.createGenerator(writer).apply {
                            writeStartObject()
                            message.writeTo(this)
                            close()
                        }

                        Log.d("TelnetroWebViewConsole", writer.toString())
                    }

                    messageDispatcher.handleEnvelope(envelope)
                }
            }, "__telnetroAndroid")
        }

        // The page loads only after the client and the JS interface are installed. Loading earlier
        // could miss the asset handlers or the bridge object.
        loadIndexPage()
    }

    private fun getBackgroundColor() = (background as? ColorDrawable)?.color

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    fun getReadingSystemEngine() = readingSystemEngine

    fun getWebView() = webView

    /**
     * The web view is kept in sync so its own background does not show a different color over this
     * layout.
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        super.setBackgroundColor(backgroundColor)
        webView?.setBackgroundColor(backgroundColor)
    }

    /**
     * Register a listener function that gets called if your app experiences a renderer process crash.
     *
     * @param onRendererCrash defines how you should handle the crash
     */
    fun setOnRendererProcessCrash(onRendererCrash: () -> Unit) {
        // Each call replaces the previous listener. The dispatcher is notified of the crash before
        // the app's handler runs.
        clientHandler.rendererCrashListener = {
            messageDispatcher.onRendererCrashed()

            onRendererCrash()
        }
    }

    companion object
}
