/*
 * Sends publication-load requests and a configuration notification to the native reading-system
 * engine over the READING_SYSTEM_ENGINE bridge channel. Both load methods take their settings from
 * the session options, build a typed request keyed by the caller's handleId, and suspend until the
 * dispatcher's reply arrives. They then cast that reply to the matching load notification and
 * repackage it as a PublicationLoadedResponse. applyLicenseOptions instead sends a notification
 * without awaiting any reply.
 */
package app.channel

import app.engine.notification.EngineNotification.ConfigurationNotification
import app.engine.notification.LoadNotification.LoadEpubNotification
import app.engine.notification.LoadNotification.LoadPdfNotification
import app.engine.notification.LoadRequest.LoadEpubRequest
import app.engine.notification.LoadRequest.LoadPdfRequest
import app.engine.notification.ReadingSystemEngineLicenseOptions
import app.engine.notification.WebClientOptions
import app.nativebridge.NativeBridgeChannelId
import com.telnetro.readingsystem.base.ReadingSessionConfig
import com.telnetro.readingsystem.base.ReadingSessionSourceBase.ReadingSessionSourceImpl
import reader.PublicationLoadedResponse

class ReadingSystemEngineChannel: BaseInteractor() {

    /**
     * Declared lateinit, so it must be assigned before anything reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var licenseEventHandler: LicenseEventHandler

    override fun getType(): NativeBridgeChannelId = NativeBridgeChannelId.READING_SYSTEM_ENGINE

    suspend fun loadPdf(handleId: Int, options: ReadingSessionConfig): PublicationLoadedResponse {

        val readingSessionOptions = options.readingSessionOptions
        val publicationOptions = options.publicationOptions
        val readerPublicationOptions = options.readerPublicationOptions
        // The byte length of the publication's data source goes into the request, so the size
        // travels together with handleId.
        val dataSourceSize = options.publicationDataSource.length()

        val message = LoadPdfRequest(
                dataSourceId = handleId,
                dataSourceSize = dataSourceSize,
                readingSessionOptions = readingSessionOptions,
                pdfPublicationOptions = publicationOptions,
                pdfReaderPublicationOptions = readerPublicationOptions)

        val response = dispatcher.sendRequest(message, type).await()
        // The cast throws ClassCastException if any other message type comes back; handleId is
        // echoed into the result, and the last argument is always an empty list.
        val data = response as LoadPdfNotification
        return PublicationLoadedResponse(data.publicationId, handleId, data.readerPublication, data.publication, emptyList())
    }

    suspend fun loadEpub(handleId: Int, options: ReadingSessionSourceImpl): PublicationLoadedResponse {
        val readerPublicationOptions = options.readerPublicationOptions
        val readingSessionOptions = options.readingSessionOptions
        val zipResourceProviderOptions = options.zipResourceProviderOptions
        val dataSourceSize = options.dataSourceSize

        // Encryption methods cross the bridge only as their name strings, in the same order; e.g.
        // two methods become a two-element list of strings.
        val encryptionMethodNames = options.encryptionMethods.map { it.name }

        val message = LoadEpubRequest(
                dataSourceId = handleId,
                dataSourceSize = dataSourceSize,
                encryptionMethodNames = encryptionMethodNames,
                epubReaderPublicationOptions = readerPublicationOptions,
                readingSessionOptions = readingSessionOptions,
                zipResourceProviderOptions = zipResourceProviderOptions)

        val response = dispatcher.sendRequest(message, type).await()
        val data = response as LoadEpubNotification
        return PublicationLoadedResponse(data.publicationId, handleId, data.readerPublication, data.publication, emptyList())
    }

    internal fun applyLicenseOptions(licenseOptions: ReadingSystemEngineLicenseOptions) {
        // No reply is awaited, and apart from the license options the notification always carries
        // fixed flags: iOS touch events off and WebClientOptions(true, false).
        sendNotification(ConfigurationNotification(
                licenseOptions = licenseOptions,
                useTouchEventsOnIos = false,
                webClientOptions = WebClientOptions(true, false)
        ))
    }
}
