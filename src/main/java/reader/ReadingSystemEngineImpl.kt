package reader

import app.cache.ByteSource
import app.cache.Result
import app.cache.convertToCallbacksWithValue
import app.channel.LicenseEventHandler
import app.channel.InteractorHub
import app.channel.InteractorRegistry
import app.channel.PublicationProvider
import app.channel.DataSourceProvider
import app.channel.ReaderPublicationChannel
import app.channel.ReadingSystemEngineChannel
import app.channel.SyncMediaProvider
import app.engine.notification.EngineNotification.CreateSyncMediaPlayerNotification
import app.engine.notification.EngineNotification.UnloadPublicationNotification
import app.reader.callbacks.LicenseEventListener
import app.render.errors.TypedException
import app.render.errors.wrap
import app.search.AnnotationSearchService
import app.search.api.TextSearchApi
import com.telnetro.readingsystem.base.EngineEventType
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineFactory
import com.telnetro.readingsystem.base.MediaPlaybackControl
import com.telnetro.readingsystem.base.PublicationHandle
import com.telnetro.readingsystem.base.ReaderListener
import com.telnetro.readingsystem.base.ReaderNavigator
import com.telnetro.readingsystem.base.ReadingSessionConfig
import com.telnetro.readingsystem.base.ReadingSessionSourceBase.ReadingSessionSourceImpl
import com.telnetro.readingsystem.base.ReadingSystemApi
import com.telnetro.readingsystem.base.RendererMarker
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Default implementation for initializing reading systems
 */ 
class ReadingSystemEngineImpl(
  private val storage: DataSourceRegistry,
  private val readingSystemChannels: InteractorHub
) : CoroutineScope, ReadingSystemApi,
  DataSourceProvider,
  LicenseEventHandler,
  PublicationProvider,
  SyncMediaProvider {

    // Registers this engine instance with the channels it serves.
    init {
        (readingSystemChannels as InteractorRegistry).run {
            getRandomAccessDataSourceChannel().setDataSourceProvider(this@ReadingSystemEngineImpl)
            getReadingSystemEngineChannel().licenseEventHandler = this@ReadingSystemEngineImpl
            getReaderPublicationChannel().setPublicationProvider(this@ReadingSystemEngineImpl)
            getSyncMediaTimelineInteractor().setPlayerProvider(this@ReadingSystemEngineImpl)
        }
    }

    /**
     * With a SupervisorJob, a failing load launched in this scope does not cancel other loads
     * running alongside it.
     */
    private val job: CompletableJob = SupervisorJob()

    /**
     * Work launched here runs on Dispatchers.Default, so callbacks given to loadEpub
     * are called on a background thread, not the caller's thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private val listeners: MutableList<LicenseEventListener> = mutableListOf()

    /**
     * These are the same interactor instances registered in the first init block, viewed through
     * their channel types.
     */
    private val publicationChannel: ReaderPublicationChannel = (readingSystemChannels as InteractorRegistry).getReaderPublicationChannel()
    private val engineChannel: ReadingSystemEngineChannel = (readingSystemChannels as InteractorRegistry).getReadingSystemEngineChannel()
    private val readerView: ReaderNavigator = ReaderViewImpl((readingSystemChannels as InteractorRegistry).getViewChannel(), (readingSystemChannels as InteractorRegistry).getAnnotationInteractor(), this)

    private val textSearch: TextSearchApi

    /**
     * The search service is registered on the document search channel before it is exposed, so it
     * receives search agent events from the start.
     */
    init {
        val timeline = (readingSystemChannels as InteractorRegistry).getReaderDocumentSearchChannel()
        val annotationSearch = AnnotationSearchService(timeline)
        timeline.setSearchAgentListener(annotationSearch)
        textSearch = annotationSearch
    }

    /**
     * Each license event type goes to a different listener method, and listeners are called in the
     * order they were added. Any other event type is ignored.
     */
    override fun onLicenseEvent(licenseEngineEventData: LicenseEngineEventData) {
        when (licenseEngineEventData.eventType) {
            EngineEventType.LICENSE_READING_SESSION_BLOCKED -> {
                this.listeners.forEach {
                    it.onReadingSessionBlocked(licenseEngineEventData)
                }
            }

            EngineEventType.LICENSE_READING_SESSION_CONTINUED -> {
                this.listeners.forEach {
                    it.onReadingSessionContinued(licenseEngineEventData)
                }
            }

            EngineEventType.LICENSE_READING_SESSION_OFFLINE -> {
                this.listeners.forEach {
                    it.onReadingSessionOffline(licenseEngineEventData)
                }
            }

            EngineEventType.LICENSE_READING_SESSION_PENDING -> {
                this.listeners.forEach {
                    it.onReadingSessionPending(licenseEngineEventData)
                }
            }

            EngineEventType.LICENSE_READING_SESSION_STARTED -> {
                this.listeners.forEach {
                    it.onReadingSessionStarted(licenseEngineEventData)
                }
            }

            else -> {}
        }
    }

    /**
     * Default implementation for requesting reading system specific PDF loading
     */
    override fun loadPdf(
        config: ReadingSessionConfig,
        onSuccess: (ReaderListener) -> Unit,
        onError: (TypedException) -> Unit
    ) {
        // The PDF load runs as a suspend call, and its Result is turned into exactly one of
        // onSuccess or onError.
        this.convertToCallbacksWithValue({ loadPdfSuspend(config) }, onSuccess, onError)
    }

    /**
     * Unloads a publication created by this engine. Fails if the publication is currently being rendered
     * inside the reader view.
     */
    override fun unloadPublication(readerPublication: PublicationHandle) {
        // A handle from another engine or another implementation fails with
        // IllegalArgumentException before any storage is touched.
        require(readerPublication is ReaderPublicationImpl && readerPublication.engine == this) {
            "Reader publication was not created by this instance of ReadingSystemEngine!"
        }
        // A publication that is no longer stored is ignored, so a second unload of the same handle
        // does nothing.
        if (storage.publications.containsValue(readerPublication)) {
            // The render check runs before anything is removed, so a failed check
            // (IllegalStateException) leaves storage and listeners unchanged.
            check(readerView.getReaderDocuments().none { it.publication == readerPublication }) {
                "That reader publication is currently being rendered inside this engine readerView"
            }

            storage.unregisterDataSource(readerPublication.dataSourceId)
            storage.publications.remove(readerPublication.publicationId)

            // Sent only after local storage is cleared, so listeners reacting to the notification
            // no longer find the publication through getPublication.
            engineChannel.sendNotification(UnloadPublicationNotification(readerPublication.publicationId))
        }
    }

    /**
     * Default implementation for getting stored publications
     */
    override fun getPublications(): List<PublicationHandle> {
        // Returns a snapshot list, so later loads or unloads do not change a list already
        // returned.
        return storage.publications.values.toList()
    }

    /**
     * Default implementation for retrieving registered [SyncMediaTimeline] instance
     */
    override fun getSyncMediaPlayer(id: Int): MediaSyncTimeline? {
        return storage.syncMediaPlayers[id]
    }

    /**
     * Returns the registered data source with the given id.
     */
    override fun getDataSource(id: Int): ByteSource? {
        return storage.dataSources[id]
    }
    
    /**
     * Returns the reader view of this engine.
     */
    override fun getReaderView(): ReaderNavigator {
        return readerView
    }
    
    /**
     * Creates a sync media player for a timeline created by this engine, announces it on the engine channel
     * and stores it under its id.
     */
    override fun createSyncMediaPlayer(timeline: RendererMarker, options: SyncMediaPlayerInitOptions): MediaPlaybackControl {
        // Only Timeline instances carry the id needed for the player notification below.
        require(timeline is Timeline) {
            "Timeline instance was not created by this ReadingSystem"
        }
        val syncTimeline = MediaSyncTimeline(timeline, options, readingSystemChannels.getSyncMediaTimelineInteractor())
        // The player is announced before it is stored, so getSyncMediaPlayer returns null for this id
        // until the next line runs.
        engineChannel.sendNotification(CreateSyncMediaPlayerNotification(syncTimeline.options, syncTimeline.id, syncTimeline.timeline.id))

        // Stored under the id of the new sync timeline, not under the id of the timeline it wraps.
        storage.syncMediaPlayers[syncTimeline.id] = syncTimeline
        return syncTimeline
    }
    
    /**
     * Default implementation for retrieving a loaded [PublicationHandle] instance using its [publicationId]
     */
    override fun getPublication(publicationId: Int): ReaderPublicationImpl? {
        return storage.publications[publicationId]
    }
    
    /**
     * Adds a listener for license reading session events.
     */
    override fun addLicenseEventListener(listener: LicenseEventListener) {
        // Duplicates are not filtered, so adding the same listener twice delivers every event to
        // it twice.
        this.listeners.add(listener)
    }
    
    /**
     * Returns the text search API of this engine.
     */
    override fun getTextSearch(): TextSearchApi {
        return this.textSearch
    }
    
    /**
     * Loads a publication from the given config and reports the result through the callbacks.
     */
    override fun loadEpub(
        config: ReadingSessionSourceImpl,
        onSuccess: (MediaOverlaySyncMediaTimelineFactory) -> Unit,
        onError: (TypedException) -> Unit
    ) {
        // Track the dataSourceId for potential cleanup
        var dataSourceId = -1

        // Launch within the engine's CoroutineScope
        launch {
            // Every Throwable, including a failure from the registration itself, becomes a
            // Failure, so the launched coroutine never ends with an exception.
            val result = try {
                // Register the data source and get the ID
                dataSourceId = storage.registerDataSource(config.publicationDataSource)

                // Stamped after the data source is registered and before the load request is sent.
                Clock.lastLoadStartTime = Calendar.getInstance().timeInMillis

                val publicationInfo: PublicationLoadedResponse = engineChannel.loadEpub(dataSourceId, config)

                val publication = EpubReaderPublicationImpl(
                    response = publicationInfo,
                    options = config.readerPublicationOptions,
                    encryptionMethods = config.encryptionMethods,
                    readerPublicationChannel = publicationChannel,
                    engine = this@ReadingSystemEngineImpl,
                    syncMediaChannel = readingSystemChannels.getSyncMediaTimelineInteractor(),
                    ttsChannel = readingSystemChannels.getTtsInteractor(),
                    contentPositionTimelineChannel = readingSystemChannels.getContentPositionInteractor()
                )

                // The publication becomes visible to getPublication and getPublications only after the
                // load response has been received.
                storage.registerPublication(publication)
                Result.Success(publication)
            } catch (error: Throwable) {
                // Convert to TypedException if needed
                Result.Failure(wrap(error))
            }

            // onError runs before the data source is unregistered, so code inside the callback may
            // still see it registered. If registration threw, dataSourceId is still -1 and that
            // value is passed to unregisterDataSource.
            when (result) {
                is Result.Success -> onSuccess(result.data)
                is Result.Failure -> {
                    // Notify the caller of the error
                    onError(result.exception)

                    // Clean up the registered data source since loading failed
                    storage.unregisterDataSource(dataSourceId)
                }
            }
        }
    }

    /**
     * Handles loading a PDF reading session.
     */
    suspend fun loadPdfSuspend(config: ReadingSessionConfig): Result<ReaderListener> {
        // Track the dataSourceId for potential cleanup
        var dataSourceId = -1

        // The cleanup below is kept outside try, so it runs once for any failure. On success, the
        // data source stays registered for the new publication.
        val result = try {
            // Register the data source and get the ID
            dataSourceId = storage.registerDataSource(config.publicationDataSource)

            Clock.lastLoadStartTime = Calendar.getInstance().timeInMillis

            // Load the PDF using the engine channel
            val publicationInfo: PublicationLoadedResponse = this.engineChannel.loadPdf(dataSourceId, config)

            // Unlike the EPUB path, no encryption methods are passed to this publication.
            val publication = PublicationImpl(
                publicationInfo,
                config.readerPublicationOptions,
                this.publicationChannel,
                readingSystemChannels.getTtsInteractor(),
                readingSystemChannels.getSyncMediaTimelineInteractor(),
                this,
                readingSystemChannels.getContentPositionInteractor()
            )

            storage.registerPublication(publication)
            Result.Success(publication)
        } catch (error: Throwable) {
            Result.Failure(wrap(error))
        }

        // Only a failed load releases its data source. For example, if registration returns 5 and
        // loadPdf throws, data source 5 is unregistered. If registration itself throws, -1 is
        // passed instead.
        if (result is Result.Failure) {
            storage.unregisterDataSource(dataSourceId)
        }

        return result
    }
    
}
