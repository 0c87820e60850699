package webview

import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import reader.DataSourceRegistry
import java.io.ByteArrayInputStream

/**
 * Serves /datasource/{id} with all bytes of the registered data source of that id. An unknown id
 * is left to the web view (null).
 */
class DataSourcePathHandler(private val registry: DataSourceRegistry) : WebViewAssetLoader.PathHandler {

    override fun handle(path: String): WebResourceResponse? {
        // Only the first segment is the id, so "3/x" serves source 3. A non-numeric id gives null.
        val dataSource = path.substringBefore('/').toIntOrNull()?.let { registry.dataSources[it] } ?: return null
        // The whole source is read into memory for one response.
        return WebResourceResponse(
            "application/octet-stream",
            null,
            ByteArrayInputStream(dataSource.readRange(0, dataSource.length()))
        )
    }
}
