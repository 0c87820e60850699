/*
 * Models the notifications of a synchronized-media player as a sealed family of native messages,
 * all carrying an integer playerId. A few add a second number or nothing more, while most add a
 * nested payload object under "event" or "state" that its own data class builds and writes. Each
 * companion fromJson checks keys in a fixed order and throws an IOException for the first absent
 * key or non-object payload. Each writeTo runs the base writer first and then writes playerId. For
 * payload notifications, the value goes through ReaderHelper with the nested key, the payload
 * writes itself, and writeEndObject follows.
 */
package app.sync.media

import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import util.ReaderHelper

/**
 * Sealed, so every notification kind is one of the nested classes in this file and a when over
 * them can be exhaustive.
 */
sealed class SyncMediaNotification(type: String) : NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class SyncMediaErrorNotification(
        val playerId: Int,
        val event: SyncMediaErrorEngineEventData,
    ) :
        SyncMediaNotification("ISyncMediaErrorNotification") {
        companion object {
            /**
             * Checks run in a fixed order: playerId presence, event presence, then event shape,
             * and the first failure wins. An explicit "event": null slips past the null check but
             * fails the ObjectNode test, giving the "Expected an object" error with Actual: null.
             * An array, number or string fails the same way. Only a real ObjectNode reaches parse.
             */
            fun fromJson(node: ObjectNode): SyncMediaErrorNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Error: 'playerId'")
                }
                // asInt does not fail on bad input: a JSON null or non-numeric text gives 0, and a
                // value past Int range such as 4294967297 wraps to 1.
                val playerId = playerIdNode.asInt()

                val eventNode = node["event"]
                if (eventNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Error: 'event'")
                }
                if (eventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaErrorEngineEventData. Actual: $eventNode")
                }
                val event = SyncMediaErrorEngineEventData.parse(eventNode)
                return SyncMediaErrorNotification(playerId = playerId, event = event)
            }
        }

        /**
         * The field name is written here, but the number and the "event" key are left to
         * ReaderHelper.writeNumberAndStartObjectField. This method then closes an object itself with writeEndObject, so
         * it depends on configure having opened one. Keep these calls paired, or the JSON will be
         * unbalanced.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "event")
            event.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Carries two plain numbers and no nested payload, so its writeTo neither calls ReaderHelper
     * nor ends an object.
     */
    class SyncMediaPausedEventNotification(
        val playerId: Int,
        val pausedStateCounter: Int,
    ) :
        SyncMediaNotification("ISyncMediaPausedEventNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaPausedEventNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing PausedEvent: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                // pausedStateCounter must be present, but like playerId it is coerced by asInt, so
                // a null or text value becomes 0 instead of failing.
                val pausedStateCounterNode = node["pausedStateCounter"]
                if (pausedStateCounterNode == null) {
                    throw IOException("JsonParser: Property missing when parsing PausedEvent: 'pausedStateCounter'")
                }
                val pausedStateCounter = pausedStateCounterNode.asInt()

                return SyncMediaPausedEventNotification(playerId = playerId, pausedStateCounter = pausedStateCounter)
            }
        }

        /**
         * Both values are written directly after their field names, so this method leaves the
         * generator at the same object depth it found it in.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(this.playerId)
            generator.writeFieldName("pausedStateCounter")
            generator.writeNumber(this.pausedStateCounter)
        }
    }

    /**
     * Has the same fields and keys as SyncMediaPausedEventNotification. Only the type string
     * passed to NativeMessage and the error wording tell the two apart on the wire.
     */
    class SyncMediaPlayEventNotification(
        val playerId: Int,
        val pausedStateCounter: Int,
    ) :
        SyncMediaNotification("ISyncMediaPlayEventNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaPlayEventNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing PlayEvent: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val pausedStateCounterNode = node["pausedStateCounter"]
                if (pausedStateCounterNode == null) {
                    throw IOException("JsonParser: Property missing when parsing PlayEvent: 'pausedStateCounter'")
                }
                val pausedStateCounter = pausedStateCounterNode.asInt()

                return SyncMediaPlayEventNotification(playerId = playerId, pausedStateCounter = pausedStateCounter)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(this.playerId)
            generator.writeFieldName("pausedStateCounter")
            generator.writeNumber(this.pausedStateCounter)
        }
    }

    /**
     * The payload sits under "state" rather than "event". fromJson and the helper call in writeTo
     * use the same key, so written output can be parsed back.
     */
    class SyncMediaReaderViewSynchronizationStateChangedNotification(
        val playerId: Int,
        val state: SyncMediaReaderViewSynchronizationStateData,
    ) :
        SyncMediaNotification("ISyncMediaReaderViewSynchronizationStateChangedNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaReaderViewSynchronizationStateChangedNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing ReaderViewSynchronizationStateChanged: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val stateNode = node["state"]
                if (stateNode == null) {
                    throw IOException("JsonParser: Property missing when parsing ReaderViewSynchronizationStateChanged: 'state'")
                }
                if (stateNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaReaderViewSynchronizationStateData. Actual: $stateNode")
                }
                val state = SyncMediaReaderViewSynchronizationStateData.parse(stateNode)
                return SyncMediaReaderViewSynchronizationStateChangedNotification(playerId = playerId, state = state)
            }
        }

        /**
         * Mirrors SyncMediaErrorNotification.writeTo with "state" as the nested key. That includes
         * the trailing writeEndObject, which has no matching writeStartObject in this method.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "state")
            state.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Carries only the player id; fromJson and writeTo touch no other key.
     */
    class SyncMediaReadyNotification(val playerId: Int) :
        SyncMediaNotification("ISyncMediaReadyNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaReadyNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Ready: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                return SyncMediaReadyNotification(playerId = playerId)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(this.playerId)
        }
    }

    /**
     * Seeked, Seeking and TimelinePositionChanged all carry a SyncMediaEngineEventData payload
     * under "event" and parse and write it in the same steps. They differ only in type string and
     * error text.
     */
    class SyncMediaSeekedNotification(
        val playerId: Int,
        val event: SyncMediaEngineEventData,
    ) :
        SyncMediaNotification("ISyncMediaSeekedNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaSeekedNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Seeked: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val eventNode = node["event"]
                if (eventNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Seeked: 'event'")
                }
                if (eventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventData. Actual: $eventNode")
                }
                // This payload type is built through fromJson, while the error, state and duration
                // payloads use parse. The null and ObjectNode checks above guard both kinds alike.
                val event = SyncMediaEngineEventData.fromJson(eventNode)
                return SyncMediaSeekedNotification(playerId = playerId, event = event)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // No writeNumber follows this field name. The next value the generator emits becomes
            // playerId's value, so the helper call has to come directly after it.
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "event")
            event.writeJson(generator)
            generator.writeEndObject()
        }
    }

    class SyncMediaSeekingNotification(
        val playerId: Int,
        val event: SyncMediaEngineEventData,
    ) :
        SyncMediaNotification("ISyncMediaSeekingNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaSeekingNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Seeking: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val eventNode = node["event"]
                if (eventNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Seeking: 'event'")
                }
                if (eventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventData. Actual: $eventNode")
                }
                val event = SyncMediaEngineEventData.fromJson(eventNode)
                return SyncMediaSeekingNotification(playerId = playerId, event = event)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "event")
            event.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * The payload class differs from the plain engine event, but the parsing steps, key names and
     * write sequence are the same as for Seeked.
     */
    class SyncMediaSegmentActiveNotification(
        val playerId: Int,
        val event: SyncMediaSegmentActiveEngineEventData,
    ) :
        SyncMediaNotification("ISyncMediaSegmentActiveNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaSegmentActiveNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SegmentActive: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val eventNode = node["event"]
                if (eventNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SegmentActive: 'event'")
                }
                if (eventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentActiveEngineEventData. Actual: $eventNode")
                }
                // The event node is passed on as is, so any keys inside it are left for
                // SyncMediaSegmentActiveEngineEventData to validate.
                val event = SyncMediaSegmentActiveEngineEventData.fromJson(eventNode)
                return SyncMediaSegmentActiveNotification(playerId = playerId, event = event)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "event")
            event.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Its payload is built with parse, like the error payload. Apart from that it follows the same
     * order of checks and writes as the other "event" notifications.
     */
    class SyncMediaSegmentDurationChangedNotification(
        val playerId: Int,
        val event: SyncMediaSegmentDurationChangedEngineEventData,
    ) :
        SyncMediaNotification("ISyncMediaSegmentDurationChangedNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaSegmentDurationChangedNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SegmentDurationChanged: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val eventNode = node["event"]
                if (eventNode == null) {
                    throw IOException("JsonParser: Property missing when parsing SegmentDurationChanged: 'event'")
                }
                if (eventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentDurationChangedEngineEventData. Actual: $eventNode")
                }
                // By this point playerId has already been read, so a payload that parse rejects
                // fails only after the outer checks have passed.
                val event = SyncMediaSegmentDurationChangedEngineEventData.parse(eventNode)
                return SyncMediaSegmentDurationChangedNotification(playerId = playerId, event = event)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "event")
            event.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Shares SyncMediaEngineEventData with the seek notifications; the type string is what marks
     * this event as a timeline position change.
     */
    class SyncMediaTimelinePositionChangedNotification(
        val playerId: Int,
        val event: SyncMediaEngineEventData,
    ) :
        SyncMediaNotification("ISyncMediaTimelinePositionChangedNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaTimelinePositionChangedNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing TimelinePositionChanged: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val eventNode = node["event"]
                if (eventNode == null) {
                    throw IOException("JsonParser: Property missing when parsing TimelinePositionChanged: 'event'")
                }
                if (eventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventData. Actual: $eventNode")
                }
                val event = SyncMediaEngineEventData.fromJson(eventNode)
                return SyncMediaTimelinePositionChangedNotification(playerId = playerId, event = event)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "event")
            event.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * The last payload kind. It uses the same key, check order and write sequence as the other
     * event-carrying notifications.
     */
    class SyncMediaWaitingNotification(
        val playerId: Int,
        val event: SyncMediaWaitingEngineEventData,
    ) :
        SyncMediaNotification("ISyncMediaWaitingNotification") {
        companion object {
            fun fromJson(node: ObjectNode): SyncMediaWaitingNotification {
                val playerIdNode = node["playerId"]
                if (playerIdNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Waiting: 'playerId'")
                }
                val playerId = playerIdNode.asInt()

                val eventNode = node["event"]
                if (eventNode == null) {
                    throw IOException("JsonParser: Property missing when parsing Waiting: 'event'")
                }
                if (eventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaWaitingEngineEventData. Actual: $eventNode")
                }
                // When both playerId and event are missing, the error names playerId, because that
                // key is checked first.
                val event = SyncMediaWaitingEngineEventData.fromJson(eventNode)
                return SyncMediaWaitingNotification(playerId = playerId, event = event)
            }
        }

        /**
         * As in each payload writer here, writeEndObject is the last call. Nothing may be written
         * after it for this notification, or it would land outside the payload's nesting.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "event")
            event.writeJson(generator)
            generator.writeEndObject()
        }
    }
}
