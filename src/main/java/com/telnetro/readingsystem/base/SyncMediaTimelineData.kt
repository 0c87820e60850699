/*
 * Describes a sync media timeline: an approximate duration in milliseconds, media object ref type
 * strings, media objects, segments, the publication's default locator URL and the sync media
 * format. writeTo emits the six values as bare fields in fixed order into an object the caller has
 * opened, and boxes each media object and segment in its own braces. The format is written as a
 * single value through SyncMediaFormat.writeValue. parse reads the same keys back from an
 * ObjectNode and throws IOException on the first missing key, or on a media object or segment
 * entry that is not an object.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class SyncMediaTimelineData(
    val approximateDurationMs: Int,
    private val mediaObjectRefTypes: List<String>,
    val mediaObjects: List<SyncMediaObjectData>,
    val readerPublicationDefaultLocatorUrl: String,
    val segments: List<SyncMediaSegmentData>,
    val syncMediaFormat: SyncMediaFormat
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncMediaTimelineData) return false
        if (approximateDurationMs != other.approximateDurationMs) return false
        // Lists compare element by element in order, so the same segments in another order make
        // two timelines unequal.
        if (mediaObjectRefTypes != other.mediaObjectRefTypes) return false
        if (mediaObjects != other.mediaObjects) return false
        if (readerPublicationDefaultLocatorUrl != other.readerPublicationDefaultLocatorUrl) return false
        if (segments != other.segments) return false
        return syncMediaFormat == other.syncMediaFormat
    }

    override fun hashCode(): Int {
        var result = approximateDurationMs.hashCode()
        result = 31 * result + mediaObjectRefTypes.hashCode()
        result = 31 * result + mediaObjects.hashCode()
        result = 31 * result + readerPublicationDefaultLocatorUrl.hashCode()
        result = 31 * result + segments.hashCode()
        result = 31 * result + syncMediaFormat.hashCode()
        return result
    }

    override fun toString(): String {
        return "SyncMediaTimelineData(approximateDurationMs=$approximateDurationMs, mediaObjectRefTypes=$mediaObjectRefTypes, mediaObjects=$mediaObjects, readerPublicationDefaultLocatorUrl=$readerPublicationDefaultLocatorUrl, segments=$segments, syncMediaFormat=$syncMediaFormat)"
    }

    fun writeTo(jsonGenerator: JsonGenerator) {
        jsonGenerator.writeFieldName("approximateDurationMs")
        // The duration is an Int of milliseconds, so timelines up to about 24.8 days fit, and
        // writeNumber emits it as an integer.
        jsonGenerator.writeNumber(approximateDurationMs)

        jsonGenerator.writeFieldName("mediaObjectRefTypes")
        jsonGenerator.writeStartArray()
        // Ref types are plain strings written directly, with no per-item object or field names.
        for (item in mediaObjectRefTypes) {
            jsonGenerator.writeString(item)
        }
        jsonGenerator.writeEndArray()

        jsonGenerator.writeFieldName("mediaObjects")
        jsonGenerator.writeStartArray()
        // Nested media objects are wrapped in their own object braces because their writeJson emits
        // bare fields.
        for (item in mediaObjects) {
            jsonGenerator.writeStartObject()
            item.writeJson(jsonGenerator)
            jsonGenerator.writeEndObject()
        }
        jsonGenerator.writeEndArray()

        jsonGenerator.writeFieldName("readerPublicationDefaultLocatorUrl")
        jsonGenerator.writeString(readerPublicationDefaultLocatorUrl)

        jsonGenerator.writeFieldName("segments")
        jsonGenerator.writeStartArray()
        // The braces around each segment come from here, and parse requires each entry to be an
        // object, so the shape written matches what fromJson is given back.
        for (item in segments) {
            jsonGenerator.writeStartObject()
            item.write(jsonGenerator)
            jsonGenerator.writeEndObject()
        }
        jsonGenerator.writeEndArray()

        jsonGenerator.writeFieldName("syncMediaFormat")
        syncMediaFormat.writeValue(jsonGenerator)
    }

    companion object Parser {
        @Throws(IOException::class)
        fun parse(jsonNode: ObjectNode): SyncMediaTimelineData {
            val approximateDurationMsNode = jsonNode.get("approximateDurationMs") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'approximateDurationMs'")
            // asInt truncates a fractional number, so 1500.9 reads as 1500, and it gives 0 for a
            // non-numeric value.
            val approximateDurationMs = approximateDurationMsNode.asInt()

            val mediaObjectRefTypes = arrayListOf<String>()
            val mediaObjectRefTypesNode = jsonNode.get("mediaObjectRefTypes") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'mediaObjectRefTypes'")
            // Each entry is read with asText, so a number such as 5 becomes the string "5" rather
            // than being rejected. A scalar in place of the array gives an empty list.
            for (item in mediaObjectRefTypesNode) {
                mediaObjectRefTypes.add(item.asText())
            }

            val mediaObjects = arrayListOf<SyncMediaObjectData>()
            val mediaObjectsNode = jsonNode.get("mediaObjects") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'mediaObjects'")
            for (item in mediaObjectsNode) {
                when (item) {
                    is ObjectNode -> {
                        mediaObjects.add(SyncMediaObjectData.fromJsonNode(item))
                    }
                    else -> {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaObjectData. Actual: $item")
                    }
                }
            }

            val readerPublicationDefaultLocatorUrlNode = jsonNode.get("readerPublicationDefaultLocatorUrl") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'readerPublicationDefaultLocatorUrl'")
            // The locator URL is stored as read, with no format check.
            val readerPublicationDefaultLocatorUrl = readerPublicationDefaultLocatorUrlNode.asText()

            val segments = arrayListOf<SyncMediaSegmentData>()
            val segmentsNode = jsonNode.get("segments") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'segments'")
            for (item in segmentsNode) {
                when (item) {
                    is ObjectNode -> {
                        segments.add(SyncMediaSegmentData.fromJson(item))
                    }
                    else -> {
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentData. Actual: $item")
                    }
                }
            }

            // The format node is passed on as any JsonNode, unlike the object-only checks applied
            // to media objects and segments.
            val syncMediaFormatNode = jsonNode.get("syncMediaFormat") ?: throw IOException("JsonParser: Property missing when parsing SyncMediaTimelineData: 'syncMediaFormat'")
            val syncMediaFormat = SyncMediaFormat.parse(syncMediaFormatNode)

            return SyncMediaTimelineData(
                approximateDurationMs = approximateDurationMs,
                mediaObjectRefTypes = mediaObjectRefTypes,
                mediaObjects = mediaObjects,
                readerPublicationDefaultLocatorUrl = readerPublicationDefaultLocatorUrl,
                segments = segments,
                syncMediaFormat = syncMediaFormat
            )
        }
    }
}
