/*
 * Serves byte-range fetch requests that arrive on the random-access data source channel.
 * handleIncomingRequestAsync passes each request to handleFetchChunkRequestAsync. That method
 * finds a data source through the provider given to setDataSourceProvider, reads the requested
 * range and returns it Base64-encoded. Until setDataSourceProvider is called, every fetch throws
 * FetchFailedException.
 */
package app.channel

import android.util.Base64
import app.cache.readAsync
import app.nativebridge.NativeBridgeChannelId
import reader.fetch.FetchRequestMessage
import reader.fetch.FetchResponseMessage
import errors.FetchFailedException

internal class RandomAccessDataSourceChannel: BaseInteractor() {
    private var dataSourceProvider: DataSourceProvider? = null
    override fun getType() = NativeBridgeChannelId.RANDOM_ACCESS_DATA_SOURCE

    private suspend fun handleFetchChunkRequestAsync(request: FetchRequestMessage.Request): FetchResponseMessage.Response {
        // With no provider set, or no data source for sourceId, data stays null and the request
        // fails below.
        val dataSource = dataSourceProvider?.getDataSource(request.sourceId)

        val data = dataSource?.let {
            dataSource.readAsync(request.start, request.end).await()
        }

        if (data != null) {
            // NO_WRAP keeps the encoded data on a single line with no inserted line breaks.
            val base64Data = Base64.encodeToString(data, Base64.NO_WRAP)
            return FetchResponseMessage.Response(base64Data)
        }

        throw FetchFailedException()
    }

    suspend fun handleIncomingRequestAsync(request: FetchRequestMessage): FetchResponseMessage {
        return when (request) {
            is FetchRequestMessage.Request -> {
                handleFetchChunkRequestAsync(request);
            }
        }
    }

    fun setDataSourceProvider(provider: DataSourceProvider) {
        this.dataSourceProvider = provider
    }
}
