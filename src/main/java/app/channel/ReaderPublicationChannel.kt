/*
 * Connects reader-publication calls to the native side through the inherited dispatcher. Each
 * suspend method builds a request, sends it with this channel's type, awaits the reply and casts
 * it to the expected response, so a reply of another kind throws ClassCastException. Resource data
 * arrives as one start response and then zero or more next responses; each is decoded from Base64
 * into a single ByteArrayOutputStream until a part reports done. Progress callbacks for sync media
 * timelines stay in progressListeners until removed, and decrypting needs setPublicationProvider
 * to have run first.
 */
package app.channel

import android.util.Base64
import app.locator.SimpleLocatorData
import app.nativebridge.NativeBridgeChannelId
import app.nativebridge.NativeMessage
import app.reader.response.ReaderResponse.CreateEpubSyncMediaTimelineResponse
import app.reader.response.ReaderResponse.FetchNavigationItemReferencesResponse
import app.reader.response.ReaderResponse.PublicationNavigationResponse as NavigationResponse
import app.reader.response.ReaderResponse.ResourceStreamNextResponse
import app.reader.response.ReaderResponse.ResourceStreamStartResponse
import app.reader.response.ReaderPublicationRequest.CreateEpubSyncMediaTimelineRequest
import app.reader.response.ReaderPublicationRequest.FetchNavigationItemReferencesRequest
import app.reader.response.ReaderPublicationRequest.NavigationRequest
import app.reader.response.ReaderPublicationRequest.ResourceStreamNextRequest
import app.reader.response.ReaderPublicationRequest.ResourceStreamStartRequest
import app.reader.response.DecryptResourceResponseMessage.DecryptResourceResponse
import app.reader.response.DecryptResourceMessage
import app.reader.response.DecryptResourceMessage.DecryptResourceRequest
import com.telnetro.readingsystem.base.AudioRendererConfig
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResultData
import com.telnetro.readingsystem.base.ReaderPublicationNavigationData
import errors.DecryptFailedException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import reader.EpubReaderPublicationImpl
import kotlin.coroutines.CoroutineContext

class ReaderPublicationChannel(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseInteractor(), CoroutineScope {

    override fun getType() = NativeBridgeChannelId.READER_PUBLICATION
    /**
     * The getter builds a new context on each access, but every one pairs Dispatchers.Default with
     * the same SupervisorJob, so a failing child in this scope doesn't cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job
    private val job: CompletableJob = SupervisorJob()
    /**
     * Filled by createEpubSyncMediaTimeline and emptied only by removeProgressListener; a second
     * registration under the same timeline id replaces the earlier callback.
     */
    internal val progressListeners: MutableMap<Int, (progress: Double) -> Unit> = mutableMapOf()
    private var publicationProvider: PublicationProvider? = null

    suspend fun fetchPublicationNavigation(publicationId: Int): ReaderPublicationNavigationData {
        return (dispatcher.sendRequest(
            NavigationRequest(publicationId), type
        ).await() as NavigationResponse).publicationNavigation
    }

    @Throws(DecryptFailedException::class)
    internal fun decryptResource(data: DecryptResourceMessage): NativeMessage {
        return when(data) {
            is DecryptResourceRequest -> {
                // Until setPublicationProvider is called, publicationProvider is null and every
                // decrypt request fails.
                val book = publicationProvider?.getPublication(data.publicationId) as? EpubReaderPublicationImpl
                // An unknown publication, a publication that isn't an EpubReaderPublicationImpl,
                // or an unregistered encryption method name all leave the result null and end in
                // DecryptFailedException.
                val decryptedData = book?.encryptionMethodsByName?.get(data.encryptionMethodName)?.let {
                    // The payload must be Base64 without line breaks; malformed input makes
                    // Base64.decode throw IllegalArgumentException, which escapes instead of
                    // DecryptFailedException.
                    val encryptedData = Base64.decode(data.base64, Base64.NO_WRAP)
                    it.transform(encryptedData, data.resourceMetadata, data.quabeTecInfo)
                }
                if (decryptedData != null) {
                    // The decrypted bytes are sent back Base64-encoded with NO_WRAP, matching how
                    // requests arrive.
                    val base64 = Base64.encodeToString(decryptedData, Base64.NO_WRAP)
                    DecryptResourceResponse(base64)
                } else {
                    throw DecryptFailedException()
                }
            }
        }
    }

    suspend fun createEpubSyncMediaTimeline(
        syncMediaTimelineId: Int,
        publicationId: Int,
        readerDocumentIndexes: List<Int>,
        audioRendererConfig: AudioRendererConfig,
        progressCallback: ((progress: Double) -> Unit)
    ): CreateEpubSyncMediaTimelineResponse {
        // The callback is registered before the request goes out, so it is in the map for the
        // whole await, and it stays there after the response until removeProgressListener is
        // called.
        progressListeners[syncMediaTimelineId] = progressCallback
        val data = CreateEpubSyncMediaTimelineRequest(
            syncMediaTimelineId,
            publicationId,
            readerDocumentIndexes,
            audioRendererConfig.audioRendererOptions
        )
        return dispatcher.sendRequest(data, type).await() as CreateEpubSyncMediaTimelineResponse
    }

    suspend fun fetchNavigationItemReferences(publicationId: Int, locator: SimpleLocatorData, options: FetchNavigationItemReferencesOptions): FetchNavigationItemReferencesResultData {
        val data = FetchNavigationItemReferencesRequest(
            publicationId,
            locator,
            options
        )
        return (dispatcher.sendRequest(data, type).await() as FetchNavigationItemReferencesResponse).result
    }

    // Fetch the remaining chunks of a resource stream and write the decoded data into the outputStream
    suspend fun prepareOutputStreamAsync(streamId: Int, stream: ByteArrayOutputStream) {
        // The loop always sends at least one next request. If the start part had done=false and
        // the next parts are A (done=false) and B (done=true), exactly two requests are sent.
        var hasMoreParts = true
        while (hasMoreParts) {
            val partResponse = fetchNextStreamPartAsync(streamId)

            // Decoding and writing run on ioDispatcher; a part with null base64 adds no bytes but
            // still counts toward ending the loop.
            withContext(ioDispatcher) {
                partResponse.base64?.let { base64 ->
                    stream.write(Base64.decode(base64, Base64.NO_WRAP))
                }
            }
            hasMoreParts = !partResponse.done
        }
    }

    suspend fun fetchResourceData(publicationId: Int, resourceUrl: String): ByteArray {
        val request = ResourceStreamStartRequest(publicationId, resourceUrl)
        // The streamId in this start response is the key that every later
        // ResourceStreamNextRequest uses.
        val startResponse = dispatcher.sendRequest(request, type).await() as ResourceStreamStartResponse
        val stream = ByteArrayOutputStream()

        withContext(ioDispatcher) {
            startResponse.base64?.let { base64 ->
                stream.write(Base64.decode(base64, Base64.NO_WRAP))
            }
        }
        // When the start response already has done=true, its own bytes are the whole resource and
        // no next request is made.
        if (!startResponse.done) {
            prepareOutputStreamAsync(startResponse.streamId, stream)
        }
        // Returns an empty array if every part carried null base64.
        return stream.toByteArray()
    }

    // Fetch the next binary stream chunk for a stream that's in progress.
    suspend fun fetchNextStreamPartAsync(streamId: Int): ResourceStreamNextResponse {
        val data = ResourceStreamNextRequest(streamId)
        return dispatcher.sendRequest(data, type).await() as ResourceStreamNextResponse
    }

    fun removeProgressListener(syncMediaTimelineId: Int) {
        // Removing an id that was never registered, or was already removed, does nothing.
        progressListeners.remove(syncMediaTimelineId)
    }

    fun setPublicationProvider(provider: PublicationProvider) {
        // Replaces any earlier provider; later decrypt requests look up publications only through
        // the new one.
        this.publicationProvider = provider
    }
}
