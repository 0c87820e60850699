package app.engine.notification

import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Messages whose type starts with "IReadingSystemEngine".
 */
internal sealed class EngineNotification(type: String) : NativeMessage(type) {

    /**
     * Adds nothing beyond the base type field; subclasses append their own fields after it.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * Sent as one message carrying the license options, the iOS touch flag and the web client
     * options.
     */
    class ConfigurationNotification(
        private val licenseOptions: ReadingSystemEngineLicenseOptions,
        private val useTouchEventsOnIos: Boolean,
        private val webClientOptions: WebClientOptions
    ) : EngineNotification("IReadingSystemEngineConfigurationNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)

            // Both nested option writers emit only fields, so each object is opened and closed
            // around them.
            generator.B0("licenseOptions")
            generator.a1()
            licenseOptions.serialize(generator = generator)
            generator.y0()

            generator.B0("useTouchEventsOnIos")
            generator.v0(useTouchEventsOnIos)

            generator.B0("webClientOptions")
            generator.a1()
            webClientOptions.serialize(generator)
            generator.y0()
        }

        internal companion object {
            /**
             * All three properties are required, and the two option values must be objects.
             */
            fun parse(node: q_2): ConfigurationNotification {
                val licenseOptions =
                    node.A("licenseOptions") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'licenseOptions'")
                if (licenseOptions !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing ReadingSystemEngineLicenseOptions. Actual: $licenseOptions")
                }
                val licenseOptionsValue = ReadingSystemEngineLicenseOptions.parse(licenseOptions)

                val useTouchEventsOnIos =
                    node.A("useTouchEventsOnIos") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'useTouchEventsOnIos'")
                val useTouchEventsOnIosValue = useTouchEventsOnIos.j()

                val webClientOptions =
                    node.A("webClientOptions") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'webClientOptions'")
                if (webClientOptions !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing WebClientOptions. Actual: $webClientOptions")
                }
                val webClientOptionsValue = WebClientOptions.parse(webClientOptions)

                return ConfigurationNotification(
                    licenseOptionsValue,
                    useTouchEventsOnIosValue,
                    webClientOptionsValue
                )
            }
        }
    }

    /**
     * options may be null, and in that case the key is left out entirely rather than written as
     * null.
     */
    class CreateSyncMediaPlayerNotification(
        private val options: SyncMediaPlayerInitOptions?,
        private val playerId: Int,
        private val syncMediaTimelineId: Int
    ) : EngineNotification("IReadingSystemEngineCreateSyncMediaPlayerNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)

            // Leaving the key out keeps the output in step with parse, which reads an absent key
            // as null.
            options?.let {
                generator.B0("options")
                generator.a1()
                options.writeJson(generator = generator)
                generator.y0()
            }

            generator.B0("playerId")
            generator.G0(playerId)

            generator.B0("syncMediaTimelineId")
            generator.G0(syncMediaTimelineId)
        }

        internal companion object {
            fun parse(node: q_2): CreateSyncMediaPlayerNotification {
                // This is the only optional property here: a missing key gives null while playerId
                // and syncMediaTimelineId stay required.
                val options = node.A("options")
                val optionsValue = if (options == null) {
                    null
                } else {
                    // A present but non-object options value fails instead of being treated as
                    // absent.
                    if (options !is q_2) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaPlayerInitOptions. Actual: $options")
                    }
                    SyncMediaPlayerInitOptions.fromJson(options)
                }

                val playerId =
                    node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'playerId'")
                val playerIdValue = playerId.r()

                val syncMediaTimelineId =
                    node.A("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'syncMediaTimelineId'")
                val syncMediaTimelineIdValue = syncMediaTimelineId.r()

                return CreateSyncMediaPlayerNotification(optionsValue, playerIdValue, syncMediaTimelineIdValue)
            }
        }
    }

    /**
     * Only the player id is written, next to the type.
     */
    class DestroySyncMediaPlayerNotification(private val playerId: Int) :
        EngineNotification("IReadingSystemEngineDestroySyncMediaPlayerNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)

            generator.B0("playerId")
            generator.G0(playerId)
        }

        internal companion object {
            /**
             * A missing playerId throws IOException.
             */
            fun parse(node: q_2): DestroySyncMediaPlayerNotification {
                val playerId = node.A("playerId")
                    ?: throw IOException("JsonParser: Property missing when parsing DestroySyncMediaPlayer: 'playerId'")
                val playerIdValue = playerId.r()

                return DestroySyncMediaPlayerNotification(playerIdValue)
            }
        }
    }

    /**
     * Only the publication id is written, next to the type.
     */
    class UnloadPublicationNotification(
        private val publicationId: Int
    ) : EngineNotification("IReadingSystemEngineUnloadPublicationNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)

            generator.B0("publicationId")
            generator.G0(publicationId)
        }

        internal companion object {
            /**
             * A missing publicationId throws IOException.
             */
            fun parse(node: q_2): UnloadPublicationNotification {
                val publicationId =
                    node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing UnloadPublication: 'publicationId'")
                val publicationIdValue = publicationId.r()

                return UnloadPublicationNotification(publicationIdValue)
            }
        }
    }
}
