/*
 * Models the engine notifications exchanged as JSON over the native bridge and converts each one
 * in both directions. Each subclass passes a fixed type string to NativeMessage, writes its own
 * fields after the base output in writeTo, and rebuilds itself in a companion parse from an
 * ObjectNode. Nested option objects get their braces from the start and end object calls here,
 * while their serialize or writeJson writes only the inner fields, so those helpers must be called
 * inside an open object. Parsing throws IOException when a required field is absent or a nested
 * value is not an object.
 */
package app.engine.notification

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.SyncMediaPlayerInitOptions
import java.io.IOException

/**
 * Messages whose type starts with "IReadingSystemEngine".
 */
internal sealed class EngineNotification(type: String) : NativeMessage(type) {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Carries engine setup, made up of license credentials, an iOS touch flag and web client
     * options, and writes them in that field order.
     */
    class ConfigurationNotification(
        private val licenseOptions: ReadingSystemEngineLicenseOptions,
        private val useTouchEventsOnIos: Boolean,
        private val webClientOptions: WebClientOptions
    ) : EngineNotification("IReadingSystemEngineConfigurationNotification") {

        override fun writeTo(generator: JsonGenerator) {
            // super.writeTo runs first so the base message output comes before the fields below;
            // writeFieldName needs an object already open, which the caller provides.
            super.writeTo(generator)

            generator.writeFieldName("licenseOptions")
            generator.writeStartObject()
            licenseOptions.serialize(generator = generator)
            generator.writeEndObject()

            generator.writeFieldName("useTouchEventsOnIos")
            generator.writeBoolean(useTouchEventsOnIos)

            generator.writeFieldName("webClientOptions")
            generator.writeStartObject()
            webClientOptions.serialize(generator)
            generator.writeEndObject()
        }

        internal companion object {
            /**
             * Looks up fields by name, so their order in the JSON does not matter; each missing
             * field is reported with its property name in the exception.
             */
            fun parse(node: ObjectNode): ConfigurationNotification {
                val licenseOptions =
                    node.get("licenseOptions") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'licenseOptions'")
                if (licenseOptions !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReadingSystemEngineLicenseOptions. Actual: $licenseOptions")
                }
                val licenseOptionsValue = ReadingSystemEngineLicenseOptions.parse(licenseOptions)

                val useTouchEventsOnIos =
                    node.get("useTouchEventsOnIos") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'useTouchEventsOnIos'")
                // asBoolean converts rather than validates, so a non-boolean value does not throw;
                // for example the text "yes" yields false and the text "true" yields true.
                val useTouchEventsOnIosValue = useTouchEventsOnIos.asBoolean()

                val webClientOptions =
                    node.get("webClientOptions") ?: throw IOException("JsonParser: Property missing when parsing Configuration: 'webClientOptions'")
                if (webClientOptions !is ObjectNode) {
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

    class CreateSyncMediaPlayerNotification(
        private val options: SyncMediaPlayerInitOptions?,
        private val playerId: Int,
        private val syncMediaTimelineId: Int
    ) : EngineNotification("IReadingSystemEngineCreateSyncMediaPlayerNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            // The options key is written only when options is non-null, so a null leaves the key
            // out entirely rather than writing a JSON null.
            options?.let {
                generator.writeFieldName("options")
                generator.writeStartObject()
                options.writeJson(generator = generator)
                generator.writeEndObject()
            }

            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)

            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
        }

        internal companion object {
            fun parse(node: ObjectNode): CreateSyncMediaPlayerNotification {
                // An absent key maps to null, matching what writeTo produces; an explicit JSON
                // null comes back from get as a NullNode, not a Kotlin null, and so fails the
                // object check below.
                val options = node.get("options")
                val optionsValue = if (options == null) {
                    null
                } else {
                    if (options !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaPlayerInitOptions. Actual: $options")
                    }
                    SyncMediaPlayerInitOptions.fromJson(options)
                }

                val playerId =
                    node.get("playerId") ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'playerId'")
                // asInt converts rather than validates: the text "12" gives 12, while a
                // non-numeric value gives 0 without an error.
                val playerIdValue = playerId.asInt()

                val syncMediaTimelineId =
                    node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateSyncMediaPlayer: 'syncMediaTimelineId'")
                val syncMediaTimelineIdValue = syncMediaTimelineId.asInt()

                return CreateSyncMediaPlayerNotification(optionsValue, playerIdValue, syncMediaTimelineIdValue)
            }
        }
    }

    /**
     * Carries just a playerId, written as a number and read back with the same asInt conversion as
     * the create message.
     */
    class DestroySyncMediaPlayerNotification(private val playerId: Int) :
        EngineNotification("IReadingSystemEngineDestroySyncMediaPlayerNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
        }

        internal companion object {
            fun parse(node: ObjectNode): DestroySyncMediaPlayerNotification {
                val playerId = node.get("playerId")
                    ?: throw IOException("JsonParser: Property missing when parsing DestroySyncMediaPlayer: 'playerId'")
                val playerIdValue = playerId.asInt()

                return DestroySyncMediaPlayerNotification(playerIdValue)
            }
        }
    }

    /**
     * Carries only the numeric publicationId, and the same conversion applies, so a non-numeric id
     * parses as 0.
     */
    class UnloadPublicationNotification(
        private val publicationId: Int
    ) : EngineNotification("IReadingSystemEngineUnloadPublicationNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        internal companion object {
            fun parse(node: ObjectNode): UnloadPublicationNotification {
                val publicationId =
                    node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing UnloadPublication: 'publicationId'")
                val publicationIdValue = publicationId.asInt()

                return UnloadPublicationNotification(publicationIdValue)
            }
        }
    }
}
