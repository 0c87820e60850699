/*
 * Defines sync-media player notifications as a sealed family of NativeMessage subclasses. Each has
 * a fixed type string, a playerId, and zero to three further values. writeTo first lets
 * NativeMessage write its part, then emits playerId and the subclass's own keys, nesting
 * structured data as objects that the data types fill in. Each companion Parser.parse reads the
 * same keys back from an ObjectNode and requires every key to be present. It coerces scalars with
 * Jackson's asInt, asDouble and asBoolean and hands structured values to the data types. Nullable
 * values travel as explicit JSON nulls and are recognised on read through isNull.
 */
package app.sync.media

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.SyncMediaManagedReaderViewSynchronizationOptions
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncWaitBehavior
import java.io.IOException
import util.ReaderHelper

/**
 * Base for sync-media player notifications. Every subclass writes "playerId" first via writeNumber, after
 * the inherited fields from super.writeTo.
 */
sealed class SyncMediaPlayerNotification constructor(type: String) : NativeMessage(type) {

    /**
     * Writes nothing of its own. Subclasses call it before writing playerId, so whatever
     * NativeMessage.writeTo emits comes before their keys.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Carries a synchronization method plus an optional timeline position and an optional locator.
     * Either, both or neither may be null, and all four keys are written and are required on read.
     */
    class AttemptReaderViewSynchronizationNotification(
        private val playerId: Int,
        private val method: SyncMediaReaderViewSynchronizationMethod,
        private val timelinePosition: SyncMediaTimelinePositionData?,
        private val locator: SimpleLocatorData?
    ) : SyncMediaPlayerNotification("ISyncMediaAttemptReaderViewSynchronizationNotification") {

        /**
         * Nullable fields are always written, as writeNullField with the key, instead of being left out. parse
         * demands that every key is present and treats an explicit null as absent, so omitting a
         * key would break the round trip.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            // method.writeJson follows the field name directly, with no start and end object calls
            // around it, so it must write exactly one complete JSON value itself.
            generator.writeFieldName("method")
            method.writeJson(generator)
            // timelinePosition is a private val, so this null check lets Kotlin smart-cast it and
            // the nested writeTo call needs no !!.
            if (this.timelinePosition != null) {
                generator.writeFieldName("timelinePosition")
                generator.writeStartObject()
                timelinePosition.writeTo(generator)
                generator.writeEndObject()
            } else {
                generator.writeNullField("timelinePosition")
            }
            // This mirrors the timelinePosition branch but nests through locator.write, which must
            // write only the fields of the object opened here.
            if (this.locator != null) {
                generator.writeFieldName("locator")
                generator.writeStartObject()
                locator.write(generator)
                generator.writeEndObject()
            } else {
                generator.writeNullField("locator")
            }
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): AttemptReaderViewSynchronizationNotification {
                // playerId is required. asInt() reads the node as an Int, and the shown code does no
                // range check.
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'playerId'")
                // asInt() does not throw. A string "7" gives 7, 3.9 gives 3 and true gives 1. An
                // explicit null, an object or unparsable text gives 0, so a malformed playerId
                // becomes player 0.
                val playerId =
                    playerIdNode.asInt()
                val methodNode =
                    node.get("method")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'method'")
                // The method node is passed on as a plain JsonNode, so checking its shape is left
                // to SyncMediaReaderViewSynchronizationMethod.parse.
                val method =
                    SyncMediaReaderViewSynchronizationMethod.parse(methodNode)
                // The key must exist even when the value is null. isNull is the null test, and only a
                // non-null value is checked for being an object.
                val timelinePositionNode =
                    node.get("timelinePosition")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'timelinePosition'")
                // Example: {"timelinePosition": null} yields null, {"timelinePosition": [1]} fails
                // with "Actual: [1]", and an object goes to SyncMediaTimelinePositionData.parse.
                val timelinePosition: SyncMediaTimelinePositionData? =
                    if (timelinePositionNode.isNull) {
                        null
                    } else {
                        if (timelinePositionNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $timelinePositionNode")
                        }
                        SyncMediaTimelinePositionData.parse(timelinePositionNode)
                    }
                // This follows the timelinePosition pattern. {"locator": null} yields a null
                // locator, {} is handed to SimpleLocatorData.parse, and a string such as "x" ends
                // in IOException.
                val locatorNode =
                    node.get("locator")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'locator'")
                val locator: SimpleLocatorData? =
                    if (locatorNode.isNull) {
                        null
                    } else {
                        if (locatorNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                        }
                        SimpleLocatorData.parse(locatorNode)
                    }
                // Null values pass straight into the constructor, so a notification read back from
                // nulls writes the same explicit nulls again.
                return AttemptReaderViewSynchronizationNotification(
                    playerId,
                    method,
                    timelinePosition,
                    locator
                )
            }
        }
    }

    /**
     * Has the same two Int fields and the same keys as PlayNotification, and only the type string
     * differs. The parsers never read a type field, so a Pause payload parses as a
     * PlayNotification just as well, and the right Parser must be chosen before parse is called.
     */
    class PauseNotification(
        private val playerId: Int,
        private val pausedStateCounter: Int
    ) : SyncMediaPlayerNotification("ISyncMediaPauseNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            generator.writeFieldName("pausedStateCounter")
            generator.writeNumber(pausedStateCounter)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): PauseNotification {
                // Each key is looked up by name, so the key order in the JSON does not matter
                // here. Only presence is checked.
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Pause: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                // pausedStateCounter is coerced the same way as playerId. A missing key fails, but
                // a null or non-numeric value becomes 0.
                val pausedStateCounterNode =
                    node.get("pausedStateCounter")
                        ?: throw IOException("JsonParser: Property missing when parsing Pause: 'pausedStateCounter'")
                val pausedStateCounter =
                    pausedStateCounterNode.asInt()
                return PauseNotification(
                    playerId,
                    pausedStateCounter
                )
            }
        }
    }

    class PlayNotification(
        private val playerId: Int,
        private val pausedStateCounter: Int
    ) : SyncMediaPlayerNotification("ISyncMediaPlayNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            generator.writeFieldName("pausedStateCounter")
            generator.writeNumber(pausedStateCounter)
        }

        companion object Parser {

            /**
             * Mirrors PauseNotification.parse key for key. Only the error messages and the
             * returned class differ.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): PlayNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Play: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                val pausedStateCounterNode =
                    node.get("pausedStateCounter")
                        ?: throw IOException("JsonParser: Property missing when parsing Play: 'pausedStateCounter'")
                // As in PauseNotification, a null or non-numeric counter gives 0 rather than an
                // error.
                val pausedStateCounter =
                    pausedStateCounterNode.asInt()
                return PlayNotification(
                    playerId,
                    pausedStateCounter
                )
            }
        }
    }

    /**
     * approximateElapsedTimeMs is an Int of milliseconds, so the largest value it can carry is
     * 2,147,483,647 ms, about 596.5 hours or 24.8 days.
     */
    class SeekToApproximateElapsedTimeNotification(
        private val playerId: Int,
        private val approximateElapsedTimeMs: Int
    ) : SyncMediaPlayerNotification("ISyncMediaSeekToApproximateElapsedTimeNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            // The Int overload of writeNumber writes a whole number, so the value asInt() reads
            // back matches the one written.
            generator.writeFieldName("approximateElapsedTimeMs")
            generator.writeNumber(approximateElapsedTimeMs)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SeekToApproximateElapsedTimeNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToApproximateElapsedTime: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                // The approximateElapsedTimeMs property is required, and asInt() reads it as an Int.
                val approximateNode =
                    node.get("approximateElapsedTimeMs")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToApproximateElapsedTime: 'approximateElapsedTimeMs'")
                // asInt() gives 0 for a null or non-numeric value, so such input yields 0. A
                // fractional value such as 1500.7 is truncated to 1500.
                val approximateElapsedTimeMs =
                    approximateNode.asInt()
                return SeekToApproximateElapsedTimeNotification(
                    playerId,
                    approximateElapsedTimeMs
                )
            }
        }
    }

    /**
     * Carries only playerId, so its payload is the NativeMessage part plus a single numeric key.
     */
    class SeekToNextSegmentNotification(
        private val playerId: Int
    ) : SyncMediaPlayerNotification("ISyncMediaSeekToNextSegmentNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
        }

        companion object Parser {

            /**
             * Keys other than playerId are ignored, so a node that carries extra fields still
             * parses.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): SeekToNextSegmentNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToNextSegment: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                return SeekToNextSegmentNotification(
                    playerId
                )
            }
        }
    }

    /**
     * Matches the shape of SeekToNextSegmentNotification apart from the type string, so the same
     * payload parses through either Parser.
     */
    class SeekToPreviousSegmentNotification(
        private val playerId: Int
    ) : SyncMediaPlayerNotification("ISyncMediaSeekToPreviousSegmentNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SeekToPreviousSegmentNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToPreviousSegment: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                return SeekToPreviousSegmentNotification(
                    playerId
                )
            }
        }
    }

    class SeekToTimelinePositionNotification(
        private val playerId: Int,
        private val timelinePositionData: SyncMediaTimelinePositionData
    ) : SyncMediaPlayerNotification("ISyncMediaSeekToTimelinePositionNotification") {

        /**
         * writeFieldName writes the "playerId" key before ReaderHelper.writeNumberAndStartObjectField is called. The helper then
         * supplies the value and opens the nested object, so the closing writeEndObject pairs with that
         * object. Reordering these calls would give malformed JSON.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            // writes the playerId value, then opens the "timelinePositionData" object
            ReaderHelper.writeNumberAndStartObjectField(generator, playerId, "timelinePositionData")
            timelinePositionData.writeTo(generator)
            generator.writeEndObject()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SeekToTimelinePositionNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToTimelinePosition: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                // The key here is "timelinePositionData", the same string writeTo passes to
                // ReaderHelper. It is not the "timelinePosition" key that
                // AttemptReaderViewSynchronizationNotification uses, so a payload written by one
                // of these classes does not parse through the other.
                val timelinePositionNode =
                    node.get("timelinePositionData")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToTimelinePosition: 'timelinePositionData'")
                // Unlike AttemptReaderViewSynchronizationNotification, there is no isNull branch
                // here, so an explicit null is refused with the "Expected an object" message.
                if (timelinePositionNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $timelinePositionNode")
                }
                val timelinePositionData =
                    SyncMediaTimelinePositionData.parse(timelinePositionNode)
                return SeekToTimelinePositionNotification(
                    playerId,
                    timelinePositionData
                )
            }
        }
    }

    /**
     * The options payload uses writeJson and fromJson rather than the writeTo and parse pair used
     * by the other nested types. The written key and the read key are both "options".
     */
    class SetManagedReaderViewSynchronizationOptionsNotification(
        private val playerId: Int,
        private val options: SyncMediaManagedReaderViewSynchronizationOptions?
    ) : SyncMediaPlayerNotification("ISyncMediaSetManagedReaderViewSynchronizationOptionsNotification") {

        /**
         * A null options value is written as writeNullField "options" rather than omitted, because parse
         * requires the key to be present.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            // options is a private val, so the null check smart-casts it for writeJson. The nested
            // call must write only fields, because the object is opened and closed around it.
            if (options != null) {
                generator.writeFieldName("options")
                generator.writeStartObject()
                options.writeJson(generator)
                generator.writeEndObject()
            } else {
                generator.writeNullField("options")
            }
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SetManagedReaderViewSynchronizationOptionsNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetManagedReaderViewSynchronizationOptions: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                val optionsNode =
                    node.get("options")
                        ?: throw IOException("JsonParser: Property missing when parsing SetManagedReaderViewSynchronizationOptions: 'options'")
                val options: SyncMediaManagedReaderViewSynchronizationOptions? =
                    if (optionsNode.isNull) {
                        null
                    } else {
                        if (optionsNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing SyncMediaManagedReaderViewSynchronizationOptions. Actual: $optionsNode")
                        }
                        SyncMediaManagedReaderViewSynchronizationOptions.fromJson(
                            optionsNode
                        )
                    }
                // A null options passes into the constructor unchanged, so writeTo writes the
                // explicit null again on the next round trip.
                return SetManagedReaderViewSynchronizationOptionsNotification(
                    playerId,
                    options
                )
            }
        }
    }

    class SetMutedNotification(
        private val playerId: Int,
        private val muted: Boolean
    ) : SyncMediaPlayerNotification("ISyncMediaSetMutedNotification") {

        /**
         * muted is written as a JSON boolean through writeBoolean and read back with asBoolean().
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            generator.writeFieldName("muted")
            generator.writeBoolean(muted)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SetMutedNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetMuted: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                // A missing muted key throws, whereas {"muted": null} reads as false.
                val mutedNode =
                    node.get("muted")
                        ?: throw IOException("JsonParser: Property missing when parsing SetMuted: 'muted'")
                // asBoolean() does not throw. true, the string "true" and a nonzero number give
                // true, while false, 0, null or other text give false.
                val muted =
                    mutedNode.asBoolean()
                return SetMutedNotification(
                    playerId,
                    muted
                )
            }
        }
    }

    /**
     * playbackRate is a Double, written with writeNumber and read with asDouble(). The shown code does not check
     * its range.
     */
    class SetPlaybackRateNotification(
        private val playerId: Int,
        private val playbackRate: Double
    ) : SyncMediaPlayerNotification("ISyncMediaSetPlaybackRateNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            generator.writeFieldName("playbackRate")
            // writeNumber(Double) keeps the full double, so a rate such as 0.75 reads back as 0.75
            // through asDouble().
            generator.writeNumber(playbackRate)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SetPlaybackRateNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetPlaybackRate: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                val playbackRateNode =
                    node.get("playbackRate")
                        ?: throw IOException("JsonParser: Property missing when parsing SetPlaybackRate: 'playbackRate'")
                // asDouble() coerces the same way as asInt. 1.25 stays 1.25 and the string "1.5"
                // gives 1.5, while null, an object or unparsable text gives 0.0.
                val playbackRate =
                    playbackRateNode.asDouble()
                return SetPlaybackRateNotification(
                    playerId,
                    playbackRate
                )
            }
        }
    }

    /**
     * behavior is non-null and has no null branch on either side. SyncWaitBehavior.parse receives
     * the raw node, whatever its type.
     */
    class SetReaderViewSynchronizationWaitBehaviorNotification(
        private val playerId: Int,
        private val behavior: SyncWaitBehavior
    ) : SyncMediaPlayerNotification("ISyncMediaSetReaderViewSynchronizationWaitBehaviorNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            // The field name is written here and behavior.writeTo writes the value straight after
            // it, with no object opened around it, so it must emit exactly one complete JSON
            // value.
            generator.writeFieldName("behavior")
            behavior.writeTo(generator)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SetReaderViewSynchronizationWaitBehaviorNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetReaderViewSynchronizationWaitBehavior: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                // The behavior node is required and is turned into a SyncWaitBehavior by
                // parse.
                val behaviorNode =
                    node.get("behavior")
                        ?: throw IOException("JsonParser: Property missing when parsing SetReaderViewSynchronizationWaitBehavior: 'behavior'")
                val behavior =
                    SyncWaitBehavior.parse(behaviorNode)
                return SetReaderViewSynchronizationWaitBehaviorNotification(
                    playerId,
                    behavior
                )
            }
        }
    }

    /**
     * volume is a Double, written with writeNumber and read with asDouble(). The shown code does not clamp it to
     * any range.
     */
    class SetVolumeNotification(
        private val playerId: Int,
        private val volume: Double
    ) : SyncMediaPlayerNotification("ISyncMediaSetVolumeNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("playerId")
            generator.writeNumber(playerId)
            generator.writeFieldName("volume")
            // volume is written the same way as playbackRate, so 0.5 round-trips as 0.5.
            generator.writeNumber(volume)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): SetVolumeNotification {
                val playerIdNode =
                    node.get("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetVolume: 'playerId'")
                val playerId =
                    playerIdNode.asInt()
                val volumeNode =
                    node.get("volume")
                        ?: throw IOException("JsonParser: Property missing when parsing SetVolume: 'volume'")
                // A volume key holding null, or text that is not a number, reads as 0.0 rather
                // than failing. Only a missing key throws.
                val volume =
                    volumeNode.asDouble()
                return SetVolumeNotification(
                    playerId,
                    volume
                )
            }
        }
    }
}
