package app.tts.notification

import app.nativebridge.NativeMessage
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Notifications about the progress of a single utterance. Each one names both the synthesizer and
 * the utterance.
 */
sealed class TtsUtteranceNotification(
        type: String,
) : NativeMessage(type) {

    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * Reports a boundary inside an utterance, starting at startOffset. The length may be absent.
     */
    class OnUtteranceBoundaryNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
            private val startOffset: Int,
            private val length: Int?,
    ) : TtsUtteranceNotification("ITtsOnUtteranceBoundaryNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("ttsSynthesizerId")
            generator.G0(ttsSynthesizerId)
            generator.B0("utteranceId")
            generator.G0(utteranceId)
            generator.B0("startOffset")
            generator.G0(startOffset)
            // A null length is still written, as an explicit null entry under "length", because
            // parse treats a missing "length" property as an error.
            if (length != null) {
                generator.B0("length")
                generator.G0(length)
            } else {
                generator.D0("length")
            }
        }

        companion object {
            /**
             * All four properties are required, and "length" must be present even when its value
             * is null.
             */
            fun parse(node: q_2): OnUtteranceBoundaryNotification {
                val ttsSynthesizerIdNode = node.A("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.r()
                val utteranceIdNode = node.A("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'utteranceId'")
                val utteranceId = utteranceIdNode.r()
                val startOffsetNode = node.A("startOffset")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'startOffset'")
                val startOffset = startOffsetNode.r()
                val lengthNode = node.A("length")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceBoundary: 'length'")
                // A null length node becomes null. Any other value is read as an Int, so a present
                // value keeps its number; for example, a length of 5 stays 5.
                val length: Int? = when (lengthNode.E()) {
                    true -> null
                    else -> lengthNode.r()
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
     * Reports that an utterance has finished, identified by the synthesizer and utterance ids.
     */
    class OnUtteranceEndNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
    ) : TtsUtteranceNotification("ITtsOnUtteranceEndNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("ttsSynthesizerId")
            generator.G0(ttsSynthesizerId)
            generator.B0("utteranceId")
            generator.G0(utteranceId)
        }

        companion object {
            /**
             * Both ids are required; a missing one throws IOException naming it.
             */
            fun parse(node: q_2): OnUtteranceEndNotification {
                val ttsSynthesizerIdNode = node.A("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceEnd: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.r()
                val utteranceIdNode = node.A("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceEnd: 'utteranceId'")
                val utteranceId = utteranceIdNode.r()
                return OnUtteranceEndNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceId = utteranceId,
                )
            }
        }
    }

    /**
     * Reports that an utterance has paused. It has the same fields and rules as
     * OnUtteranceEndNotification.
     */
    class OnUtterancePausedNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
    ) : TtsUtteranceNotification("ITtsOnUtterancePausedNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("ttsSynthesizerId")
            generator.G0(ttsSynthesizerId)
            generator.B0("utteranceId")
            generator.G0(utteranceId)
        }

        companion object {
            fun parse(node: q_2): OnUtterancePausedNotification {
                val ttsSynthesizerIdNode = node.A("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtterancePaused: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.r()
                val utteranceIdNode = node.A("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtterancePaused: 'utteranceId'")
                val utteranceId = utteranceIdNode.r()
                return OnUtterancePausedNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceId = utteranceId,
                )
            }
        }
    }

    /**
     * Reports an utterance failure. The error text is a required String.
     */
    class OnUtteranceErrorNotification(
            private val ttsSynthesizerId: Int,
            private val utteranceId: Int,
            private val error: String,
    ) : TtsUtteranceNotification("ITtsOnUtteranceErrorNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("ttsSynthesizerId")
            generator.G0(ttsSynthesizerId)
            generator.B0("utteranceId")
            generator.G0(utteranceId)
            generator.B0("error")
            // The error text is written under "error", which is the property parse reads back.
            generator.e1(error)
        }

        companion object {
            /**
             * All three properties are required; a missing error property throws IOException
             * rather than yielding empty text.
             */
            fun parse(node: q_2): OnUtteranceErrorNotification {
                val ttsSynthesizerIdNode = node.A("ttsSynthesizerId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceError: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.r()
                val utteranceIdNode = node.A("utteranceId")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceError: 'utteranceId'")
                val utteranceId = utteranceIdNode.r()
                val errorProp = node.A("error")
                        ?: throw IOException("JsonParser: Property missing when parsing OnUtteranceError: 'error'")
                val errorMessage: String = errorProp.w()
                return OnUtteranceErrorNotification(
                        ttsSynthesizerId = ttsSynthesizerId,
                        utteranceId = utteranceId,
                        error = errorMessage,
                )
            }
        }
    }
}
