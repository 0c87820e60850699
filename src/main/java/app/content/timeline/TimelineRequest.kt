/*
 * Defines the requests sent over the native bridge to query a content position timeline, one
 * subclass per query, each tagged by the type string passed to NativeMessage. Every subclass's
 * writeTo first calls the base writer and then appends its own fields, and its companion parse
 * reads the same fields back from an ObjectNode, throwing IOException when a required key is
 * absent. Requests carrying a locator write it as a nested object through SimpleLocatorData.write
 * and hand it to SimpleLocatorData.parse only after checking that it is an object.
 */
package app.content.timeline

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Being sealed, every request kind is one of the nested classes in this file, so a when over
 * TimelineRequest can be exhaustive.
 */
sealed class TimelineRequest(type: String): NativeMessage(type) {
    /**
     * Adds nothing to NativeMessage's output; subclasses still call it so that output comes before
     * their own fields.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * endPosition may be null, and on the wire that is kept distinct from a missing key.
     */
    class LocatorAsRangeRequest(val timelineId: Int, val startPosition: Int, val endPosition: Int?) : TimelineRequest("IContentPositionTimelineFetchLocatorAsRangeRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("startPosition")
            generator.writeNumber(startPosition)
            // also returns endPosition itself, so the elvis branch runs only when it is null; the
            // key is therefore always written, either as a number or as an explicit JSON null,
            // because the parser below rejects a missing key.
            endPosition?.also {
                generator.writeFieldName("endPosition")
                generator.writeNumber(it)
            } ?: generator.writeNullField("endPosition")
        }

        companion object LocatorAsRangeRequestParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocatorAsRangeRequest {
                // Only an absent key throws; a present value goes through Jackson's asInt, so, for
                // example, a JSON null timelineId becomes 0.
                val timelineId = node.get("timelineId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'timelineId'")
                val startPosition = node.get("startPosition")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'startPosition'")
                // A present but JSON-null value means no end position
                val endPosition = (node.get("endPosition") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'endPosition'")).let { if (it.isNull) null else it.asInt() }
                return LocatorAsRangeRequest(timelineId, startPosition, endPosition)
            }
        }
    }

    /**
     * Both positions are plain Ints that are always written and both are required when parsing.
     */
    class LocatorRequest(val timelineId: Int, val contentPosition: Int) : TimelineRequest("IContentPositionTimelineFetchLocatorRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("contentPosition")
            generator.writeNumber(contentPosition)
        }

        companion object LocatorRequestParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocatorRequest {
                val timelineId = node.get("timelineId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchLocator: 'timelineId'")
                val contentPosition = node.get("contentPosition")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchLocator: 'contentPosition'")
                return LocatorRequest(timelineId, contentPosition)
            }
        }
    }

    /**
     * Carries a locator instead of a position; TimelineRangeRequest and IntersectsLocatorRequest
     * write and parse their locator the same way and differ only in type string and error text.
     */
    class TimelinePositionRequest(val timelineId: Int, val locator: SimpleLocatorData) : TimelineRequest("IContentPositionTimelineFetchTimelinePositionRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("locator")
            // SimpleLocatorData.write is called inside the object opened here, so its output lands
            // as the fields of the locator object.
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object TimelinePositionRequestParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): TimelinePositionRequest {
                // timelineId is read before locator, so a node missing both reports timelineId.
                val timelineId = node.get("timelineId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelineId'")
                val locator = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'locator'")
                // A locator that is present but not an object, including JSON null, is rejected
                // here before parse runs.
                if (locator !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
                // The is check above smart-casts locator to ObjectNode, which is the type
                // SimpleLocatorData.parse receives.
                return TimelinePositionRequest(timelineId, SimpleLocatorData.parse(locator))
            }
        }
    }

    /**
     * Same field layout and checks as TimelinePositionRequest under a different type string.
     */
    class TimelineRangeRequest(val timelineId: Int, val locator: SimpleLocatorData) : TimelineRequest("IContentPositionTimelineFetchTimelineRangeRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object TimelineRangeRequestParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): TimelineRangeRequest {
                val timelineId = node.get("timelineId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineId'")
                val locator = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'locator'")
                if (locator !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
                return TimelineRangeRequest(timelineId, SimpleLocatorData.parse(locator))
            }
        }
    }

    /**
     * Same field layout and checks as TimelinePositionRequest under a different type string.
     */
    class IntersectsLocatorRequest(val timelineId: Int, val locator: SimpleLocatorData) : TimelineRequest("IContentPositionTimelineIntersectsLocatorRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object IntersectsLocatorRequestParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): IntersectsLocatorRequest {
                val timelineId = node.get("timelineId")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing IntersectsLocator: 'timelineId'")
                val locator = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing IntersectsLocator: 'locator'")
                if (locator !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
                return IntersectsLocatorRequest(timelineId, SimpleLocatorData.parse(locator))
            }
        }
    }

}
