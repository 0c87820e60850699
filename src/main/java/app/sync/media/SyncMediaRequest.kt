/*
 * Serializes and parses three request messages. Each one pairs a timeline id with one nested
 * object, either a timeline position or a locator. Each subclass hands a fixed type string to
 * NativeMessage. Its writeTo lets the base write first, then appends timelineId and the nested
 * object, and its companion parse reads those two fields back from an ObjectNode. Parsing throws
 * IOException when a field is absent or when the nested value is not a JSON object.
 */
package app.sync.media

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import java.io.IOException
import util.ReaderHelper

/**
 * Sealed, so every sync-media request is one of the nested classes. The constructor's type string
 * goes straight to NativeMessage, so each subclass fixes its own wire type.
 */
sealed class SyncMediaRequest(
        type: String,
) : NativeMessage(type) {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class FetchLocatorRequest(
            private val timelineId: Int,
            private val timelinePositionData: SyncMediaTimelinePositionData,
    ) : SyncMediaRequest("ISyncMediaFetchLocatorRequest") {
        /**
         * On the wire, the base fields come first, then timelineId, then timelinePositionData. The
         * field name is written here, but its numeric value comes from the helper on the next
         * line, so the two calls must stay together. For timelineId 7, the output continues with
         * "timelineId":7,"timelinePositionData":{...}.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            ReaderHelper.writeNumberAndStartObjectField(generator, timelineId, "timelinePositionData")
            timelinePositionData.writeTo(generator)
            // Closes the nested object that the helper call starts around timelinePositionData;
            // removing either side leaves the generator unbalanced.
            generator.writeEndObject()
        }

        companion object {
            /**
             * Inverse of writeTo: reads timelineId and timelinePositionData, and ignores the type
             * field and any extra keys. A key holding an explicit JSON null yields a non-null
             * node, so it passes the absent-key check; asInt then gives 0, and for
             * timelinePositionData the object check throws.
             */
            fun parse(node: ObjectNode): FetchLocatorRequest {
                val timelineIdNode = node.get("timelineId")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchLocator: 'timelineId'")
                // asInt coerces instead of validating: 3.9 becomes 3, the text "12" becomes 12,
                // and non-numeric text becomes 0.
                val timelineId = timelineIdNode.asInt()
                val timelinePositionDataNode = node.get("timelinePositionData")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchLocator: 'timelinePositionData'")
                // Checked before delegating so that SyncMediaTimelinePositionData.parse only
                // receives an ObjectNode; an array or scalar is reported with its JSON text.
                if (timelinePositionDataNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: $timelinePositionDataNode")
                val timelinePositionData = SyncMediaTimelinePositionData.parse(timelinePositionDataNode)
                return FetchLocatorRequest(
                        timelineId = timelineId,
                        timelinePositionData = timelinePositionData,
                )
            }
        }
    }

    class FetchTimelinePositionRequest(
            private val timelineId: Int,
            private val locator: SimpleLocatorData,
    ) : SyncMediaRequest("ISyncMediaFetchTimelinePositionRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            ReaderHelper.writeNumberAndStartObjectField(generator, timelineId, "locator")
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Mirrors FetchLocatorRequest.parse, with locator in place of timelinePositionData.
             * The absent-key check runs before the object check, so an absent locator and a
             * non-object locator produce different messages.
             */
            fun parse(node: ObjectNode): FetchTimelinePositionRequest {
                val timelineIdNode = node.get("timelineId")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'timelineId'")
                val timelineId = timelineIdNode.asInt()
                val locatorNode = node.get("locator")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelinePosition: 'locator'")
                if (locatorNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                val locator = SimpleLocatorData.parse(locatorNode)
                return FetchTimelinePositionRequest(
                        timelineId = timelineId,
                        locator = locator,
                )
            }
        }
    }

    /**
     * Same fields and wire layout as FetchTimelinePositionRequest; only the type string differs,
     * so a receiver can tell the two apart only by type.
     */
    class FetchTimelineRangeRequest(
            private val timelineId: Int,
            private val locator: SimpleLocatorData,
    ) : SyncMediaRequest("ISyncMediaFetchTimelineRangeRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            ReaderHelper.writeNumberAndStartObjectField(generator, timelineId, "locator")
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): FetchTimelineRangeRequest {
                val timelineIdNode = node.get("timelineId")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'timelineId'")
                val timelineId = timelineIdNode.asInt()
                val locatorNode = node.get("locator")
                        ?: throw IOException("JsonParser: Property missing when parsing FetchTimelineRange: 'locator'")
                if (locatorNode !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locatorNode")
                val locator = SimpleLocatorData.parse(locatorNode)
                return FetchTimelineRangeRequest(
                        timelineId = timelineId,
                        locator = locator,
                )
            }
        }
    }
}
