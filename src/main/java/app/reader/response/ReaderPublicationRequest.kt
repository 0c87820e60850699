/*
 * Defines the request messages a reader publication accepts, each a subclass of one sealed base
 * that passes a fixed type string to NativeMessage and pairs a JSON writer with a parser. writeTo
 * runs the base writer first, then emits the subclass's own fields as name and value pairs. Nested
 * options and locators are written by opening an object, letting the nested type add its fields
 * and closing it. Each companion parse reads the same field names back from an ObjectNode in the
 * same order and throws IOException naming the first required property it finds missing. The
 * parsed values then go to the internal constructor. The requests cover timeline creation for
 * EPUB, TTS and PDF content, locator comparisons and queries, navigation lookups and resource
 * streaming.
 */
package app.reader.response

import app.layout.penalty.ContentPositionTimelineMapping
import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import app.reader.options.ViewUnit
import app.render.options.SyncMediaAudioRendererOptions
import app.render.options.SyncMediaTtsContentBlockRendererOptions
import app.render.options.SyncMediaTtsTimelineContentTransformationOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import util.ReaderHelper

/**
 * Spell checking is switched off for the whole hierarchy because its type strings and field names
 * are wire identifiers. Each parse method looks up the exact names its writeTo emits, so renaming
 * a field on one side alone stops a message from reading back.
 */
@Suppress("SpellCheckingInspection")
sealed class ReaderPublicationRequest(type: String) : NativeMessage(type) {
    /**
     * Sync-media timeline request over a list of reader document indexes in one publication, with
     * optional default audio renderer options. The constructor is internal, so code outside the
     * module builds instances from JSON through parse.
     */
    class CreateEpubSyncMediaTimelineRequest internal constructor(
        private val syncMediaTimelineId: Int,
        private val publicationId: Int,
        private val readerDocumentIndexes: List<Int>,
        private val defaultAudioRendererOptions: SyncMediaAudioRendererOptions?
    ) :
        ReaderPublicationRequest("IReaderPublicationCreateEpubSyncMediaTimelineRequest") {
        /**
         * Emits syncMediaTimelineId, publicationId, the index array in list order and then the
         * audio options. Example: ids 3 and 7, indexes [0, 2] and no options produce
         * syncMediaTimelineId 3, publicationId 7, readerDocumentIndexes [0, 2] and
         * defaultAudioRendererOptions null after the base fields.
         */
        override fun writeTo(generator: JsonGenerator) {
            // The base writer runs first. This method neither opens nor closes the enclosing
            // object, so one must already be open when it is called, or Jackson rejects the first
            // field name.
            super.writeTo(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            // An empty list still produces an empty array rather than leaving the field out,
            // because parse throws when readerDocumentIndexes is missing.
            generator.writeStartArray()
            for (value in readerDocumentIndexes) {
                generator.writeNumber(value)
            }
            generator.writeEndArray()

            defaultAudioRendererOptions?.let {
                generator.writeFieldName("defaultAudioRendererOptions")
                generator.writeStartObject()
                // The options' write call sits between the start and end calls, so it must add
                // only fields, not braces of its own.
                it.write(generator)
                generator.writeEndObject()
            } ?: run {
                // The explicit null keeps the property present. Omitting it would make parse throw
                // the missing-property IOException for this request.
                generator.writeNullField("defaultAudioRendererOptions")
            }
        }

        companion object {
            /**
             * Fails at the first absent property, in the order writeTo emits them. Numbers go
             * through Jackson's asInt, which converts rather than validates, so a non-numeric
             * value such as text without digits gives 0 instead of an error.
             */
            fun parse(node: ObjectNode): CreateEpubSyncMediaTimelineRequest {
                val syncMediaTimelineIdNode = node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'syncMediaTimelineId'")
                val syncMediaTimelineId = syncMediaTimelineIdNode.asInt()
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val readerDocumentIndexesNode = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'readerDocumentIndexes'")
                val readerDocumentIndexes = ArrayList<Int>()
                // The loop does not check that the node is an array. A JSON null or another scalar
                // iterates no elements and gives an empty list, while an object would contribute
                // its field values.
                for (element in readerDocumentIndexesNode) {
                    readerDocumentIndexes.add(element.asInt())
                }
                // Here the property is required even when there are no options, and only an
                // explicit JSON null maps to null. This is the reverse of the content-position
                // requests, where absence means null.
                val defaultAudioRendererOptionsNode = node.get("defaultAudioRendererOptions") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubSyncMediaTimeline: 'defaultAudioRendererOptions'")
                val defaultAudioRendererOptions: SyncMediaAudioRendererOptions? = if (defaultAudioRendererOptionsNode.isNull) {
                    null
                } else {
                    val valueNode = defaultAudioRendererOptionsNode

                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SyncMediaAudioRendererOptions.parse(objectNode)
                    } ?: run {
                        // A present, non-null value that is not an object, such as a number or an
                        // array, ends here rather than being ignored.
                        throw IOException("JsonParser: Expected an object when parsing SyncMediaAudioRendererOptions. Actual: $valueNode")
                    }
                }
                // The ArrayList built above goes straight to the constructor and is held as the
                // request's index list.
                return CreateEpubSyncMediaTimelineRequest(
                    syncMediaTimelineId,
                    publicationId,
                    readerDocumentIndexes,
                    defaultAudioRendererOptions
                )
            }
        }
    }

    /**
     * EPUB content-position timeline request. Its options, when present, are one of the
     * ContentPositionTimelineMapping subtypes, and parse chooses among them by their unit text.
     */
    class CreateEpubContentPositionTimelineRequest internal constructor(
        private val timelineId: Int,
        private val publicationId: Int,
        private val readerDocumentIndexes: List<Int>,
        private val options: ContentPositionTimelineMapping?
    ) :
        ReaderPublicationRequest("IReaderPublicationCreateEpubContentPositionTimelineRequest") {
        /**
         * Same id and index layout as the sync-media request, but absent options are left out
         * entirely instead of written as null. parse treats a missing options property as null, so
         * the pair round-trips.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            for (value in readerDocumentIndexes) {
                generator.writeNumber(value)
            }
            generator.writeEndArray()

            options?.let {
                generator.writeFieldName("options")
                generator.writeStartObject()
                // For parse to pick the same subtype again, the nested output must include unit as
                // CHARACTERS, WORDS, PAGES or DOCUMENTS.
                it.write(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            /**
             * Requires timelineId, publicationId and readerDocumentIndexes. Options is the only
             * property that may be absent.
             */
            fun parse(node: ObjectNode): CreateEpubContentPositionTimelineRequest {
                val timelineIdNode = node.get("timelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'timelineId'")
                val timelineId = timelineIdNode.asInt()
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val readerDocumentIndexesNode = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreateEpubContentPositionTimeline: 'readerDocumentIndexes'")
                val readerDocumentIndexes = ArrayList<Int>()
                for (element in readerDocumentIndexesNode) {
                    readerDocumentIndexes.add(element.asInt())
                }
                // get returns null only when the property is missing. An explicit JSON null is a
                // node, not Kotlin null, so it skips the null branch, fails the ObjectNode check
                // and throws the expected-an-object IOException.
                val valueNode = node.get("options")
                // Example: an options object with unit WORDS goes to WordsTimeline.parse. A unit
                // of LINES reaches the unknown-subtype IOException, which quotes the value it saw.
                val options: ContentPositionTimelineMapping? = if (valueNode == null) {
                    null
                } else {
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        when (val subtypeValue = objectNode.get("unit")!!.asText()) {
                            "CHARACTERS" -> ContentPositionTimelineMapping.CharactersTimeline.parse(
                                objectNode
                            )
                            "WORDS" -> ContentPositionTimelineMapping.WordsTimeline.parse(objectNode)
                            "PAGES" -> ContentPositionTimelineMapping.PagesTimeline.parse(objectNode)
                            "DOCUMENTS" -> ContentPositionTimelineMapping.DocumentsTimeline.parse(
                                objectNode
                            )
                            else -> throw IOException("JsonParser: Unknown subtype value when parsing EpubContentPositionTimelineOptions: '$subtypeValue'")
                        }
                    } ?: throw IOException("JsonParser: Expected an object when parsing EpubContentPositionTimelineOptions. Actual: $valueNode")
                }
                // Options are null only when the property was absent. Otherwise they hold the
                // subtype chosen by unit.
                return CreateEpubContentPositionTimelineRequest(
                    timelineId,
                    publicationId,
                    readerDocumentIndexes,
                    options
                )
            }
        }
    }

    /**
     * TTS sync-media timeline request. It carries a synthesizer id, a nullable annotation layer id
     * and two required option objects, for seven fields in all, and every one of them is written
     * on each call.
     */
    class CreateTtsSyncMediaTimelineRequest internal constructor(
        private val syncMediaTimelineId: Int,
        private val publicationId: Int,
        private val readerDocumentIndexes: List<Int>,
        private val ttsSynthesizerId: Int,
        private val annotationLayerId: Int?,
        private val ttsRendererOptions: SyncMediaTtsContentBlockRendererOptions,
        private val contentTransformationOptions: SyncMediaTtsTimelineContentTransformationOptions
    ) :
        ReaderPublicationRequest("IReaderPublicationCreateTtsSyncMediaTimelineRequest") {
        /**
         * Writes the scalar fields and the index array first, then the two option objects, in the
         * same order parse reads them.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(syncMediaTimelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            for (value in readerDocumentIndexes) {
                generator.writeNumber(value)
            }
            generator.writeEndArray()
            generator.writeFieldName("ttsSynthesizerId")
            generator.writeNumber(ttsSynthesizerId)

            // A null layer id becomes an explicit JSON null rather than a missing field, because
            // parse requires the annotationLayerId property to exist.
            annotationLayerId?.let {
                generator.writeFieldName("annotationLayerId")
                generator.writeNumber(it)
            } ?: run {
                generator.writeNullField("annotationLayerId")
            }
            generator.writeFieldName("ttsRendererOptions")
            generator.writeStartObject()
            // Both option objects are non-null in the constructor, so they are written without a
            // null check. Each write call fills only the braces opened around it.
            ttsRendererOptions.write(generator)
            generator.writeEndObject()
            generator.writeFieldName("contentTransformationOptions")
            generator.writeStartObject()
            contentTransformationOptions.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Throws at the first of the seven properties that is missing. Only annotationLayerId
             * may be JSON null, and both option properties must be JSON objects.
             */
            fun parse(node: ObjectNode): CreateTtsSyncMediaTimelineRequest {
                val syncMediaTimelineIdNode = node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'syncMediaTimelineId'")
                val syncMediaTimelineId = syncMediaTimelineIdNode.asInt()
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val readerDocumentIndexesNode = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'readerDocumentIndexes'")
                val readerDocumentIndexes = ArrayList<Int>()
                for (element in readerDocumentIndexesNode) {
                    readerDocumentIndexes.add(element.asInt())
                }
                val ttsSynthesizerIdNode = node.get("ttsSynthesizerId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'ttsSynthesizerId'")
                val ttsSynthesizerId = ttsSynthesizerIdNode.asInt()
                val annotationLayerIdNode = node.get("annotationLayerId") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'annotationLayerId'")
                // Example: annotationLayerId null gives null and annotationLayerId 12 gives 12. A
                // missing property has already thrown on the line above.
                val annotationLayerId: Int? = if (annotationLayerIdNode.isNull) {
                    null
                } else {
                    val valueNode = annotationLayerIdNode

                    // asInt also parses digit strings, so the text "12" gives 12 as well, while
                    // text without digits gives 0.
                    valueNode.asInt()
                }
                val ttsRendererOptionsNode = node.get("ttsRendererOptions") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'ttsRendererOptions'")
                // An object goes to the renderer options parser. A JSON null or any other node
                // type leads to the expected-an-object IOException, since these options have no
                // null form.
                val ttsRendererOptions = ttsRendererOptionsNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SyncMediaTtsContentBlockRendererOptions.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SyncMediaTtsContentBlockRendererOptions. Actual: $valueNode")
                }
                val contentTransformationOptionsNode = node.get("contentTransformationOptions") ?: throw IOException("JsonParser: Property missing when parsing CreateTtsSyncMediaTimeline: 'contentTransformationOptions'")
                val contentTransformationOptions = contentTransformationOptionsNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SyncMediaTtsTimelineContentTransformationOptions.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SyncMediaTtsTimelineContentTransformationOptions. Actual: $valueNode")
                }
                // All seven values pass through unchanged. annotationLayerId is the only one that
                // can be null here.
                return CreateTtsSyncMediaTimelineRequest(
                    syncMediaTimelineId,
                    publicationId,
                    readerDocumentIndexes,
                    ttsSynthesizerId,
                    annotationLayerId,
                    ttsRendererOptions,
                    contentTransformationOptions
                )
            }
        }
    }

    /**
     * PDF counterpart of the EPUB content-position request. Here the options are a ViewUnit, which
     * parse limits to document or page units.
     */
    class CreatePdfContentPositionTimelineRequest internal constructor(
        private val timelineId: Int,
        private val publicationId: Int,
        private val readerDocumentIndexes: List<Int>,
        private val options: ViewUnit?
    ) :
        ReaderPublicationRequest("IReaderPublicationCreatePdfContentPositionTimelineRequest") {
        /**
         * As with the EPUB request, null options are omitted rather than written as null, which
         * matches parse treating an absent options property as null.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("timelineId")
            generator.writeNumber(timelineId)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
            generator.writeFieldName("readerDocumentIndexes")
            generator.writeStartArray()
            for (value in readerDocumentIndexes) {
                generator.writeNumber(value)
            }
            generator.writeEndArray()

            options?.let {
                generator.writeFieldName("options")
                generator.writeStartObject()
                // ViewUnit serialises through writeJson inside the braces opened here. Its output
                // must carry unit as DOCUMENTS or PAGES for parse to read it back.
                it.writeJson(generator)
                generator.writeEndObject()
            }
        }

        companion object {
            /**
             * Same required fields as the EPUB variant, with a narrower set of accepted option
             * subtypes.
             */
            fun parse(node: ObjectNode): CreatePdfContentPositionTimelineRequest {
                val timelineIdNode = node.get("timelineId") ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'timelineId'")
                val timelineId = timelineIdNode.asInt()
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val readerDocumentIndexesNode = node.get("readerDocumentIndexes") ?: throw IOException("JsonParser: Property missing when parsing CreatePdfContentPositionTimeline: 'readerDocumentIndexes'")
                val readerDocumentIndexes = ArrayList<Int>()
                for (element in readerDocumentIndexesNode) {
                    readerDocumentIndexes.add(element.asInt())
                }
                // A missing property means null. A present value, including JSON null, must be an
                // object whose unit selects the subtype. Example: unit PAGES goes to
                // PagesUnit.parse, while unit CHARACTERS, accepted for EPUB, throws the
                // unknown-subtype IOException here.
                val valueNode = node.get("options")
                val options: ViewUnit? = if (valueNode == null) {
                    null
                } else {
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        when (val subtypeValue = objectNode.get("unit")!!.asText()) {
                            "DOCUMENTS" -> ViewUnit.DocumentsUnit.parse(objectNode)
                            "PAGES" -> ViewUnit.PagesUnit.parse(objectNode)
                            else -> throw IOException("JsonParser: Unknown subtype value when parsing PdfContentPositionTimelineOptions: '$subtypeValue'")
                        }
                    } ?: throw IOException("JsonParser: Expected an object when parsing PdfContentPositionTimelineOptions. Actual: $valueNode")
                }
                // Options are null only when the property was absent. Otherwise they hold a
                // DocumentsUnit or PagesUnit.
                return CreatePdfContentPositionTimelineRequest(
                    timelineId,
                    publicationId,
                    readerDocumentIndexes,
                    options
                )
            }
        }
    }

    /**
     * Carries two locators within one publication. The Contains, CreateRange, Equals, Intersects,
     * IsAfter and IsBefore requests share exactly this field layout and differ only in their type
     * string.
     */
    class LocationContainsRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val otherLocator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationContainsRequest") {
        /**
         * Field order is publicationId, locator, otherLocator. The first locator is opened through
         * the helper and the second by hand, so the two end up as sibling objects in the message.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            // Writes the id value and opens the "locator" object, closed below.
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            // The first locator's fields go into the object left open by the helper call.
            // locator.write must not close that object itself, because the next line does.
            locator.write(generator)
            generator.writeEndObject()
            // The locator object is closed at this point, so otherLocator is written at message
            // level rather than nested inside locator.
            generator.writeFieldName("otherLocator")
            generator.writeStartObject()
            otherLocator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Both locators must be present and must be objects, and each goes through
             * SimpleLocatorData.parse on its own. The object-type error names the locator type
             * rather than which of the two properties held the bad value.
             */
            fun parse(node: ObjectNode): LocationContainsRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationContains: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationContains: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                val otherLocatorNode = node.get("otherLocator") ?: throw IOException("JsonParser: Property missing when parsing LocationContains: 'otherLocator'")
                val otherLocator = otherLocatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                // The two locators keep their wire roles: the value under locator becomes locator
                // and the value under otherLocator becomes otherLocator.
                return LocationContainsRequest(
                    publicationId,
                    locator,
                    otherLocator
                )
            }
        }
    }

    /**
     * Same layout as the contains request. Only the type string sets this request apart from the
     * other two-locator requests.
     */
    class LocationCreateRangeRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val otherLocator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationCreateRangeRequest") {
        /**
         * The same three-field sequence as the other two-locator writers. Keeping that order keeps
         * the output parseable by the shared parse shape.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            // The helper writes the id and opens the locator object. The writeEndObject call that follows
            // closes it, so the two must stay paired.
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            // The locator's own fields fill the object opened by the helper.
            locator.write(generator)
            generator.writeEndObject()
            // The second locator is bracketed explicitly because the helper also writes a number
            // before opening the object, and no number belongs here.
            generator.writeFieldName("otherLocator")
            generator.writeStartObject()
            otherLocator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Follows the two-locator parse pattern: publicationId, then locator, then
             * otherLocator, each required.
             */
            fun parse(node: ObjectNode): LocationCreateRangeRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationCreateRange: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationCreateRange: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                // Parsed exactly like locator. A JSON null here fails the ObjectNode check and
                // throws.
                val otherLocatorNode = node.get("otherLocator") ?: throw IOException("JsonParser: Property missing when parsing LocationCreateRange: 'otherLocator'")
                val otherLocator = otherLocatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationCreateRangeRequest(
                    publicationId,
                    locator,
                    otherLocator
                )
            }
        }
    }

    /**
     * Two-locator request whose layout matches the contains request, with its own type string.
     */
    class LocationEqualsRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val otherLocator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationEqualsRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            // No writeNumber follows the field name above, because the helper supplies the value.
            // The helper must therefore stay directly after that writeFieldName call.
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            // Closing here makes otherLocator a sibling of locator rather than a child of it.
            generator.writeEndObject()
            generator.writeFieldName("otherLocator")
            generator.writeStartObject()
            otherLocator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Same parse sequence as the other two-locator requests. The first missing of the
             * three properties decides the error message.
             */
            fun parse(node: ObjectNode): LocationEqualsRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationEquals: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationEquals: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                val otherLocatorNode = node.get("otherLocator") ?: throw IOException("JsonParser: Property missing when parsing LocationEquals: 'otherLocator'")
                val otherLocator = otherLocatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                // The constructor receives the locators in wire order and does not reorder them.
                return LocationEqualsRequest(
                    publicationId,
                    locator,
                    otherLocator
                )
            }
        }
    }

    /**
     * Single-locator request. CollapseToStart, CollapseToEnd, TextContent and FetchReaderDocuments
     * share this publicationId-plus-locator layout.
     */
    class LocationFetchReaderDocumentsRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationFetchReaderDocumentsRequest") {
        /**
         * Emits publicationId and one locator object. Nothing follows the closing writeEndObject,
         * so the locator is the last field written.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            // The helper provides the publicationId value and opens the object that the
            // writeEndObject two lines down closes.
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Requires publicationId and an object-valued locator. No other properties are read,
             * so extra fields in the node are ignored.
             */
            fun parse(node: ObjectNode): LocationFetchReaderDocumentsRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationFetchReaderDocuments: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationFetchReaderDocuments: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationFetchReaderDocumentsRequest(
                    publicationId,
                    locator
                )
            }
        }
    }

    /**
     * Two-locator request with the shared layout, told apart only by its type string.
     */
    class LocationIntersectsRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val otherLocator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationIntersectsRequest") {
        /**
         * Same field order as the other two-locator writers: publicationId, locator, otherLocator.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            // Ends the helper-opened locator object before the second locator starts.
            generator.writeEndObject()
            generator.writeFieldName("otherLocator")
            generator.writeStartObject()
            otherLocator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Reads publicationId, locator and otherLocator in that order and throws at the first
             * one missing.
             */
            fun parse(node: ObjectNode): LocationIntersectsRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationIntersects: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationIntersects: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                val otherLocatorNode = node.get("otherLocator") ?: throw IOException("JsonParser: Property missing when parsing LocationIntersects: 'otherLocator'")
                val otherLocator = otherLocatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationIntersectsRequest(
                    publicationId,
                    locator,
                    otherLocator
                )
            }
        }
    }

    /**
     * Two-locator request with the shared layout. Its type string is the only part that differs
     * from the others.
     */
    class LocationIsAfterRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val otherLocator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationIsAfterRequest") {
        /**
         * publicationId, locator, otherLocator, in the same order parse expects.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            // Closes the helper-opened object. Without it, otherLocator would land inside locator.
            generator.writeEndObject()
            generator.writeFieldName("otherLocator")
            generator.writeStartObject()
            otherLocator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Same required-property checks as the other two-locator parsers.
             */
            fun parse(node: ObjectNode): LocationIsAfterRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationIsAfter: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationIsAfter: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                val otherLocatorNode = node.get("otherLocator") ?: throw IOException("JsonParser: Property missing when parsing LocationIsAfter: 'otherLocator'")
                val otherLocator = otherLocatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationIsAfterRequest(
                    publicationId,
                    locator,
                    otherLocator
                )
            }
        }
    }

    /**
     * Two-locator request with the shared layout and its own type string.
     */
    class LocationIsBeforeRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val otherLocator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationIsBeforeRequest") {
        /**
         * Writes the shared three-field sequence of the two-locator requests.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            // Pairs with the object opened by the helper call two lines up.
            generator.writeEndObject()
            generator.writeFieldName("otherLocator")
            generator.writeStartObject()
            otherLocator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Parses the two locators the same way, each required and each an object.
             */
            fun parse(node: ObjectNode): LocationIsBeforeRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationIsBefore: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationIsBefore: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                val otherLocatorNode = node.get("otherLocator") ?: throw IOException("JsonParser: Property missing when parsing LocationIsBefore: 'otherLocator'")
                val otherLocator = otherLocatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationIsBeforeRequest(
                    publicationId,
                    locator,
                    otherLocator
                )
            }
        }
    }

    /**
     * Carries a locator and a textLength count, and the Before variant has the same layout.
     * Nothing here bounds textLength, so zero or negative values pass through writeTo and parse
     * unchanged.
     */
    class LocationTextContentAfterRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val textLength: Int
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationTextContentAfterRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            // The helper writes publicationId's value and opens locator. The textLength number
            // comes only after that object is closed.
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            generator.writeEndObject()
            // textLength is a plain number at message level, written after the locator object is
            // closed.
            generator.writeFieldName("textLength")
            generator.writeNumber(textLength)
        }

        companion object {
            /**
             * Requires publicationId, an object-valued locator and textLength, in that order.
             */
            fun parse(node: ObjectNode): LocationTextContentAfterRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentAfter: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentAfter: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                // A missing textLength throws, but a non-numeric one becomes 0 through asInt.
                // Example: textLength "abc" parses as 0, while textLength 40 parses as 40.
                val textLengthNode = node.get("textLength") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentAfter: 'textLength'")
                val textLength = textLengthNode.asInt()
                return LocationTextContentAfterRequest(
                    publicationId,
                    locator,
                    textLength
                )
            }
        }
    }

    /**
     * Same fields as the After variant. Only the type string differs, so the two parse methods are
     * interchangeable apart from their messages.
     */
    class LocationTextContentBeforeRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val textLength: Int
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationTextContentBeforeRequest") {
        /**
         * Writes the locator first and textLength last, matching the order parse reads them.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            generator.writeEndObject()
            generator.writeFieldName("textLength")
            generator.writeNumber(textLength)
        }

        companion object {
            /**
             * textLength goes through asInt like every other integer field here, so wrong-typed
             * values turn into 0 rather than an error.
             */
            fun parse(node: ObjectNode): LocationTextContentBeforeRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentBefore: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentBefore: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                val textLengthNode = node.get("textLength") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContentBefore: 'textLength'")
                val textLength = textLengthNode.asInt()
                return LocationTextContentBeforeRequest(
                    publicationId,
                    locator,
                    textLength
                )
            }
        }
    }

    /**
     * Single-locator request with no extra parameters beyond the publication and the locator.
     */
    class LocationTextContentRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationTextContentRequest") {
        /**
         * Two fields only: publicationId and the locator object.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Requires publicationId and an object-valued locator, and reads nothing else.
             */
            fun parse(node: ObjectNode): LocationTextContentRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContent: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationTextContent: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationTextContentRequest(
                    publicationId,
                    locator
                )
            }
        }
    }

    /**
     * Smallest publication request: a publication id and nothing more.
     */
    class NavigationRequest internal constructor(private val publicationId: Int) :
        ReaderPublicationRequest("IReaderPublicationNavigationRequest") {
        /**
         * publicationId is written with a direct writeNumber here because no locator object
         * follows, so the helper is not needed.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)
        }

        companion object {
            /**
             * Only publicationId is required. Any other properties in the node are ignored.
             */
            fun parse(node: ObjectNode): NavigationRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing Navigation: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                return NavigationRequest(publicationId)
            }
        }
    }

    /**
     * Unlike the other requests, this one carries no publicationId. The stream id is its only
     * field.
     */
    class ResourceStreamNextRequest internal constructor(private val streamId: Int) :
        ReaderPublicationRequest("IReaderPublicationResourceStreamNextRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("streamId")
            generator.writeNumber(streamId)
        }

        companion object {
            /**
             * A missing streamId throws, and a present but non-numeric one becomes 0 through
             * asInt.
             */
            fun parse(node: ObjectNode): ResourceStreamNextRequest {
                val streamIdNode = node.get("streamId") ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamNext: 'streamId'")
                val streamId = streamIdNode.asInt()
                return ResourceStreamNextRequest(
                    streamId
                )
            }
        }
    }

    /**
     * debugInvalidSizeDelta defaults to 0 when the constructor is called without it.
     */
    class ResourceStreamStartRequest internal constructor(
        private val publicationId: Int,
        private val resourceUrl: String,
        private val debugInvalidSizeDelta: Int = 0
    ) :
        ReaderPublicationRequest("IReaderPublicationResourceStreamStartRequest") {
        /**
         * All three fields are always written, including debugInvalidSizeDelta when it holds the
         * default 0.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            generator.writeNumber(publicationId)

            generator.writeFieldName("resourceUrl")
            // writeString escapes the URL as a JSON string. Nothing here checks the URL's form.
            generator.writeString(resourceUrl)

            generator.writeFieldName("debugInvalidSizeDelta")
            generator.writeNumber(debugInvalidSizeDelta)
        }

        companion object {
            fun parse(node: ObjectNode): ResourceStreamStartRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val resourceUrlNode = node.get("resourceUrl") ?: throw IOException("JsonParser: Property missing when parsing ResourceStreamStart: 'resourceUrl'")
                // asText does not reject wrong types. For a JSON null node, Jackson returns the
                // text null rather than failing, so a present but null resourceUrl becomes that
                // text.
                val resourceUrl: String = resourceUrlNode.asText()

                // This is the only optional scalar in the file. An absent property gives 0 through
                // the ?. call and the elvis default, and a JSON null gives 0 through asInt.
                // Example: with only publicationId 4 and a resourceUrl, delta is 0; adding
                // debugInvalidSizeDelta -2 gives -2.
                val debugInvalidSizeDeltaNode = node.get("debugInvalidSizeDelta")
                val debugInvalidSizeDelta = debugInvalidSizeDeltaNode?.asInt() ?: 0

                return ResourceStreamStartRequest(
                    publicationId,
                    resourceUrl,
                    debugInvalidSizeDelta
                )
            }
        }
    }

    /**
     * Single-locator request with the shared publicationId-plus-locator layout.
     */
    class LocationCollapseToStartRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationCollapseToStartRequest") {
        /**
         * Emits publicationId and the locator object, with the object closed by the writeEndObject
         * below.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Requires publicationId and an object-valued locator, in that order.
             */
            fun parse(node: ObjectNode): LocationCollapseToStartRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToStart: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToStart: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationCollapseToStartRequest(
                    publicationId,
                    locator
                )
            }
        }
    }

    /**
     * Single-locator request, laid out like the start variant but with its own type string.
     */
    class LocationCollapseToEndRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData
    ) :
        ReaderPublicationRequest("IReaderPublicationLocationCollapseToEndRequest") {
        /**
         * Same two-field output as the start variant.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Parses the same two properties as the start variant and rejects a non-object
             * locator.
             */
            fun parse(node: ObjectNode): LocationCollapseToEndRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToEnd: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing LocationCollapseToEnd: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                return LocationCollapseToEndRequest(
                    publicationId,
                    locator
                )
            }
        }
    }

    /**
     * Combines one locator with a required options object. Unlike the timeline options, these
     * options have no unit subtype switch on parse.
     */
    class FetchNavigationItemReferencesRequest internal constructor(
        private val publicationId: Int,
        private val locator: SimpleLocatorData,
        private val options: FetchNavigationItemReferencesOptions
    ) :
        ReaderPublicationRequest("IReaderPublicationFetchNavigationItemReferencesRequest") {
        /**
         * Field order is publicationId, locator, options, and the closing calls keep the two
         * objects as siblings.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            ReaderHelper.writeNumberAndStartObjectField(generator, publicationId, "locator")
            locator.write(generator)
            // Ends the locator object so that options is written at message level.
            generator.writeEndObject()
            generator.writeFieldName("options")
            generator.writeStartObject()
            // The options use writeJson, not write, inside the object opened just above.
            options.writeJson(generator)
            // Closes the options object opened before writeJson.
            generator.writeEndObject()
        }

        companion object {
            /**
             * Requires all three properties. Only locator and options are checked to be objects.
             */
            fun parse(node: ObjectNode): FetchNavigationItemReferencesRequest {
                val publicationIdNode = node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferences: 'publicationId'")
                val publicationId = publicationIdNode.asInt()
                val locatorNode = node.get("locator") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferences: 'locator'")
                val locator = locatorNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        SimpleLocatorData.parse(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $valueNode")
                }
                // options has no null form: JSON null fails the ObjectNode check and throws the
                // expected-an-object IOException.
                val optionsNode = node.get("options") ?: throw IOException("JsonParser: Property missing when parsing FetchNavigationItemReferences: 'options'")
                // Options are built through the options class's fromJsonNode, not through a
                // static parse method.
                val options = optionsNode.let { valueNode ->
                    (valueNode as? ObjectNode)?.let { objectNode ->
                        FetchNavigationItemReferencesOptions.fromJsonNode(objectNode)
                    } ?: throw IOException("JsonParser: Expected an object when parsing FetchNavigationItemReferencesOptions. Actual: $valueNode")
                }
                // All three values are non-null by this point, because every failure path above
                // throws.
                return FetchNavigationItemReferencesRequest(
                    publicationId,
                    locator,
                    options
                )
            }
        }
    }
}
