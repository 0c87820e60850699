/*
 * Represents an EPUB publication that serves resource bytes and builds media-overlay sync-media
 * timelines on top of the shared reader publication base. Resource reads go to an injected fetcher
 * when one is given, and otherwise fall back to the base class. Timeline creation checks that
 * every document belongs to this publication, sends the spine indexes to the publication channel
 * under a fresh timeline id, and wraps the reply in a Timeline bound to the sync-media channel.
 * Callback-style overloads wrap the suspend versions through convertToCallbacksWithValue.
 */
package reader

import android.net.Uri
import app.cache.Fetcher
import app.cache.Result
import app.cache.convertToCallbacksWithValue
import app.channel.ContentPositionTimelineInteractor
import app.channel.ReaderPublicationChannel
import app.channel.SyncMediaTimelineInteractor
import app.channel.TtsInteractor
import app.layout.penalty.EpubReaderPublicationOptions
import app.publication.epub.EpubPublicationData
import app.reader.response.ReaderResponse.CreateEpubSyncMediaTimelineResponse
import app.render.errors.TypedException
import app.render.errors.WrongDocumentException
import app.render.errors.wrap
import com.telnetro.readingsystem.base.AudioRendererConfig
import com.telnetro.readingsystem.base.EpubPublicationMetadata
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineFactory
import com.telnetro.readingsystem.base.PositionedItem
import com.telnetro.readingsystem.base.ReadingSystemApi
import com.telnetro.readingsystem.base.RendererMarker
import com.telnetro.readingsystem.base.ResourceByteTransformer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpubReaderPublicationImpl(
    response: PublicationLoadedResponse,
    options: EpubReaderPublicationOptions,
    encryptionMethods: List<ResourceByteTransformer> = listOf(),
    readerPublicationChannel: ReaderPublicationChannel,
    engine: ReadingSystemApi,
    syncMediaChannel: SyncMediaTimelineInteractor,
    ttsChannel: TtsInteractor,
    contentPositionTimelineChannel: ContentPositionTimelineInteractor,
    // Allows passing a custom resource fetcher.
    private val resourceSource: Fetcher? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ReaderPublicationImpl(response, readerPublicationChannel, ttsChannel, syncMediaChannel, engine, contentPositionTimelineChannel),
    MediaOverlaySyncMediaTimelineFactory {

    /**
     * Mutable, so the options can be swapped after construction.
     */
    var configOptions = options

    /**
     * Transformers keyed by their name; if two share a name, associateBy keeps the last one.
     */
    internal val encryptionMethodsByName: Map<String, ResourceByteTransformer> =
        encryptionMethods.associateBy(ResourceByteTransformer::name)

    /**
     * Null when the response has no publication data or that data is not EPUB data.
     */
    private val coverImageUrl = response.publicationData?.let { it as? EpubPublicationData }?.coverImageUrl

    /**
     * Requires the base publication metadata to be EpubPublicationMetadata; otherwise this cast
     * throws while the object is being constructed.
     */
    private val metadata = getPublicationData().publicationMetadata as EpubPublicationMetadata

    override fun fetchResourceData(
        resourceUrl: String,
        onSuccess: (ByteArray) -> Unit,
        onError: (TypedException) -> Unit,
    ) {
        // Runs the suspend fetch and routes its Success or Failure to the matching callback.
        convertToCallbacksWithValue({
            fetchResourceBytes(resourceUrl)
        }, onSuccess, onError)
    }

    override fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<PositionedItem>,
        onSuccess: (RendererMarker) -> Unit,
        onError: (TypedException) -> Unit,
        progressCallback: (Double) -> Unit,
    ) {
        // Uses a default AudioRendererConfig for callers that do not supply one.
        createMediaOverlaySyncMediaTimeline(
            readerDocuments,
            AudioRendererConfig(),
            onSuccess,
            onError,
            progressCallback,
        )
    }

    override suspend fun fetchResourceBytes(resourceUrl: String): Result<ByteArray> {
        // Without a custom fetcher the base class resolves the URL itself.
        resourceSource ?: return super.fetchResourceBytes(resourceUrl)

        return try {
            // Drop the first two path segments of the resource URL.
            val resourcePathSegments = Uri.parse(resourceUrl).pathSegments.drop(2)

            // For example, a path of /a/b/text/ch1.xhtml loses a and b and becomes text/ch1.xhtml,
            // which is the path passed to the fetcher.
            val resourcePath = resourcePathSegments.joinToString("/")

            // The blocking fetch and byte read run on the IO dispatcher, not on the caller's
            // context.
            val resourceBytes = withContext(ioDispatcher) {
                resourceSource.fetch(resourcePath).readBytes()
            }

            Result.Success(resourceBytes)

        } catch (e: Exception) {
            // Any exception from parsing or fetching becomes a wrapped Failure instead of
            // propagating.
            Result.Failure(e.wrap())
        }
    }

    suspend fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<PositionedItem>,
        config: AudioRendererConfig,
        progressCallback: (Double) -> Unit,
    ): Result<RendererMarker> {
        // mapNotNull drops documents whose spineIndex is null, so those add no index to the
        // request.
        val spineIndexes = readerDocuments.mapNotNull {
            if (it.publication == this) {
                it.spineIndex
            } else {
                // Returns from the whole function, so a single foreign document fails the request
                // before any id is allocated or any channel call is made.
                return Result.Failure(WrongDocumentException())
            }
        }
        // The id is drawn before the request, so both the channel and the returned Timeline use
        // the same value.
        val timelineId = nextId()
        // Catches Throwable, so any error from the channel call becomes a wrapped Failure.
        val result: Result<CreateEpubSyncMediaTimelineResponse> = try {
            val response = publicationChannel.createEpubSyncMediaTimeline(
                syncMediaTimelineId = timelineId,
                publicationId = publicationId,
                readerDocumentIndexes = spineIndexes,
                audioRendererConfig = config,
                progressCallback = progressCallback,
            )
            Result.Success(response)
        } catch (e: Throwable) {
            Result.Failure(e.wrap())
        }

        // Runs after both success and failure, so the progress listener for this timeline id is
        // removed whatever the outcome.
        publicationChannel.removeProgressListener(timelineId)

        return when (result) {
            is Result.Success -> Result.Success(
                Timeline(
                    timelineId,
                    result.data.syncMediaTimelineData,
                    syncMediaChannel
                )
            )
            is Result.Failure -> Result.Failure(result.exception)
        }
    }

    /**
     * Callback form of the suspend overload that lets the caller choose the audio configuration.
     */
    fun createMediaOverlaySyncMediaTimeline(
        readerDocuments: List<PositionedItem>,
        config: AudioRendererConfig,
        onSuccess: (RendererMarker) -> Unit,
        onError: (TypedException) -> Unit,
        progressCallback: (Double) -> Unit,
    ) {
        convertToCallbacksWithValue({
            createMediaOverlaySyncMediaTimeline(
                readerDocuments,
                config,
                progressCallback,
            )
        }, onSuccess, onError)
    }
}
