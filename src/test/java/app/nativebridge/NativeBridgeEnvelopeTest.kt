/*
 * Checks the bridge envelope codec against one sample of each message family. Each sample is
 * wrapped in an envelope, parsed into NativeBridgeEnvelope, written back to JSON and parsed again.
 * Writing the reparsed envelope must reproduce the first output exactly, and the data class must
 * stay the same. Every field of the input must reappear with an equal value, while extra written
 * fields are allowed. A second test expects IOException for an unknown data type or a missing data
 * field. The helpers work as the bridge does: the envelope writes only its fields, and write()
 * opens and closes the surrounding object.
 */
package app.nativebridge

import app.config.JsonConfig
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import java.io.StringWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class NativeBridgeEnvelopeTest {

    /**
     * This locator JSON is spliced into several samples so that nested objects and arrays are
     * covered in more than one family.
     */
    private val locator = """{"sourceUrl":"OEBPS/ch1.xhtml","selectors":["#p3"]}"""

    /** One request, response and notification of each message family the reader uses. */
    private val messages = listOf(
        // engine load
        Triple("READING_SYSTEM_ENGINE", "REQUEST", """{"type":"IReadingSystemEngineLoadPdfRequest","dataSourceId":3,
            "dataSourceSize":5000000000,"readingSessionOptions":{"userToken":"user-1"},"pdfPublicationOptions":{"chunkSize":4096},
            "pdfReaderPublicationOptions":{}}"""),
        Triple("READING_SYSTEM_ENGINE", "RESPONSE_SUCCESS", """{"type":"IReadingSystemEngineLoadPdfResponse","publicationId":2,
            "readerPublication":{"availableContentPositionTimelineUnits":["PAGES"],"availableSyncMediaFormats":[],
              "defaultLocatorUrl":"page-1","sourcePublicationHashSignature":"h1","spine":[]},
            "publication":{"defaultLayout":"PRE_PAGINATED","hashSignature":"h1","pageProgressionDirection":"RTL",
              "preferredFlowMode":"PAGINATED","preferredOrientation":"PORTRAIT","preferredSyntheticSpreadBehavior":"NONE","spine":[],
              "metadata":{"all":[],"identifierIndexes":[],"languageIndexes":[],"titleIndexes":[]}}}"""),
        Triple("READING_SYSTEM_ENGINE", "NOTIFICATION", """{"type":"IReadingSystemEngineConfigurationNotification",
            "licenseOptions":{"licenseApiKey":"made-up-key","licenseApiSecret":"made-up-secret"},"useTouchEventsOnIos":true,
            "webClientOptions":{"enableNativeDataSourceRequests":true,"useCustomProtocolsForRequestInterception":false}}"""),
        // licence event
        Triple("READING_SYSTEM_ENGINE", "NOTIFICATION", """{"type":"IReadingSystemEngineLicenseEventNotification",
            "licenseEvent":{"objectType":"LICENSE_ENGINE_EVENT","type":"licenseReadingSessionBlocked","publicationToken":"p",
              "reason":"no licence","userToken":"u"}}"""),
        // view navigation
        Triple("VIEW", "REQUEST", """{"type":"IViewFetchLocatorFromPageIndexRequest","pageIndex":4}"""),
        Triple("VIEW", "RESPONSE_SUCCESS", """{"type":"IViewFetchLocatorFromPageIndexResponse","locator":$locator}"""),
        Triple("VIEW", "NOTIFICATION", """{"type":"IViewPageProgressionTimelineVisibleRangeChangedNotification",
            "visibleRange":{"start":{"offset":0.25,"pageIndex":4},"end":{"offset":0.75,"pageIndex":5}}}"""),
        // search
        Triple("READER_DOCUMENT_SEARCH", "REQUEST", """{"type":"ISearchIteratorTakeRemainingRequest","searchResultIteratorId":8}"""),
        Triple("READER_DOCUMENT_SEARCH", "RESPONSE_SUCCESS", """{"type":"ISearchIteratorTakeRemainingResponse","items":[
            {"locator":$locator,"matchingText":"whale","readerDocumentIndexInSpine":1,"textAfter":" swam","textBefore":"the "}]}"""),
        Triple("READER_DOCUMENT_SEARCH", "NOTIFICATION", """{"type":"ISearchExecuteQueryNotification","textQueryId":5,
            "searchResultIteratorId":8,"readerDocuments":[{"publicationId":2,"readerDocumentIndex":1}]}"""),
        // annotation layer
        Triple("ANNOTATION_LAYER", "NOTIFICATION", """{"type":"IAnnotationLayerCreateViewAnnotationsNotification","layerId":1,
            "viewAnnotationDefs":[{"viewAnnotationId":6,"locator":$locator}]}"""),
        // sync media
        Triple("SYNC_MEDIA_TIMELINE", "REQUEST", """{"type":"ISyncMediaFetchLocatorRequest","timelineId":9,
            "timelinePositionData":{"segmentIndex":2,"offsetWithinSegmentMs":1500}}"""),
        Triple("SYNC_MEDIA_TIMELINE", "RESPONSE_SUCCESS", """{"type":"ISyncMediaFetchLocatorResponse","locator":$locator}"""),
        Triple("SYNC_MEDIA_TIMELINE", "NOTIFICATION", """{"type":"ISyncMediaPlayNotification","playerId":3,"pausedStateCounter":1}"""),
        // data-source fetch
        Triple("RANDOM_ACCESS_DATA_SOURCE", "REQUEST", """{"type":"IRandomAccessDataSourceFetchRequest","sourceId":3,
            "start":4294967296,"end":4294971392}"""),
        Triple("RANDOM_ACCESS_DATA_SOURCE", "RESPONSE_SUCCESS", """{"type":"IRandomAccessDataSourceFetchResponse","base64":"UEsDBA=="}"""),
    )

    @Test
    fun everyMessageFamilyKeepsItsFieldsThroughWriteAndParse() {
        // The list index becomes the envelope id, so every sample gets a distinct id.
        messages.forEachIndexed { id, (channel, envelopeType, data) ->
            val input = """{"id":$id,"type":"$envelopeType","channel":"$channel","data":$data}"""
            // The input is parsed, written, and the output parsed again, so that the second write
            // can be compared with the first.
            val envelope = parse(input)
            val written = write(envelope)
            val reparsed = parse(written)

            // Comparing two writes, rather than input with output, tolerates a different field
            // order or added defaults, but it requires the writer to give the same output for the
            // same envelope.
            assertEquals(written, write(reparsed))
            // Equal runtime classes show that the data type name selected the same data class on
            // both parses.
            assertEquals(envelope.data.javaClass, reparsed.data.javaClass)
            // Every input value must come back unchanged. This includes dataSourceSize 5000000000
            // and start 4294967296, which are above 2147483647 and would change if narrowed to 32
            // bits.
            assertCovers(tree(input), tree(written), "envelope")
        }
    }

    @Test
    fun unknownMessageTypeAndMissingDataAreRejected() {
        // A data type name the codec does not know is rejected with IOException rather than
        // skipped.
        assertThrows(IOException::class.java) {
            parse("""{"id":1,"type":"REQUEST","channel":"VIEW","data":{"type":"IViewNoSuchRequest"}}""")
        }
        // The data field is required; an envelope without it fails to parse.
        assertThrows(IOException::class.java) {
            parse("""{"id":1,"type":"REQUEST","channel":"VIEW"}""")
        }
    }

    /**
     * The app's shared mapper is used, so parsing settings match those the bridge code reads with.
     */
    private fun tree(json: String): JsonNode = JsonConfig.objectMapper.readTree(json)

    /**
     * NativeBridgeEnvelope.parse takes an ObjectNode, so this cast fails if the JSON text is not
     * an object.
     */
    private fun parse(json: String) = NativeBridgeEnvelope.parse(tree(json) as ObjectNode)

    /**
     * The envelope writes its fields into an object that is already open, so this helper brackets
     * the call with the start and end of the object.
     */
    private fun write(envelope: NativeBridgeEnvelope): String {
        val writer = StringWriter()
        // use closes the generator, which flushes its buffered output into the writer before
        // toString reads it.
        JsonConfig.jsonFactory.createGenerator(writer).use {
            it.writeStartObject()
            envelope.write(it)
            it.writeEndObject()
        }
        return writer.toString()
    }

    /** Every field of the sent JSON comes back under the same name with the same value. */
    private fun assertCovers(sent: JsonNode, written: JsonNode?, path: String) {
        // The recursion walks the sent tree only. Objects need each sent name in the written node,
        // arrays need the same length and are compared element by element, and leaves must be
        // equal JsonNode values.
        when {
            sent.isObject -> sent.fieldNames().forEach {
                // written is nullable because a parent's get returns null for a missing key. The
                // has check reports the path before the non-null assertion below is reached.
                assertTrue("$path.$it missing in $written", written?.has(it) == true)
                assertCovers(sent[it], written!![it], "$path.$it")
            }
            sent.isArray -> {
                // Array lengths must match exactly, so extra written elements fail, unlike extra
                // object fields.
                assertEquals(path, sent.size(), written!!.size())
                sent.forEachIndexed { i, element -> assertCovers(element, written[i], "$path[$i]") }
            }
            else -> assertEquals(path, sent, written)
        }
    }
}
