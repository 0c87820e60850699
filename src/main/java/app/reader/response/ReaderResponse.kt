/*
 * Defines the JSON replies carried over the native message bridge, one nested class per reply
 * kind, each tagged with a fixed type string handed to NativeMessage. Each reply writes itself in
 * writeTo, which first lets the base class write and then appends its own fields to the same
 * JsonGenerator. A companion parse reads the same keys back from an ObjectNode. Parsing throws
 * IOException when an expected key is absent or a nested value is not an object, but scalar values
 * are coerced by Jackson rather than checked. Each writer and its parser use the same keys, so
 * renaming a key means changing both.
 */
package app.reader.response

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResultData
import com.telnetro.readingsystem.base.ReaderPublicationNavigationData
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Because the class is sealed, a `when` over ReaderResponse can be exhaustive across the nested
 * classes. Several replies share the same field layout, such as a single boolean result, so the
 * type string passed to NativeMessage is the only value that tells them apart in this code.
 */
sealed class ReaderResponse(type: String) : NativeMessage(type) {
    /**
     * Adds nothing to the base serialization. Every subclass calls it before writing its own
     * fields, so the base output always comes first. No start or end object is written here for
     * the message itself, so the fields go into whatever object context the generator is in after
     * the base call.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class FetchNavigationItemReferencesResponse(
        val result: FetchNavigationItemReferencesResultData
    ) : ReaderResponse("IReaderPublicationFetchNavigationItemReferencesResponse") {
        /**
         * The result is wrapped in writeStartObject and writeEndObject here, so result.writeJson
         * must write only the members of that object. Parse mirrors this by requiring an
         * ObjectNode under the same key.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            this.result.writeJson(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Jackson's get returns Kotlin null only when the key is absent. An explicit JSON null
             * arrives as a NullNode, passes this presence check, and is then rejected by the
             * ObjectNode check below.
             */
            fun parse(node: ObjectNode): FetchNavigationItemReferencesResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "FetchNavigationItemReferences: 'result'")
                // A scalar, array or null under result is rejected because
                // FetchNavigationItemReferencesResultData.parse takes only an ObjectNode. The
                // offending node's JSON text goes into the message for diagnosis.
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " +
                            "FetchNavigationItemReferencesResultData. " +
                            "Actual: $resultNode")
                }
                val result = FetchNavigationItemReferencesResultData.parse(resultNode)

                return FetchNavigationItemReferencesResponse(result = result)
            }
        }
    }

    /**
     * Holds a numeric length, a unit and a serialized string. All three are private, so outside
     * code can reach them only through the JSON that writeTo produces.
     */
    class CreateEpubContentPositionTimelineResponse(
        private val timelineLength: Int,
        private val unit: ContentPositionTimelineUnit,
        private val serializedData: String
    ) : ReaderResponse("IReaderPublicationCreateEpubContentPositionTimelineResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineLength")
            generator.writeNumber(this.timelineLength)
            generator.writeFieldName("unit")
            // Unlike the object-valued fields in this file, the unit is written bare after its
            // field name with no surrounding object. Parse likewise passes the raw node, of any
            // JSON type, to ContentPositionTimelineUnit.parse.
            this.unit.writeTo(generator)
            generator.writeFieldName("serializedData")
            generator.writeString(this.serializedData)
        }

        companion object {
            fun parse(node: ObjectNode): CreateEpubContentPositionTimelineResponse {
                val timelineLengthNode = node.get("timelineLength")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreateEpubContentPositionTimeline: 'timelineLength'")
                // asInt coerces instead of validating. A numeric 12 gives 12, the text "12" gives
                // 12, and 12.9 is truncated to 12. Null or non-numeric text gives 0, so a
                // malformed length becomes 0 without an error.
                val timelineLength = timelineLengthNode.asInt()

                val unitNode = node.get("unit")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreateEpubContentPositionTimeline: 'unit'")
                val unit = ContentPositionTimelineUnit.parse(unitNode)

                val serializedDataNode = node.get("serializedData")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreateEpubContentPositionTimeline: 'serializedData'")
                // asText on a present JSON null yields the text "null", not a Kotlin null. On an
                // object or array it yields an empty string, so no shape of value here raises an
                // error.
                val serializedData = serializedDataNode.asText()

                return CreateEpubContentPositionTimelineResponse(timelineLength = timelineLength,
                    unit = unit,
                    serializedData = serializedData)
            }
        }
    }

    /**
     * Differs from the Epub timeline reply only in its type string and error messages. Its fields,
     * serialization order and coercion rules are the same.
     */
    class CreatePdfContentPositionTimelineResponse(
        private val timelineLength: Int,
        private val unit: ContentPositionTimelineUnit,
        private val serializedData: String
    ) : ReaderResponse("IReaderPublicationCreatePdfContentPositionTimelineResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineLength")
            generator.writeNumber(this.timelineLength)
            generator.writeFieldName("unit")
            // Written bare after the field name, as in the Epub variant. Parse hands the raw node
            // straight to ContentPositionTimelineUnit.parse.
            this.unit.writeTo(generator)
            generator.writeFieldName("serializedData")
            generator.writeString(this.serializedData)
        }

        companion object {
            fun parse(node: ObjectNode): CreatePdfContentPositionTimelineResponse {
                val timelineLengthNode = node.get("timelineLength")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreatePdfContentPositionTimeline: 'timelineLength'")
                // A missing key throws, but a present non-numeric value silently becomes 0 through
                // asInt.
                val timelineLength = timelineLengthNode.asInt()

                val unitNode = node.get("unit")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreatePdfContentPositionTimeline: 'unit'")
                val unit = ContentPositionTimelineUnit.parse(unitNode)

                val serializedDataNode = node.get("serializedData")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreatePdfContentPositionTimeline: 'serializedData'")
                // A JSON null here becomes the text "null" rather than a Kotlin null.
                val serializedData = serializedDataNode.asText()

                return CreatePdfContentPositionTimelineResponse(timelineLength = timelineLength,
                    unit = unit,
                    serializedData = serializedData)
            }
        }
    }

    /**
     * Exposes its timeline data as a public property, whereas the Tts counterpart keeps the same
     * field private. Otherwise the two classes have the same layout and parsing.
     */
    class CreateEpubSyncMediaTimelineResponse(
        val syncMediaTimelineData: SyncMediaTimelineData
    ) : ReaderResponse("IReaderPublicationCreateEpubSyncMediaTimelineResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("syncMediaTimelineData")
            generator.writeStartObject()
            // The enclosing object is opened and closed around this call, so
            // SyncMediaTimelineData.writeTo must write only members. Parse is handed the matching
            // ObjectNode.
            this.syncMediaTimelineData.writeTo(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): CreateEpubSyncMediaTimelineResponse {
                val syncMediaTimelineNode = node.get("syncMediaTimelineData")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreateEpubSyncMediaTimeline: 'syncMediaTimelineData'")
                // A JSON null under the key passes the presence check as a NullNode and is
                // rejected here as a non-object.
                if (syncMediaTimelineNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " +
                            "SyncMediaTimelineData. Actual: $syncMediaTimelineNode")
                }
                val syncMediaTimelineData = SyncMediaTimelineData.parse(syncMediaTimelineNode)

                return CreateEpubSyncMediaTimelineResponse(syncMediaTimelineData = syncMediaTimelineData)
            }
        }
    }

    /**
     * Same wire layout as the Epub sync media reply, with its own type string. Its timeline data
     * is private, so it is reachable only through writeTo.
     */
    class CreateTtsSyncMediaTimelineResponse(
        private val syncMediaTimelineData: SyncMediaTimelineData
    ) : ReaderResponse("IReaderPublicationCreateTtsSyncMediaTimelineResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("syncMediaTimelineData")
            generator.writeStartObject()
            // Members only, inside the object opened just above. This matches the ObjectNode check
            // in parse.
            this.syncMediaTimelineData.writeTo(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): CreateTtsSyncMediaTimelineResponse {
                val syncMediaTimelineNode = node.get("syncMediaTimelineData")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "CreateTtsSyncMediaTimeline: 'syncMediaTimelineData'")
                if (syncMediaTimelineNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " +
                            "SyncMediaTimelineData. Actual: $syncMediaTimelineNode")
                }
                val syncMediaTimelineData = SyncMediaTimelineData.parse(syncMediaTimelineNode)

                return CreateTtsSyncMediaTimelineResponse(syncMediaTimelineData = syncMediaTimelineData)
            }
        }
    }

    /**
     * First of five replies whose whole payload is a single boolean named result. They differ only
     * in type string and error text.
     */
    class LocationIsBeforeResponse(
        private val result: Boolean
    ) : ReaderResponse("IReaderPublicationLocationIsBeforeResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationIsBeforeResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationIsBefore: 'result'")
                // asBoolean never throws. JSON true and false map directly, and the text "true"
                // maps to true. Most other values, including JSON null and objects, map to false,
                // so a malformed result reads as false instead of failing.
                val result = resultNode.asBoolean()

                return LocationIsBeforeResponse(result = result)
            }
        }
    }

    /**
     * Same boolean-result layout as LocationIsBeforeResponse, with its own type string.
     */
    class LocationIsAfterResponse(
        private val result: Boolean
    ) : ReaderResponse("IReaderPublicationLocationIsAfterResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationIsAfterResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationIsAfter: 'result'")
                // Same asBoolean coercion as LocationIsBefore, so a non-boolean value yields a
                // result instead of an IOException.
                val result = resultNode.asBoolean()

                return LocationIsAfterResponse(result = result)
            }
        }
    }

    /**
     * Another single-boolean reply, distinguished only by its type string.
     */
    class LocationIntersectsResponse(
        private val result: Boolean
    ) : ReaderResponse("IReaderPublicationLocationIntersectsResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationIntersectsResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationIntersects: 'result'")
                val result = resultNode.asBoolean()

                return LocationIntersectsResponse(result = result)
            }
        }
    }

    /**
     * Another single-boolean reply, distinguished only by its type string.
     */
    class LocationContainsResponse(
        private val result: Boolean
    ) : ReaderResponse("IReaderPublicationLocationContainsResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationContainsResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationContains: 'result'")
                val result = resultNode.asBoolean()

                return LocationContainsResponse(result = result)
            }
        }
    }

    /**
     * Last of the single-boolean replies, distinguished only by its type string.
     */
    class LocationEqualsResponse(
        private val result: Boolean
    ) : ReaderResponse("IReaderPublicationLocationEqualsResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeBoolean(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationEqualsResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationEquals: 'result'")
                // A missing key is the only failure. Any present value is turned into true or
                // false by asBoolean.
                val result = resultNode.asBoolean()

                return LocationEqualsResponse(result = result)
            }
        }
    }

    /**
     * First of three replies carrying a single string result, written with writeString and read
     * back with asText.
     */
    class LocationTextContentResponse(
        private val result: String
    ) : ReaderResponse("IReaderPublicationLocationTextContentResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeString(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationTextContentResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationTextContent: 'result'")
                // asText turns any scalar into its text form. For example, a number 7 becomes "7"
                // and a JSON null becomes "null", so a non-string result is accepted without
                // error.
                val result = resultNode.asText()

                return LocationTextContentResponse(result = result)
            }
        }
    }

    /**
     * Same single-string layout as LocationTextContentResponse, with its own type string.
     */
    class LocationTextContentBeforeResponse(
        private val result: String
    ) : ReaderResponse("IReaderPublicationLocationTextContentBeforeResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeString(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationTextContentBeforeResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationTextContentBefore: 'result'")
                // Same asText coercion, so only an absent key fails.
                val result = resultNode.asText()

                return LocationTextContentBeforeResponse(result = result)
            }
        }
    }

    /**
     * Same single-string layout, with its own type string.
     */
    class LocationTextContentAfterResponse(
        private val result: String
    ) : ReaderResponse("IReaderPublicationLocationTextContentAfterResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeString(this.result)
        }

        companion object {
            fun parse(node: ObjectNode): LocationTextContentAfterResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationTextContentAfter: 'result'")
                // Same asText coercion, so only an absent key fails.
                val result = resultNode.asText()

                return LocationTextContentAfterResponse(result = result)
            }
        }
    }

    /**
     * First of three replies whose result is a SimpleLocatorData object. They differ only in type
     * string and error text.
     */
    class LocationCollapseToStartResponse(
        private val result: SimpleLocatorData
    ) : ReaderResponse("IReaderPublicationLocationCollapseToStartResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            // The locator's write must emit only members, because the surrounding braces come from
            // the calls on either side. This matches parse, which requires an ObjectNode.
            this.result.write(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationCollapseToStartResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationCollapseToStart: 'result'")
                // Rejects scalars, arrays and JSON null before SimpleLocatorData.parse, which
                // takes only an ObjectNode.
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " +
                            "SimpleLocatorData. Actual: $resultNode")
                }
                val result = SimpleLocatorData.parse(resultNode)

                return LocationCollapseToStartResponse(result = result)
            }
        }
    }

    /**
     * Same locator-object layout as the collapse-to-start reply, with its own type string.
     */
    class LocationCollapseToEndResponse(
        private val result: SimpleLocatorData
    ) : ReaderResponse("IReaderPublicationLocationCollapseToEndResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            this.result.write(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationCollapseToEndResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationCollapseToEnd: 'result'")
                // Non-object values, including JSON null, are rejected here before
                // SimpleLocatorData.parse is called.
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " +
                            "SimpleLocatorData. Actual: $resultNode")
                }
                val result = SimpleLocatorData.parse(resultNode)

                return LocationCollapseToEndResponse(result = result)
            }
        }
    }

    /**
     * Same locator-object layout as the collapse replies, with its own type string.
     */
    class LocationCreateRangeResponse(
        private val result: SimpleLocatorData
    ) : ReaderResponse("IReaderPublicationLocationCreateRangeResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("result")
            generator.writeStartObject()
            this.result.write(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): LocationCreateRangeResponse {
                val resultNode = node.get("result")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationCreateRange: 'result'")
                // Non-object values, including JSON null, are rejected here before
                // SimpleLocatorData.parse is called.
                if (resultNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " +
                            "SimpleLocatorData. Actual: $resultNode")
                }
                val result = SimpleLocatorData.parse(resultNode)

                return LocationCreateRangeResponse(result = result)
            }
        }
    }

    /**
     * Carries a list of integer indexes, written as a JSON array of numbers.
     */
    class LocationFetchReaderDocumentsResponse(
        private val readerDocumentIndexes: List<Int>
    ) : ReaderResponse("IReaderPublicationLocationFetchReaderDocumentsResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            // Elements are written in list order. For example, listOf(3, 5) produces [3,5] and an
            // empty list produces [].
            for (it in this.readerDocumentIndexes) {
                generator.writeNumber(it)
            }
            generator.writeEndArray()
        }

        companion object {
            fun parse(node: ObjectNode): LocationFetchReaderDocumentsResponse {
                val readerDocumentIndexesNodes = node.get("readerDocumentIndexes")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "LocationFetchReaderDocuments: 'readerDocumentIndexes'")
                // The initial capacity of 10 is only a sizing hint, and the list grows past it as
                // needed.
                val readerDocumentIndexes = ArrayList<Int>(10)
                // Iteration does not require an array. An array yields its elements, an object
                // yields its member values, and a scalar or JSON null yields nothing, giving an
                // empty list instead of an error. Each element goes through asInt, so [3, "5",
                // 2.7] becomes [3, 5, 2].
                for (it in readerDocumentIndexesNodes) {
                    readerDocumentIndexes.add(it.asInt())
                }

                return LocationFetchReaderDocumentsResponse(readerDocumentIndexes = readerDocumentIndexes)
            }
        }
    }

    /**
     * Wraps the publication navigation data, which is exposed publicly and serialized as a nested
     * object under publicationNavigation.
     */
    class PublicationNavigationResponse(
        val publicationNavigation: ReaderPublicationNavigationData
    ) : ReaderResponse("IReaderPublicationNavigationResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationNavigation")
            generator.writeStartObject()
            // writeJson must emit only members, because the braces are written around it here.
            // Parse expects an ObjectNode under the same key.
            this.publicationNavigation.writeJson(generator)
            generator.writeEndObject()
        }

        companion object {
            fun parse(node: ObjectNode): PublicationNavigationResponse {
                val publicationNavigationNode = node.get("publicationNavigation")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "Navigation: 'publicationNavigation'")
                // JSON null and non-object values are rejected here, so
                // ReaderPublicationNavigationData.parse only ever sees an ObjectNode.
                if (publicationNavigationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing " +
                            "ReaderPublicationNavigationData. " +
                            "Actual: $publicationNavigationNode")
                }
                val publicationNavigation =
                    ReaderPublicationNavigationData.parse(publicationNavigationNode)

                return PublicationNavigationResponse(publicationNavigation = publicationNavigation)
            }
        }
    }

    /**
     * Carries a stream id, an optional size, a completion flag and an optional base64 text chunk.
     * The chunk is stored and written back as text and is never decoded in this class. The size is
     * private, while the other fields are public.
     */
    class ResourceStreamStartResponse(
        val streamId: Int,
        private val size: Long?,
        val done: Boolean,
        val base64: String?
    ) : ReaderResponse("IReaderPublicationResourceStreamStartResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("streamId")
            generator.writeNumber(this.streamId)
            generator.writeFieldName("size")
            // A null size is written as an explicit JSON null rather than being left out. Parse
            // needs this, since it throws when the key is absent but maps a present null to Kotlin
            // null.
            if (this.size != null) {
                generator.writeNumber(this.size)
            } else {
                generator.writeNull()
            }
            generator.writeFieldName("done")
            generator.writeBoolean(this.done)
            generator.writeFieldName("base64")
            // The same explicit-null rule applies to base64, so a null chunk also parses back as
            // null.
            if (this.base64 != null) {
                generator.writeString(this.base64)
            } else {
                generator.writeNull()
            }
        }

        companion object {
            fun parse(node: ObjectNode): ResourceStreamStartResponse {
                val streamIdNode = node.get("streamId")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "ResourceStreamStart: 'streamId'")
                // asInt coercion applies, so a non-numeric stream id becomes 0 rather than raising
                // an error.
                val streamId = streamIdNode.asInt()

                val sizeNode = node.get("size")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "ResourceStreamStart: 'size'")
                // isNull tells a present JSON null apart from a value. For example, {"size": null}
                // gives null and {"size": 2048} gives 2048, while {"size": "abc"} gives 0 through
                // asLong's default.
                val size = if (sizeNode.isNull) null else sizeNode.asLong()

                val doneNode = node.get("done")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "ResourceStreamStart: 'done'")
                // asBoolean coerces, so a missing key throws but a malformed value reads as false.
                val done = doneNode.asBoolean()

                val base64Node = node.get("base64")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "ResourceStreamStart: 'base64'")
                // Without the isNull check, asText would turn a JSON null into the text "null",
                // which would then be kept as chunk data.
                val base64 = if (base64Node.isNull) null else base64Node.asText()

                return ResourceStreamStartResponse(streamId = streamId,
                    size = size,
                    done = done,
                    base64 = base64)
            }
        }
    }

    /**
     * Carries only a completion flag and an optional base64 chunk, with no stream id or size of
     * its own. It uses the same null handling as the start reply.
     */
    class ResourceStreamNextResponse(
        val done: Boolean,
        val base64: String?
    ) : ReaderResponse("IReaderPublicationResourceStreamNextResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("done")
            generator.writeBoolean(this.done)
            generator.writeFieldName("base64")
            // An explicit JSON null is written for a missing chunk, because parse throws when the
            // base64 key is absent.
            if (this.base64 != null) {
                generator.writeString(this.base64)
            } else {
                generator.writeNull()
            }
        }

        companion object {
            fun parse(node: ObjectNode): ResourceStreamNextResponse {
                val doneNode = node.get("done")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "ResourceStreamNext: 'done'")
                // asBoolean coerces, so only an absent key throws.
                val done = doneNode.asBoolean()

                val base64Node = node.get("base64")
                    ?: throw IOException("JsonParser: Property missing when parsing " +
                            "ResourceStreamNext: 'base64'")
                // isNull keeps a JSON null as Kotlin null rather than the text "null" that asText
                // would produce.
                val base64 = if (base64Node.isNull) null else base64Node.asText()

                return ResourceStreamNextResponse(done = done, base64 = base64)
            }
        }
    }
}
