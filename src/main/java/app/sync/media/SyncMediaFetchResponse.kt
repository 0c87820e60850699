/*
 * Models the replies to sync-media fetch requests as a sealed family of NativeMessage subclasses,
 * each holding one nested payload: a locator, a timeline position or a timeline range. Each
 * subclass passes a fixed type string to the NativeMessage constructor. Its writeTo first lets
 * NativeMessage write its part, then emits one named field whose value is an object that the
 * payload type fills in. The companion Parser.parse reads that same key back from an ObjectNode
 * and hands the nested object to the payload type's own parse. A missing key or a non-object value
 * ends in IOException, and parse never looks at a type field.
 */
package app.sync.media

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import java.io.IOException

sealed class SyncMediaFetchResponse constructor(type: String) : NativeMessage(type) {

    /**
     * Adds nothing beyond NativeMessage.writeTo. Every subclass calls it before writing its own
     * field, so NativeMessage's output comes before the subclass keys.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class FetchLocatorResponse(
        private val locator: SimpleLocatorData
    ) : SyncMediaFetchResponse("ISyncMediaFetchLocatorResponse") {

        /**
         * The payload goes under "locator". writeStartObject and writeEndObject bracket the nested object, so locator.write
         * must emit only fields and never open or close the object itself.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchLocatorResponse {
                // node.get returns Kotlin null only when the key is absent. An explicit JSON null
                // comes back as a NullNode, so {"locator": null} gets past this elvis and fails
                // the object test below instead.
                val locatorNode =
                    node.get("locator")
                        ?: throw IOException(
                            "JsonParser: Property missing when parsing FetchLocator: 'locator'"
                        )
                // The check smart-casts locatorNode to ObjectNode for SimpleLocatorData.parse. For
                // {"locator": 5} the node is a number, and the message ends in "Actual: 5".
                if (locatorNode !is ObjectNode) {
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
         * This follows the locator case, but the payload writes itself through writeTo. That call
         * must write only fields, because the object is opened and closed here.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelinePositionData")
            generator.writeStartObject()
            timelinePositionData.writeTo(generator)
            generator.writeEndObject()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchTimelinePositionResponse {
                val timelinePositionNode =
                    node.get("timelinePositionData")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelinePositionData'")
                // Any non-object value, including an explicit null or an array, is refused here,
                // so a position is only ever parsed from an object.
                if (timelinePositionNode !is ObjectNode) {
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
         * This writes the range under "timelineRangeData" between writeStartObject and writeEndObject, mirroring the key
         * that parse reads.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineRangeData")
            generator.writeStartObject()
            timelineRangeData.writeJson(generator)
            generator.writeEndObject()
        }

        companion object Parser {

            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchTimelineRangeResponse {
                // There is no null branch for the range, so {"timelineRangeData": null} passes the
                // presence check but ends in the IOException below.
                val timelineRangeNode =
                    node.get("timelineRangeData")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineRangeData'")
                if (timelineRangeNode !is ObjectNode) {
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
