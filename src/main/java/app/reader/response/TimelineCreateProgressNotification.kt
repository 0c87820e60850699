package app.reader.response

import app.nativebridge.NativeMessage
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Both notifications carry a progress value as a double beside a timeline id; only the id key
 * differs between them.
 */
sealed class TimelineCreateProgressNotification(type: String): NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * Serialized under timelineId, while the sync media variant uses syncMediaTimelineId, so the
     * two cannot be parsed with each other's parser.
     */
    class ContentPositionTimelineCreateProgress(val timelineId: Int, val progress: Double): TimelineCreateProgressNotification("IReaderPublicationContentPositionTimelineCreateProgressNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("timelineId")
            generator.G0(this.timelineId)
            generator.B0("progress")
            generator.E0(this.progress)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): ContentPositionTimelineCreateProgress
                = ContentPositionTimelineCreateProgress(
                    (node.A("timelineId") ?: throw IOException("JsonParser: Property missing when parsing ContentPositionTimelineCreateProgress: 'timelineId'")).r(),
                    (node.A("progress") ?: throw IOException("JsonParser: Property missing when parsing ContentPositionTimelineCreateProgress: 'progress'")).l())
        }
    }

    class SyncMediaTimelineCreateProgress(val syncMediaTimelineId: Int, val progress: Double): TimelineCreateProgressNotification("IReaderPublicationSyncMediaTimelineCreateProgressNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("syncMediaTimelineId")
            generator.G0(this.syncMediaTimelineId)
            generator.B0("progress")
            generator.E0(this.progress)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): SyncMediaTimelineCreateProgress
                = SyncMediaTimelineCreateProgress(
                    (node.A("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineCreateProgress: 'syncMediaTimelineId'")).r(),
                    (node.A("progress") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineCreateProgress: 'progress'")).l())
        }
    }
}
