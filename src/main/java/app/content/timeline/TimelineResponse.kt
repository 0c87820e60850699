package app.content.timeline

import app.document.model.IntegerRange
import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Each response subtype passes its own type name to the base message, which is written first by
 * super.writeTo.
 */
sealed class TimelineResponse(type: String) : NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    class LocatorAsRangeResponse(val locator: SimpleLocatorData) : TimelineResponse("IContentPositionTimelineFetchLocatorAsRangeResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            // The locator is written as a nested object between the a1 and y0 calls; the parser
            // below rejects any non-object value.
            generator.B0("locator")
            generator.a1()
            locator.write(generator)
            generator.y0()
        }

        companion object LocatorAsRangeResponseParser {
            @Throws(IOException::class)
            fun parse(node: q_2): LocatorAsRangeResponse {
                val locator = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorAsRange: 'locator'")
                // The node is checked to be an object before it is handed to
                // SimpleLocatorData.parse, so a string or number is reported here rather than
                // deeper in.
                if (locator !is q_2) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
                return LocatorAsRangeResponse(SimpleLocatorData.parse(locator))
            }
        }
    }

    class LocatorResponse(val locator: SimpleLocatorData) : TimelineResponse("IContentPositionTimelineFetchLocatorResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("locator")
            generator.a1()
            locator.write(generator)
            generator.y0()
        }

        companion object LocatorResponseParser {
            @Throws(IOException::class)
            fun parse(node: q_2): LocatorResponse {
                val locator = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing FetchLocator: 'locator'")
                if (locator !is q_2) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
                return LocatorResponse(SimpleLocatorData.parse(locator))
            }
        }
    }

    /**
     * Carries a single integer position, written directly as a number rather than a nested object.
     */
    class TimelinePositionResponse(val timelinePosition: Int) : TimelineResponse("IContentPositionTimelineFetchTimelinePositionResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("timelinePosition")
            generator.G0(timelinePosition)
        }

        companion object TimelinePositionResponseParser {
            @Throws(IOException::class)
            fun parse(node: q_2): TimelinePositionResponse {
                // A missing timelinePosition key throws; what r() returns for a non-numeric node
                // is left to the JSON library.
                val timelinePosition = node.A("timelinePosition")?.r() ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelinePosition'")
                return TimelinePositionResponse(timelinePosition)
            }
        }
    }

    class TimelineRangeResponse(val timelineRange: IntegerRange) : TimelineResponse("IContentPositionTimelineFetchTimelineRangeResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("timelineRange")
            generator.a1()
            timelineRange.writeTo(generator)
            generator.y0()
        }

        companion object TimelineRangeResponseParser {
            @Throws(IOException::class)
            fun parse(node: q_2): TimelineRangeResponse {
                // The range must be present and an object; IntegerRange.fromJson reads its fields.
                val timelineRange = node.A("timelineRange") ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineRange'")
                if (timelineRange !is q_2) throw IOException("JsonParser: Expected an object when parsing IntegerRange. Actual: $timelineRange")
                return TimelineRangeResponse(IntegerRange.fromJson(timelineRange))
            }
        }
    }

    /**
     * Reports whether a locator intersects a timeline as a plain boolean.
     */
    class IntersectsLocatorResponse(val result: Boolean) : TimelineResponse("IContentPositionTimelineIntersectsLocatorResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("result")
            generator.v0(result)
        }

        companion object IntersectsLocatorResponseParser {
            @Throws(IOException::class)
            fun parse(node: q_2): IntersectsLocatorResponse {
                // A missing result key throws rather than defaulting to false.
                val result = node.A("result")?.j() ?: throw IOException("JsonParser: Property missing when parsing IntersectsLocator: 'result'")
                return IntersectsLocatorResponse(result)
            }
        }
    }
}
