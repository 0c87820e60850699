/*
 * Defines the replies sent back over the native bridge for timeline queries, one subclass per
 * reply, each tagged by the type string given to NativeMessage. Each writeTo calls the base writer
 * first and then writes its single payload field, and each companion parse reads that field back
 * from an ObjectNode, throwing IOException when it is missing. Locator and range payloads are
 * written as nested objects and must be objects again when parsed.
 */
package app.content.timeline

import app.document.model.IntegerRange
import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Sealed like TimelineRequest, so the set of reply kinds is fixed to the classes below.
 */
sealed class TimelineResponse(type: String) : NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class LocatorAsRangeResponse(val locator: SimpleLocatorData) : TimelineResponse("IContentPositionTimelineFetchLocatorAsRangeResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // The locator is written as a nested object between the writeStartObject and writeEndObject calls; the parser
            // below rejects any non-object value.
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object LocatorAsRangeResponseParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocatorAsRangeResponse {
                val locator = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'locator'")
                // The node is checked to be an object before it is handed to
                // SimpleLocatorData.parse, so a string or number is reported here rather than
                // deeper in.
                if (locator !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
                return LocatorAsRangeResponse(SimpleLocatorData.parse(locator))
            }
        }
    }

    /**
     * Same locator payload and checks as LocatorAsRangeResponse under a different type string.
     */
    class LocatorResponse(val locator: SimpleLocatorData) : TimelineResponse("IContentPositionTimelineFetchLocatorResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object LocatorResponseParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): LocatorResponse {
                // A missing key and a non-object value get different messages, so the two failures
                // can be told apart.
                val locator = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing FetchLocator: 'locator'")
                if (locator !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
                return LocatorResponse(SimpleLocatorData.parse(locator))
            }
        }
    }

    /**
     * A bare Int payload written as a JSON number; for example, a timelinePosition of 42 goes out
     * as "timelinePosition":42.
     */
    class TimelinePositionResponse(val timelinePosition: Int) : TimelineResponse("IContentPositionTimelineFetchTimelinePositionResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelinePosition")
            generator.writeNumber(timelinePosition)
        }

        companion object TimelinePositionResponseParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): TimelinePositionResponse {
                // A missing timelinePosition key throws; what asInt() returns for a non-numeric node
                // is left to the JSON library.
                val timelinePosition = node.get("timelinePosition")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelinePosition'")
                return TimelinePositionResponse(timelinePosition)
            }
        }
    }

    /**
     * IntegerRange supplies its own writeTo and fromJson; the object braces around it are written
     * here, matching the ObjectNode check in parse.
     */
    class TimelineRangeResponse(val timelineRange: IntegerRange) : TimelineResponse("IContentPositionTimelineFetchTimelineRangeResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineRange")
            generator.writeStartObject()
            timelineRange.writeTo(generator)
            generator.writeEndObject()
        }

        companion object TimelineRangeResponseParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): TimelineRangeResponse {
                val timelineRange = node.get("timelineRange") ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineRange'")
                // A JSON null timelineRange is a NullNode rather than an ObjectNode, so it is
                // rejected here rather than being handed to IntegerRange.fromJson.
                if (timelineRange !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing IntegerRange. Actual: $timelineRange")
                return TimelineRangeResponse(IntegerRange.fromJson(timelineRange))
            }
        }
    }

    class IntersectsLocatorResponse(val result: Boolean) : TimelineResponse("IContentPositionTimelineIntersectsLocatorResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(result)
        }

        companion object IntersectsLocatorResponseParser {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): IntersectsLocatorResponse {
                // Only a missing key throws; Jackson's asBoolean turns the text "true" into true
                // and, by its default, turns other non-boolean values such as "yes" into false.
                val result = node.get("result")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing IntersectsLocator: 'result'")
                return IntersectsLocatorResponse(result)
            }
        }
    }
}
