package app.sync.media

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.SyncMediaManagedReaderViewSynchronizationOptions
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncWaitBehavior
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import util.ReaderHelper
import o.c.a.b.*
import o.c.a.c.*

/**
 * Base for sync-media player notifications. Every subclass writes "playerId" first via G0, after
 * the inherited fields from super.writeTo.
 */
sealed class SyncMediaPlayerNotification constructor(type: String) : NativeMessage(type) {

    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    class AttemptReaderViewSynchronizationNotification(
        private val playerId: Int,
        private val method: SyncMediaReaderViewSynchronizationMethod,
        private val timelinePosition: SyncMediaTimelinePositionData?,
        private val locator: SimpleLocatorData?
    ) : SyncMediaPlayerNotification("ISyncMediaAttemptReaderViewSynchronizationNotification") {

        /**
         * Nullable fields are always written, as D0 with the key, instead of being left out. parse
         * demands that every key is present and treats an explicit null as absent, so omitting a
         * key would break the round trip.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("method")
            method.writeJson(generator)
            if (this.timelinePosition != null) {
                generator.B0("timelinePosition")
                generator.a1()
                timelinePosition.writeTo(generator)
                generator.y0()
            } else {
                generator.D0("timelinePosition")
            }
            if (this.locator != null) {
                generator.B0("locator")
                generator.a1()
                locator.write(generator)
                generator.y0()
            } else {
                generator.D0("locator")
            }
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): AttemptReaderViewSynchronizationNotification {
                // playerId is required. r() reads the node as an Int, and the shown code does no
                // range check.
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'playerId'")
                val playerId =
                    playerIdNode.r()
                val methodNode =
                    node.A("method")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'method'")
                val method =
                    SyncMediaReaderViewSynchronizationMethod.parse(methodNode)
                // The key must exist even when the value is null. E() is the null test, and only a
                // non-null value is checked for being an object.
                val timelinePositionNode =
                    node.A("timelinePosition")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'timelinePosition'")
                val timelinePosition: SyncMediaTimelinePositionData? =
                    if (timelinePositionNode.E()) {
                        null
                    } else {
                        if (timelinePositionNode !is q_2) {
                            throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $timelinePositionNode")
                        }
                        SyncMediaTimelinePositionData.parse(timelinePositionNode)
                    }
                // This follows the same rule as timelinePosition: "locator" must be present, an
                // explicit null yields null, and any other non-object value throws IOException.
                val locatorNode =
                    node.A("locator")
                        ?: throw IOException("JsonParser: Property missing when parsing AttemptReaderViewSynchronization: 'locator'")
                val locator: SimpleLocatorData? =
                    if (locatorNode.E()) {
                        null
                    } else {
                        if (locatorNode !is q_2) {
                            throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                        }
                        SimpleLocatorData.parse(locatorNode)
                    }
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
     * The pausedStateCounter field is carried unchanged next to playerId. Both are required Ints
     * in parse.
     */
    class PauseNotification(
        private val playerId: Int,
        private val pausedStateCounter: Int
    ) : SyncMediaPlayerNotification("ISyncMediaPauseNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("pausedStateCounter")
            generator.G0(pausedStateCounter)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): PauseNotification {
                // Fields are read in the same order they are written. A missing key throws
                // IOException, naming the message and the property.
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Pause: 'playerId'")
                val playerId =
                    playerIdNode.r()
                val pausedStateCounterNode =
                    node.A("pausedStateCounter")
                        ?: throw IOException("JsonParser: Property missing when parsing Pause: 'pausedStateCounter'")
                val pausedStateCounter =
                    pausedStateCounterNode.r()
                return PauseNotification(
                    playerId,
                    pausedStateCounter
                )
            }
        }
    }

    /**
     * This has the same shape as PauseNotification, including playerId and pausedStateCounter.
     * Only the type string tells the two apart.
     */
    class PlayNotification(
        private val playerId: Int,
        private val pausedStateCounter: Int
    ) : SyncMediaPlayerNotification("ISyncMediaPlayNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("pausedStateCounter")
            generator.G0(pausedStateCounter)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): PlayNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Play: 'playerId'")
                val playerId =
                    playerIdNode.r()
                val pausedStateCounterNode =
                    node.A("pausedStateCounter")
                        ?: throw IOException("JsonParser: Property missing when parsing Play: 'pausedStateCounter'")
                val pausedStateCounter =
                    pausedStateCounterNode.r()
                return PlayNotification(
                    playerId,
                    pausedStateCounter
                )
            }
        }
    }

    /**
     * The elapsed time is an Int in milliseconds, so 1.5 s is sent as 1500.
     */
    class SeekToApproximateElapsedTimeNotification(
        private val playerId: Int,
        private val approximateElapsedTimeMs: Int
    ) : SyncMediaPlayerNotification("ISyncMediaSeekToApproximateElapsedTimeNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("approximateElapsedTimeMs")
            generator.G0(approximateElapsedTimeMs)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SeekToApproximateElapsedTimeNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToApproximateElapsedTime: 'playerId'")
                val playerId =
                    playerIdNode.r()
                // The approximateElapsedTimeMs property is required, and r() reads it as an Int.
                val approximateNode =
                    node.A("approximateElapsedTimeMs")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToApproximateElapsedTime: 'approximateElapsedTimeMs'")
                val approximateElapsedTimeMs =
                    approximateNode.r()
                return SeekToApproximateElapsedTimeNotification(
                    playerId,
                    approximateElapsedTimeMs
                )
            }
        }
    }

    /**
     * This message carries only the player id, so the payload is just "playerId".
     */
    class SeekToNextSegmentNotification(
        private val playerId: Int
    ) : SyncMediaPlayerNotification("ISyncMediaSeekToNextSegmentNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SeekToNextSegmentNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToNextSegment: 'playerId'")
                val playerId =
                    playerIdNode.r()
                return SeekToNextSegmentNotification(
                    playerId
                )
            }
        }
    }

    /**
     * Like SeekToNextSegmentNotification, the payload is "playerId" alone.
     */
    class SeekToPreviousSegmentNotification(
        private val playerId: Int
    ) : SyncMediaPlayerNotification("ISyncMediaSeekToPreviousSegmentNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SeekToPreviousSegmentNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToPreviousSegment: 'playerId'")
                val playerId =
                    playerIdNode.r()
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
         * B0 writes the "playerId" key before ReaderHelper.configure is called. The helper then
         * supplies the value and opens the nested object, so the closing y0 pairs with that
         * object. Reordering these calls would give malformed JSON.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            // writes the playerId value, then opens the "timelinePositionData" object
            ReaderHelper.configure(generator, playerId, "timelinePositionData")
            timelinePositionData.writeTo(generator)
            generator.y0()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SeekToTimelinePositionNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToTimelinePosition: 'playerId'")
                val playerId =
                    playerIdNode.r()
                // The property is required and must be an object. Unlike the attempt notification,
                // it is not nullable, so a JSON null fails the object check and throws.
                val timelinePositionNode =
                    node.A("timelinePositionData")
                        ?: throw IOException("JsonParser: Property missing when parsing SeekToTimelinePosition: 'timelinePositionData'")
                if (timelinePositionNode !is q_2) {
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

    class SetManagedReaderViewSynchronizationOptionsNotification(
        private val playerId: Int,
        private val options: SyncMediaManagedReaderViewSynchronizationOptions?
    ) : SyncMediaPlayerNotification("ISyncMediaSetManagedReaderViewSynchronizationOptionsNotification") {

        /**
         * A null options value is written as D0 "options" rather than omitted, because parse
         * requires the key to be present.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            if (options != null) {
                generator.B0("options")
                generator.a1()
                options.writeJson(generator)
                generator.y0()
            } else {
                generator.D0("options")
            }
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SetManagedReaderViewSynchronizationOptionsNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetManagedReaderViewSynchronizationOptions: 'playerId'")
                val playerId =
                    playerIdNode.r()
                // The key must be present. An explicit null clears options, and any other
                // non-object value throws IOException.
                val optionsNode =
                    node.A("options")
                        ?: throw IOException("JsonParser: Property missing when parsing SetManagedReaderViewSynchronizationOptions: 'options'")
                val options: SyncMediaManagedReaderViewSynchronizationOptions? =
                    if (optionsNode.E()) {
                        null
                    } else {
                        if (optionsNode !is q_2) {
                            throw IOException("JsonParser: Expected an object when parsing SyncMediaManagedReaderViewSynchronizationOptions. Actual: $optionsNode")
                        }
                        SyncMediaManagedReaderViewSynchronizationOptions.fromJson(
                            optionsNode
                        )
                    }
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
         * muted is written as a JSON boolean through v0 and read back with j().
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("muted")
            generator.v0(muted)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SetMutedNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetMuted: 'playerId'")
                val playerId =
                    playerIdNode.r()
                val mutedNode =
                    node.A("muted")
                        ?: throw IOException("JsonParser: Property missing when parsing SetMuted: 'muted'")
                val muted =
                    mutedNode.j()
                return SetMutedNotification(
                    playerId,
                    muted
                )
            }
        }
    }

    /**
     * playbackRate is a Double, written with E0 and read with l(). The shown code does not check
     * its range.
     */
    class SetPlaybackRateNotification(
        private val playerId: Int,
        private val playbackRate: Double
    ) : SyncMediaPlayerNotification("ISyncMediaSetPlaybackRateNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("playbackRate")
            generator.E0(playbackRate)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SetPlaybackRateNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetPlaybackRate: 'playerId'")
                val playerId =
                    playerIdNode.r()
                val playbackRateNode =
                    node.A("playbackRate")
                        ?: throw IOException("JsonParser: Property missing when parsing SetPlaybackRate: 'playbackRate'")
                val playbackRate =
                    playbackRateNode.l()
                return SetPlaybackRateNotification(
                    playerId,
                    playbackRate
                )
            }
        }
    }

    class SetReaderViewSynchronizationWaitBehaviorNotification(
        private val playerId: Int,
        private val behavior: SyncWaitBehavior
    ) : SyncMediaPlayerNotification("ISyncMediaSetReaderViewSynchronizationWaitBehaviorNotification") {

        /**
         * behavior serializes itself after the "behavior" key, so its writeTo must emit exactly
         * one value.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("behavior")
            behavior.writeTo(generator)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SetReaderViewSynchronizationWaitBehaviorNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetReaderViewSynchronizationWaitBehavior: 'playerId'")
                val playerId =
                    playerIdNode.r()
                // The behavior node is required and is turned into a SyncWaitBehavior by
                // parse.
                val behaviorNode =
                    node.A("behavior")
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
     * volume is a Double, written with E0 and read with l(). The shown code does not clamp it to
     * any range.
     */
    class SetVolumeNotification(
        private val playerId: Int,
        private val volume: Double
    ) : SyncMediaPlayerNotification("ISyncMediaSetVolumeNotification") {

        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("playerId")
            generator.G0(playerId)
            generator.B0("volume")
            generator.E0(volume)
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): SetVolumeNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SetVolume: 'playerId'")
                val playerId =
                    playerIdNode.r()
                val volumeNode =
                    node.A("volume")
                        ?: throw IOException("JsonParser: Property missing when parsing SetVolume: 'volume'")
                val volume =
                    volumeNode.l()
                return SetVolumeNotification(
                    playerId,
                    volume
                )
            }
        }
    }
}
