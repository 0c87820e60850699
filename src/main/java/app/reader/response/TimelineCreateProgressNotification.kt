/*
 * Defines the two progress notifications sent while a timeline is being built, one for a
 * content-position timeline and one for a sync-media timeline. Both write an integer id and a
 * double progress after the base NativeMessage output. Each companion parse reads the same two
 * keys back and throws IOException if either is missing.
 */
package app.reader.response

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

sealed class TimelineCreateProgressNotification(type: String): NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * progress is stored and written as given, with nothing here clamping or scaling it, so its
     * range is whatever the sender uses.
     */
    class ContentPositionTimelineCreateProgress(val timelineId: Int, val progress: Double): TimelineCreateProgressNotification("IReaderPublicationContentPositionTimelineCreateProgressNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(this.timelineId)
            generator.writeFieldName("progress")
            generator.writeNumber(this.progress)
        }

        companion object {
            /**
             * asDouble also accepts integer and numeric text nodes, so a progress written as 1
             * parses as 1.0, and a JSON null yields 0.0.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): ContentPositionTimelineCreateProgress
                = ContentPositionTimelineCreateProgress(
                    (node.get("timelineId") ?: throw IOException("JsonParser: Property missing when parsing ContentPositionTimelineCreateProgress: 'timelineId'")).asInt(),
                    (node.get("progress") ?: throw IOException("JsonParser: Property missing when parsing ContentPositionTimelineCreateProgress: 'progress'")).asDouble())
        }
    }

    class SyncMediaTimelineCreateProgress(val syncMediaTimelineId: Int, val progress: Double): TimelineCreateProgressNotification("IReaderPublicationSyncMediaTimelineCreateProgressNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(this.syncMediaTimelineId)
            generator.writeFieldName("progress")
            generator.writeNumber(this.progress)
        }

        companion object {
            /**
             * Mirrors the content-position parse except for the id key, syncMediaTimelineId, which
             * must match the key that writeTo emits.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): SyncMediaTimelineCreateProgress
                = SyncMediaTimelineCreateProgress(
                    (node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineCreateProgress: 'syncMediaTimelineId'")).asInt(),
                    (node.get("progress") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineCreateProgress: 'progress'")).asDouble())
        }
    }
}
