/*
 * Serializes and parses notifications addressed to a text-to-speech synthesizer identified by
 * ttsSynthesizerId. Some of them add a volume, a playback rate, a muted flag or an utterance.
 * Every subclass passes a fixed type string to NativeMessage and writes the base fields first,
 * then its own fields in a set order. Its companion parse rebuilds it from an ObjectNode holding
 * those keys. Parsing throws IOException only when a key is absent; values that are present but of
 * the wrong JSON kind are coerced by Jackson's as* methods instead of being rejected.
 */
package app.tts.notification

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.TtsUtteranceData
import java.io.IOException
import util.ReaderHelper

/**
 * The type string given here becomes the NativeMessage type. Play, Pause, Destroy and
 * ClearAndPause all carry only ttsSynthesizerId, so this string is the only thing that tells them
 * apart on the wire.
 */
sealed class TtsNotification(
        type: String,
) : NativeMessage(type) {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class PlayNotification(
            val ttsSynthesizerId: Int,
    ) : TtsNotification("ITtsPlayNotification") {
        /**
         * Appends "ttsSynthesizerId" after the base fields; for id 4 the message ends with
         * "ttsSynthesizerId":4. No object is opened or closed in this method.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
        }

        companion object {
            /**
             * Reads only ttsSynthesizerId. The type field and extra keys are not examined, so
             * nothing here confirms that the node really was a Play notification.
             */
            fun parse(node: ObjectNode): PlayNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Play: 'ttsSynthesizerId'")
                // A present but null or non-numeric value is not an error: asInt returns 0, and
                // 2.8 truncates to 2.
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                return PlayNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                )
            }
        }
    }

    class PauseNotification(
            val ttsSynthesizerId: Int,
    ) : TtsNotification("ITtsPauseNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
        }

        companion object {
            fun parse(node: ObjectNode): PauseNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Pause: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                return PauseNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                )
            }
        }
    }

    class DestroyNotification(
            val ttsSynthesizerId: Int,
    ) : TtsNotification("ITtsDestroyNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
        }

        companion object {
            fun parse(node: ObjectNode): DestroyNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Destroy: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                return DestroyNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                )
            }
        }
    }

    /**
     * Volume is written and read as a Double with no range check, so any value, including a
     * negative one, passes through in both directions.
     */
    class SetVolumeNotification(
            val ttsSynthesizerId: Int,
            val volume: Double,
    ) : TtsNotification("ITtsSetVolumeNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            generator.writeFieldName("volume")
            generator.writeNumber(volume)
        }

        companion object {
            fun parse(node: ObjectNode): SetVolumeNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetVolume: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val volumeNode = node.get("volume")
                        ?: throw IOException("JsonParser: Property missing when parsing SetVolume: 'volume'")
                // asDouble gives 0.0 for JSON null or non-numeric text and parses numeric text, so
                // "0.5" sent as a string still becomes 0.5.
                val volume = volumeNode.asDouble()
                return SetVolumeNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        volume = volume,
                )
            }
        }
    }

    /**
     * Same two-field shape as SetVolumeNotification, under the key playbackRate; no bounds are
     * applied on either side.
     */
    class SetPlaybackRateNotification(
            val ttsSynthesizerId: Int,
            val playbackRate: Double,
    ) : TtsNotification("ITtsSetPlaybackRateNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            generator.writeFieldName("playbackRate")
            generator.writeNumber(playbackRate)
        }

        companion object {
            fun parse(node: ObjectNode): SetPlaybackRateNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetPlaybackRate: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val playbackRateNode = node.get("playbackRate")
                        ?: throw IOException("JsonParser: Property missing when parsing SetPlaybackRate: 'playbackRate'")
                val playbackRate = playbackRateNode.asDouble()
                return SetPlaybackRateNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        playbackRate = playbackRate,
                )
            }
        }
    }

    class SetMutedNotification(
            val ttsSynthesizerId: Int,
            val muted: Boolean,
    ) : TtsNotification("ITtsSetMutedNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            generator.writeFieldName("muted")
            generator.writeBoolean(muted)
        }

        companion object {
            fun parse(node: ObjectNode): SetMutedNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetMuted: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val mutedNode = node.get("muted")
                        ?: throw IOException("JsonParser: Property missing when parsing SetMuted: 'muted'")
                // asBoolean maps the text "true" and any non-zero number to true. Everything else,
                // including null and the text "yes", reads as false.
                val muted = mutedNode.asBoolean()
                return SetMutedNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        muted = muted,
                )
            }
        }
    }

    class AddUtteranceNotification(
            val ttsSynthesizerId: Int,
            val utteranceData: TtsUtteranceData,
    ) : TtsNotification("ITtsAddUtteranceNotification") {
        /**
         * Unlike the scalar notifications, this one nests utteranceData as an object. The helper
         * writes the id value and starts that object, TtsUtteranceData.writeJson fills it, and
         * writeEndObject closes it. These three calls must stay in this order.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, ttsSynthesizerId, "utteranceData")
            utteranceData.writeJson(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): AddUtteranceNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing AddUtterance: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val utteranceDataNode = node.get("utteranceData")
                        ?: throw IOException("JsonParser: Property missing when parsing AddUtterance: 'utteranceData'")
                // Rejects arrays and scalars so that TtsUtteranceData.fromJson only gets an
                // ObjectNode; an explicit JSON null also reaches this check and fails with
                // "Actual: null".
                if (utteranceDataNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing TtsUtteranceData. Actual: $utteranceDataNode")
                val utteranceData = TtsUtteranceData.fromJson(utteranceDataNode)
                return AddUtteranceNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceData = utteranceData,
                )
            }
        }
    }

    /**
     * Carries only ttsSynthesizerId, like Play and Pause, so its meaning comes solely from its
     * type string.
     */
    class ClearAndPauseNotification(
            val ttsSynthesizerId: Int,
    ) : TtsNotification("ITtsClearAndPauseNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
        }

        companion object {
            fun parse(node: ObjectNode): ClearAndPauseNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing ClearAndPause: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                return ClearAndPauseNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                )
            }
        }
    }
}
