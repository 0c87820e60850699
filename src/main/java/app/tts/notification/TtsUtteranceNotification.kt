/*
 * Serializes and parses per-utterance notifications, each identifying a synthesizer and an
 * utterance by integer ids. The boundary notification also carries a start offset and an optional
 * length, and the error notification carries an error text. writeTo lets NativeMessage write first
 * and then appends fields in a fixed order. Each companion parse reads the same keys back and
 * throws IOException on any absent key.
 */
package app.tts.notification

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

sealed class TtsUtteranceNotification(
        type: String,
) : NativeMessage(type) {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * length is the only nullable field among these notifications; the other fields are plain
     * Ints.
     */
    class OnUtteranceBoundaryNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
            private val startOffset: Int,
            private val length: Int?,
    ) : TtsUtteranceNotification("ITtsOnUtteranceBoundaryNotification") {
        /**
         * Fields go out in the order ttsSynthesizerId, utteranceId, startOffset, length. For
         * startOffset 10 and no length, the tail is "startOffset":10,"length":null.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            generator.writeFieldName("utteranceId")
            generator.writeNumber(utteranceId)
            generator.writeFieldName("startOffset")
            generator.writeNumber(startOffset)
            // length is always emitted, either as a number or as an explicit null, because parse
            // treats an absent key as an error. Omitting the key when length is null would produce
            // output that parse rejects.
            if (length != null) {
                generator.writeFieldName("length")
                generator.writeNumber(length)
            } else {
                generator.writeNullField("length")
            }
        }

        companion object {
            /**
             * Reverses writeTo: the ids and startOffset go through asInt, so a null or non-numeric
             * value becomes 0 instead of raising an error.
             */
            fun parse(node: ObjectNode): OnUtteranceBoundaryNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val utteranceIdNode = node.get("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'utteranceId'")
                val utteranceId = utteranceIdNode.asInt()
                val startOffsetNode = node.get("startOffset")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'startOffset'")
                val startOffset = startOffsetNode.asInt()
                // The key must be present even though its value may be null, which matches writeTo
                // writing "length":null instead of dropping the key.
                val lengthNode = node.get("length")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'length'")
                // Only an explicit JSON null maps to null. Any other value, such as the text
                // "abc", goes through asInt and becomes 0, so a zero length and an unknown length
                // stay distinct.
                val length: Int? = when (lengthNode.isNull) {
                    true -> null
                    else -> lengthNode.asInt()
                }
                return OnUtteranceBoundaryNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceId = utteranceId,
                        startOffset = startOffset,
                        length = length,
                )
            }
        }
    }

    /**
     * End and Paused carry only the two ids and differ only in their type string.
     */
    class OnUtteranceEndNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
    ) : TtsUtteranceNotification("ITtsOnUtteranceEndNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            generator.writeFieldName("utteranceId")
            generator.writeNumber(utteranceId)
        }

        companion object {
            /**
             * ttsSynthesizerId is read before utteranceId, so when both are absent the exception
             * names ttsSynthesizerId.
             */
            fun parse(node: ObjectNode): OnUtteranceEndNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceEnd: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val utteranceIdNode = node.get("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceEnd: 'utteranceId'")
                val utteranceId = utteranceIdNode.asInt()
                return OnUtteranceEndNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceId = utteranceId,
                )
            }
        }
    }

    class OnUtterancePausedNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
    ) : TtsUtteranceNotification("ITtsOnUtterancePausedNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            generator.writeFieldName("utteranceId")
            generator.writeNumber(utteranceId)
        }

        companion object {
            fun parse(node: ObjectNode): OnUtterancePausedNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtterancePaused: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val utteranceIdNode = node.get("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtterancePaused: 'utteranceId'")
                val utteranceId = utteranceIdNode.asInt()
                return OnUtterancePausedNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceId = utteranceId,
                )
            }
        }
    }

    /**
     * The error text travels as a JSON string and must be present for parse to succeed.
     */
    class OnUtteranceErrorNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
            private val error: String,
    ) : TtsUtteranceNotification("ITtsOnUtteranceErrorNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)
            generator.writeFieldName("utteranceId")
            generator.writeNumber(utteranceId)
            generator.writeFieldName("error")
            generator.writeString(error)
        }

        companion object {
            fun parse(node: ObjectNode): OnUtteranceErrorNotification {
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceError: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val utteranceIdNode = node.get("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceError: 'utteranceId'")
                val utteranceId = utteranceIdNode.asInt()
                val errorProp = node.get("error")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceError: 'error'")
                // asText returns the text form of a scalar, so an error given as 42 becomes "42",
                // and an explicit JSON null becomes the text "null" instead of failing.
                val errorMessage: String = errorProp.asText()
                return OnUtteranceErrorNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceId = utteranceId,
                        error = errorMessage,
                )
            }
        }
    }
}
