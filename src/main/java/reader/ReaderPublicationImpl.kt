/*
 * Wraps one loaded publication: it keeps the metadata and spine handed over at construction and
 * asks the publication channel for resource bytes and navigation when they are needed. Each fetch
 * is a suspend function that catches any Throwable, wraps it, and returns a Result. The
 * callback-style overrides hand that Result to convertToCallbacksWithValue along with the caller's
 * onSuccess and onError. Every request to the channel is keyed by publicationId.
 */
package reader

import app.cache.Result
import app.cache.convertToCallbacksWithValue
import app.locator.SimpleLocatorData
import app.contentdocument.PublicationData
import app.render.errors.TypedException
import app.render.errors.wrap
import app.channel.ContentPositionTimelineInteractor
import app.channel.ReaderPublicationChannel
import app.channel.SyncMediaTimelineInteractor
import app.channel.TtsInteractor
import com.telnetro.readingsystem.base.EpubMetadataSource
import com.telnetro.readingsystem.base.PositionedItem
import com.telnetro.readingsystem.base.PublicationHandle
import com.telnetro.readingsystem.base.ReaderEventListener
import com.telnetro.readingsystem.base.ReaderPublicationData
import com.telnetro.readingsystem.base.ReaderPublicationNavigationData
import com.telnetro.readingsystem.base.ReadingSystemApi
import com.telnetro.readingsystem.base.SharedIntHolder
import com.telnetro.readingsystem.base.SyncMediaFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

open class ReaderPublicationImpl internal constructor(
    val publicationId: Int,
    internal val dataSourceId: Int,
    internal val engine: ReadingSystemApi,
    publicationData: PublicationData,
    protected val publicationChannel: ReaderPublicationChannel,
    protected val syncMediaChannel: SyncMediaTimelineInteractor,
    private val ttsChannel: TtsInteractor,
    readerPublicationData: ReaderPublicationData,
    private val contentPositionTimelineChannel: ContentPositionTimelineInteractor,
) : PublicationHandle, CoroutineScope {
    /**
     * Reads the ids, publication data and reader data from a PublicationLoadedResponse and
     * forwards them, with the given channels and engine, to the primary constructor.
     */
    internal constructor(
        response: PublicationLoadedResponse,
        readerPublicationChannel: ReaderPublicationChannel,
        ttsChannel: TtsInteractor,
        syncMediaChannel: SyncMediaTimelineInteractor,
        engine: ReadingSystemApi,
        contentPositionTimelineChannel: ContentPositionTimelineInteractor
    ) : this(
        publicationId = response.getPublicationId(),
        dataSourceId = response.getDataSourceId(),
        engine = engine,
        publicationData = response.getPublicationData(),
        publicationChannel = readerPublicationChannel,
        syncMediaChannel = syncMediaChannel,
        ttsChannel = ttsChannel,
        readerPublicationData = response.getReaderPublicationData(),
        contentPositionTimelineChannel = contentPositionTimelineChannel
    )

    /**
     * Wraps publicationData; getPublicationData returns this holder as the EpubMetadataSource.
     */
    private val navigationState = PublicationDataHolder(publicationData)
    /**
     * Each spine entry looks up its navigation item by sourceContentDocumentIndexInSpine, so
     * navigationState must already be assigned above; an index outside the spine throws during
     * construction.
     */
    private val spineItems = readerPublicationData.spine.map { readerDocumentData ->
        val sourceContentDocument = getPublicationData().spine[readerDocumentData.sourceContentDocumentIndexInSpine]

        ReaderDocument(this, readerDocumentData, sourceContentDocument)
    }

    /**
     * These values are read from readerPublicationData once at construction, and the getters below
     * return the stored references.
     */
    private val availableSyncMediaFormats = readerPublicationData.availableSyncMediaFormats
    private val defaultLocatorUrl = readerPublicationData.defaultLocatorUrl
    private val contentPositionTimelineUnits =
        readerPublicationData.availableContentPositionTimelineUnits

    /**
     * Every read returns Dispatchers.Main, so coroutines started in this scope run on the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override fun getDefaultLocatorUrl(): String {
        return defaultLocatorUrl
    }

    override fun getAvailableSyncMediaFormats(): List<SyncMediaFormat> {
        return availableSyncMediaFormats
    }

    override fun getSpineItems(): List<PositionedItem> {
        return spineItems
    }

    override fun fetchResourceData(
        resourceUrl: String,
        onSuccess: (ByteArray) -> Unit,
        onError: (TypedException) -> Unit
    ) {
        // The bytes come from the open fetchResourceBytes, so a subclass that overrides it changes
        // what onSuccess receives here.
        suspend fun doLoadResource(): Result<ByteArray> {
            return fetchResourceBytes(resourceUrl)
        }

        // The suspend lambda produces a Result<ByteArray>, which is passed to
        // convertToCallbacksWithValue together with both callbacks.
        convertToCallbacksWithValue({ doLoadResource() },
            onSuccess = onSuccess,
            onError = onError)
    }

    override fun getPublicationData(): EpubMetadataSource {
        return navigationState
    }

    override fun fetchPublicationNavigation(
        onSuccess: (ReaderPublicationNavigationData) -> Unit,
        onError: (TypedException) -> Unit
    ) {
        convertToCallbacksWithValue(
            {
                // With no arguments, this call resolves to the private suspend overload below, not
                // to this callback method, so it does not recurse.
                fetchPublicationNavigation()
            },
            onSuccess = onSuccess,
            onError = onError
        )
    }

    /**
     * Each call builds a new ContentLocation bound to this publication and its channel.
     */
    override fun openLocator(locator: SimpleLocatorData): ReaderEventListener {
        return ContentLocation(locator, publicationChannel, this)
    }

    // Hands out the next value of a counter shared by all publications.
    fun nextId(): Int {
        // Postfix increment returns the current value and then raises the holder by one: if the
        // holder is 5, this returns 5 and leaves 6.
        return SharedIntHolder.value++
    }

    /**
     * Any Throwable from the channel becomes Result.Failure(ex.wrap()), so callers get a Result
     * instead of a thrown exception.
     */
    open suspend fun fetchResourceBytes(resourceUrl: String): Result<ByteArray> {
        return try {
            val resourceData = publicationChannel.fetchResourceData(publicationId, resourceUrl)
            Result.Success(resourceData)
        } catch (ex: Throwable) {
            Result.Failure(ex.wrap())
        }
    }

    private suspend fun fetchPublicationNavigation(): Result<ReaderPublicationNavigationData> {
        return try {
            // Navigation is requested by publicationId alone, and failures are wrapped the same
            // way as in fetchResourceBytes.
            val response = publicationChannel.fetchPublicationNavigation(publicationId)
            Result.Success(response)
        } catch (ex: Throwable) {
            Result.Failure(ex.wrap())
        }
    }
}
