package app.sync.media

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Base for replies to sync-media fetch requests. Each subclass passes its message type string to
 * NativeMessage, and writeTo always calls super first so the inherited fields precede the payload.
 */
sealed class SyncMediaFetchResponse constructor(type: String) : NativeMessage(type) {

    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    class FetchLocatorResponse(
        private val locator: SimpleLocatorData
    ) : SyncMediaFetchResponse("ISyncMediaFetchLocatorResponse") {

        /**
         * The payload goes under "locator". a1 and y0 bracket the nested object, so locator.write
         * must emit only fields and never open or close the object itself.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("locator")
            generator.a1()
            locator.write(generator)
            generator.y0()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): FetchLocatorResponse {
                // A missing "locator" key and a non-object value both fail with IOException before
                // any parsing starts. A JSON null is not accepted here because this response has
                // no nullable field.
                val locatorNode =
                    node.A("locator")
                        ?: throw IOException(
                            "JsonParser: Property missing when parsing FetchLocator: 'locator'"
                        )
                if (locatorNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                }
                val locator =
                    SimpleLocatorData.parse(locatorNode)
                return FetchLocatorResponse(
                    locator
                )
            }
        }
    }

    class FetchTimelinePositionResponse(
        private val timelinePositionData: SyncMediaTimelinePositionData
    ) : SyncMediaFetchResponse("ISyncMediaFetchTimelinePositionResponse") {

        /**
         * This writes the same bracketing pattern under "timelinePositionData". The key must match
         * the one read in parse, or a written message will not parse back.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("timelinePositionData")
            generator.a1()
            timelinePositionData.writeTo(generator)
            generator.y0()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): FetchTimelinePositionResponse {
                // The property is required and must be an object. An absent key or a scalar value
                // ends parsing with IOException.
                val timelinePositionNode =
                    node.A("timelinePositionData")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelinePositionData'")
                if (timelinePositionNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $timelinePositionNode")
                }
                val timelinePositionData =
                    SyncMediaTimelinePositionData.parse(timelinePositionNode)
                return FetchTimelinePositionResponse(
                    timelinePositionData
                )
            }
        }
    }

    class FetchTimelineRangeResponse(
        private val timelineRangeData: SyncMediaTimelineRangeData
    ) : SyncMediaFetchResponse("ISyncMediaFetchTimelineRangeResponse") {

        /**
         * This writes the range under "timelineRangeData" between a1 and y0, mirroring the key
         * that parse reads.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("timelineRangeData")
            generator.a1()
            timelineRangeData.writeJson(generator)
            generator.y0()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: q_2): FetchTimelineRangeResponse {
                // The property is required and must be an object, so a missing key or a non-object
                // value throws IOException.
                val timelineRangeNode =
                    node.A("timelineRangeData")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineRangeData'")
                if (timelineRangeNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: $timelineRangeNode")
                }
                val timelineRangeData =
                    SyncMediaTimelineRangeData.parse(timelineRangeNode)
                return FetchTimelineRangeResponse(
                    timelineRangeData
                )
            }
        }
    }
}
