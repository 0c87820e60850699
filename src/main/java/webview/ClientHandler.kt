/*
 * Decides per request which collaborator builds the response, and lets the app take over when the
 * web view's renderer process dies. Only the first path segment picks the route, whatever the
 * host.
 */
package webview

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import app.resource.InvalidRequestException
import app.resource.ResourceProviderNotFoundException
import app.resource.ResourceRequestHandler
import app.resource.UnsupportedMethodException

/**
 * Answers the page's requests: /resourceprovider/ paths from the resource handler, with its
 * failures as 400, 405 and 404 responses, everything else from the asset loader.
 */
class ClientHandler(
    private val assetLoader: WebViewAssetLoader,
    private val resourceRequestHandler: ResourceRequestHandler,
) : WebViewClient() {

    var rendererCrashListener: (() -> Unit)? = null

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // Example: /resourceprovider/x goes to the resource handler, while /index.html or a bare /
        // (no segments, so firstOrNull is null) goes to the asset loader, whose null lets the web
        // view load it itself.
        if (request.url.pathSegments.firstOrNull() != "resourceprovider") {
            return assetLoader.shouldInterceptRequest(request.url)
        }
        return try {
            resourceRequestHandler.handleRequest(request)
        } catch (e: InvalidRequestException) {
            // Only these three resource exceptions become status responses; any other exception
            // from the handler is not caught here.
            ResourceRequestHandler.createTextResponse(resourceRequestHandler, 400, "Bad Request", null, 0, null)
        } catch (e: UnsupportedMethodException) {
            ResourceRequestHandler.createTextResponse(resourceRequestHandler, 405, "Method Not Allowed", null, 0, null)
        } catch (e: ResourceProviderNotFoundException) {
            ResourceRequestHandler.createTextResponse(resourceRequestHandler, 404, "Not Found", null, 0, null)
        }
    }

    /**
     * With no listener the web view's default applies and the app process ends.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        val listener = rendererCrashListener ?: return super.onRenderProcessGone(view, detail)
        listener()
        // True tells the web view the crash is handled, so the process survives.
        return true
    }
}
