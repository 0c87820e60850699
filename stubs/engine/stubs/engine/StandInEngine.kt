// The engine page's side of the native bridge, for the engine stand-in (see EngineStandIn.kt).
// Messages are read and written as JSON in the bridge's wire format; locators it makes are
// {sourceUrl: <defaultLocatorUrl><path>, selectors: ["offset:<start>-<end>"] or ["#<id>"]}, where
// offsets count characters of the document's text with its whitespace collapsed.
package stubs.engine

import app.nativebridge.NativeBridgeEnvelope
import app.nativebridge.NativeEnvelopeType
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.IdentityHashMap

private const val FETCH_CHUNK = 256 * 1024
private const val STREAM_CHUNK = 64 * 1024
private const val PAGE_CHARS = 1200

internal class Publication(val id: Int, val base: String, val book: Book) {
    /** Navigation items in document order of their collections, numbered as the navigation response numbers them. */
    val navRefs = ArrayList<Triple<Int, Nav, NavItem>>()

    init {
        fun add(nav: Nav, items: List<NavItem>) {
            for (item in items) {
                navRefs += Triple(navRefs.size, nav, item)
                add(nav, item.children)
            }
        }
        book.navs.forEach { add(it, it.items) }
    }

    fun locator(doc: Int, start: Int? = null, end: Int? = null): Map<String, Any?> = mapOf(
        "sourceUrl" to base + book.docs[doc].path,
        "selectors" to listOfNotNull(start?.let { if (end == null) "offset:$it" else "offset:$it-$end" }),
    )

    /** The document and offset a "path#fragment" target points at, or null when it is no spine document. */
    fun spot(target: String): Pair<Int, Int>? {
        val doc = book.docs.indexOfFirst { it.path == target.substringBefore('#') }.takeIf { it >= 0 } ?: return null
        return doc to (target.substringAfter('#', "").let { book.docs[doc].ids[it] } ?: 0)
    }

    /** The document, start and end offsets a locator of this publication points at. */
    fun spot(locator: JsonNode): Triple<Int, Int, Int>? {
        val url = locator.path("sourceUrl").asText()
        if (!url.startsWith(base)) return null
        val (doc, fragmentOffset) = spot(url.removePrefix(base)) ?: return null
        var start = fragmentOffset
        var end = fragmentOffset
        for (selector in locator.path("selectors").map { it.asText() }) {
            when {
                selector.startsWith("#") -> book.docs[doc].ids[selector.drop(1)]?.let { start = it; end = it }
                selector.startsWith("offset:") -> selector.removePrefix("offset:").split('-').map { it.toInt() }.let {
                    start = it[0]
                    end = it.getOrElse(1) { start }
                }
            }
        }
        return Triple(doc, start, end)
    }
}

internal class Page(val publication: Publication, val doc: Int, val start: Int, val end: Int, val indexInDoc: Int)

internal class Layer {
    var visible = true
    var options: JsonNode? = null
    var defaultAnnotationOptions: JsonNode? = null
    val annotations = LinkedHashMap<Int, Pair<JsonNode, JsonNode?>>()
}

internal class Player(val segments: List<Pair<Int, Clip>>) {
    var segment = 0
    var offsetMs = 0
}

internal class StandInEngine(private val post: (String) -> Unit) {
    private val mapper = ObjectMapper()
    private var lastId = 0
    private var lastPublicationId = 0
    private val awaiting = HashMap<Int, (JsonNode?, String?) -> Unit>()
    private val publications = LinkedHashMap<Int, Publication>()
    private val streams = HashMap<Int, Pair<ByteArray, Int>>()
    private val timelines = HashMap<Int, List<Pair<Int, Clip>>>()
    private val players = HashMap<Int, Player>()
    private val textQueries = HashMap<Int, JsonNode>()
    private val agents = LinkedHashMap<Int, Int?>()
    private val iterators = HashMap<Int, List<Map<String, Any?>>>()
    val renderers = LinkedHashMap<Int, JsonNode>()
    var activeRenderer: Int? = null
    private var responsive = true
    var viewOptions: JsonNode? = null
    private var allowedGestureTypes: Any = listOf("PAN_ZOOM", "SWIPE_NAVIGATION")
    private var contentSelectionEnabled = true
    private var scriptedHandlersEnabled = true
    private var viewPlayer: Int? = null
    private var selection = false
    val layers = LinkedHashMap<Int, Layer>()
    private var viewDocs: List<Pair<Publication, Int>> = emptyList()
    private var pages: List<Page> = emptyList()
    private var current = 0

    // ---- bridge plumbing

    fun pageLoaded() = envelope("BRIDGE_READY", ++lastId, null, msg("IChannelReadyNotification"))

    fun receive(envelope: NativeBridgeEnvelope, data: JsonNode) {
        val channel = envelope.channel?.value
        when (envelope.type) {
            NativeEnvelopeType.RESPONSE_SUCCESS -> awaiting.remove(envelope.id)?.invoke(data, null)
            NativeEnvelopeType.RESPONSE_ERROR -> awaiting.remove(envelope.id)?.invoke(null, data.path("message").asText())
            NativeEnvelopeType.REQUEST -> try {
                request(envelope.id, channel, data)
            } catch (e: Exception) {
                fail(envelope.id, channel, e.message ?: e.toString())
            }
            NativeEnvelopeType.NOTIFICATION -> try {
                notification(data)
            } catch (e: Exception) {
                notify("CONSOLE", "IConsoleNotification", "logType" to "error", "message" to "${data.path("type").asText()}: ${e.message ?: e}")
            }
            NativeEnvelopeType.BRIDGE_READY -> {}
        }
    }

    private fun msg(type: String, vararg fields: Pair<String, Any?>): Map<String, Any?> = linkedMapOf<String, Any?>("type" to type).apply { putAll(fields) }

    private fun envelope(type: String, id: Int, channel: String?, data: Map<String, Any?>) {
        val envelope = linkedMapOf("id" to id, "type" to type, "data" to data)
        if (channel != null) envelope["channel"] = channel
        post(mapper.writeValueAsString(envelope))
    }

    private fun notify(channel: String, type: String, vararg fields: Pair<String, Any?>) = envelope("NOTIFICATION", ++lastId, channel, msg(type, *fields))

    private fun view(type: String, vararg fields: Pair<String, Any?>) = notify("VIEW", type, *fields)

    private fun answer(id: Int, channel: String?, type: String, vararg fields: Pair<String, Any?>) = envelope("RESPONSE_SUCCESS", id, channel, msg(type, *fields))

    private fun fail(id: Int, channel: String?, message: String) =
        envelope("RESPONSE_ERROR", id, channel, msg("INativeBridgeErrorResponse", "errorType" to "Error", "message" to message))

    private fun ask(channel: String, type: String, vararg fields: Pair<String, Any?>, then: (JsonNode?, String?) -> Unit) {
        val id = ++lastId
        awaiting[id] = then
        envelope("REQUEST", id, channel, msg(type, *fields))
    }

    private fun publication(id: JsonNode) = publications[id.asInt()] ?: error("There is no publication ${id.asInt()}")

    // ---- requests from native

    private fun request(id: Int, channel: String?, message: JsonNode) {
        when (val type = message.path("type").asText()) {
            "IReadingSystemEngineLoadEpubRequest" -> load(id, channel, message, pdf = false)
            "IReadingSystemEngineLoadPdfRequest" -> load(id, channel, message, pdf = true)
            "IReaderPublicationNavigationRequest" ->
                answer(id, channel, "IReaderPublicationNavigationResponse", "publicationNavigation" to navigation(publication(message["publicationId"])))
            "IReaderPublicationFetchNavigationItemReferencesRequest" ->
                answer(id, channel, "IReaderPublicationFetchNavigationItemReferencesResponse", "result" to references(publication(message["publicationId"]), message["locator"], message.path("options")))
            "IReaderPublicationResourceStreamStartRequest" -> {
                val publication = publication(message["publicationId"])
                val url = message["resourceUrl"].asText()
                val bytes = publication.book.files[resolve("", url.removePrefix(publication.base).substringBefore('?'))]
                    ?: error("Publication ${publication.id} has no resource $url")
                streams[id] = bytes to 0
                streamPart(id, channel, id, "IReaderPublicationResourceStreamStartResponse", "streamId" to id, "size" to bytes.size.toLong())
            }
            "IReaderPublicationResourceStreamNextRequest" -> streamPart(id, channel, message["streamId"].asInt(), "IReaderPublicationResourceStreamNextResponse")
            "IReaderPublicationCreateEpubSyncMediaTimelineRequest" -> createSyncMediaTimeline(id, channel, message)
            "IViewGoToRequest" -> navigate(id, channel, "IViewGotoResponse", "GOTO", pageOf(message["locator"]))
            "IViewGoToStartRequest" -> navigate(id, channel, "IViewGotoStartResponse", "GOTO", 0)
            "IViewNextRequest" -> navigate(id, channel, "IViewNextResponse", "NEXT_RENDERABLE_PAGE", current + 1)
            "IViewPreviousRequest" -> navigate(id, channel, "IViewPreviousResponse", "PREVIOUS_RENDERABLE_PAGE", current - 1)
            // Focus goes into the shown page; it moves no page, so no navigation events follow.
            "IViewFocusOnReadingPositionRequest" -> answer(id, channel, "IViewFocusOnReadingPositionResponse")
            "IViewFetchLocatorFromPageIndexRequest" -> {
                val page = pages.getOrNull(message["pageIndex"].asInt()) ?: error("There is no page ${message["pageIndex"]} in ${pages.size} pages")
                answer(id, channel, "IViewFetchLocatorFromPageIndexResponse", "locator" to page.publication.locator(page.doc, page.start))
            }
            "ISearchIteratorTakeRemainingRequest" -> {
                val iterator = message["searchResultIteratorId"].asInt()
                val items = iterators[iterator] ?: error("There is no search result iterator $iterator")
                iterators[iterator] = emptyList()
                answer(id, channel, "ISearchIteratorTakeRemainingResponse", "items" to items)
            }
            else -> fail(id, channel, "The engine stand-in does not answer $type")
        }
    }

    private fun load(id: Int, channel: String?, message: JsonNode, pdf: Boolean) {
        val source = message["dataSourceId"].asInt()
        val size = message["dataSourceSize"].asLong()
        val chunk = message.path("pdfPublicationOptions").path("chunkSize").asInt(FETCH_CHUNK).coerceAtLeast(1)
        val bytes = ByteArrayOutputStream()
        fun fetchNext() {
            val start = bytes.size().toLong()
            if (start < size) {
                return ask("RANDOM_ACCESS_DATA_SOURCE", "IRandomAccessDataSourceFetchRequest",
                    "sourceId" to source, "start" to start, "end" to minOf(size, start + chunk)) { data, error ->
                    val part = data?.let { Base64.getDecoder().decode(it.path("base64").asText()) }
                    if (part == null || part.isEmpty()) {
                        fail(id, channel, "Could not read data source $source at $start: ${error ?: "no bytes"}")
                    } else {
                        bytes.write(part)
                        fetchNext()
                    }
                }
            }
            val book = try {
                if (pdf) readPdf(bytes.toByteArray(), message.path("pdfPublicationOptions").path("password").textValue()) else readEpub(bytes.toByteArray())
            } catch (e: Exception) {
                return fail(id, channel, "Could not open the ${if (pdf) "PDF" else "EPUB"}: ${e.message ?: e}")
            }
            val publicationId = ++lastPublicationId
            val options = message.path(if (pdf) "pdfReaderPublicationOptions" else "epubReaderPublicationOptions")
            val base = options.path("defaultLocatorUrl").textValue() ?: "https://appinternal.reader.example/publications/$publicationId/"
            val publication = Publication(publicationId, base, book)
            publications[publicationId] = publication
            answer(id, channel, if (pdf) "IReadingSystemEngineLoadPdfResponse" else "IReadingSystemEngineLoadEpubResponse",
                "readerPublication" to readerPublication(publication), "publication" to publicationData(publication), "publicationId" to publicationId)
        }
        fetchNext()
    }

    private fun streamPart(id: Int, channel: String?, stream: Int, type: String, vararg fields: Pair<String, Any?>) {
        val (bytes, from) = streams[stream] ?: error("There is no resource stream $stream")
        val to = minOf(bytes.size, from + STREAM_CHUNK)
        if (to == bytes.size) streams.remove(stream) else streams[stream] = bytes to to
        answer(id, channel, type, *fields, "done" to (to == bytes.size), "base64" to Base64.getEncoder().encodeToString(bytes.copyOfRange(from, to)))
    }

    private fun readerPublication(publication: Publication): Map<String, Any?> {
        val docs = publication.book.docs
        fun formats(clips: List<Clip>) = if (clips.isEmpty()) emptyList() else listOf("EPUB_MEDIA_OVERLAY")
        return mapOf(
            "availableContentPositionTimelineUnits" to emptyList<String>(),
            "availableSyncMediaFormats" to formats(docs.flatMap { it.clips }),
            "defaultLocatorUrl" to publication.base,
            "sourcePublicationHashSignature" to publication.book.hash,
            "spine" to docs.mapIndexed { index, doc ->
                mapOf("availableSyncMediaFormats" to formats(doc.clips), "indexInSpine" to index, "locator" to publication.locator(index),
                    "reflowable" to !doc.fixed, "sourceContentDocumentIndexInSpine" to index)
            },
        )
    }

    private fun publicationData(publication: Publication): Map<String, Any?> {
        val book = publication.book
        fun indexes(name: String) = book.metadata.indices.filter { book.metadata[it].name == name }
        fun item(meta: Meta, namespace: String?): Map<String, Any?> = mapOf(
            "content" to mapOf("dir" to null, "lang" to meta.lang, "value" to meta.value), "contentScheme" to null,
            "property" to mapOf("name" to meta.name, "namespace" to namespace),
            "refinedBy" to meta.refinements.map { (name, value) -> item(Meta(name, value, null, emptyList()), null) },
        )
        fun layout(fixed: Boolean) = if (fixed) "PRE_PAGINATED" else "REFLOWABLE"
        val spread = when (book.rendition["spread"]) {
            "none" -> "NONE"
            "landscape" -> "LANDSCAPE"
            "both" -> "BOTH"
            else -> "AUTO"
        }
        val metadata = linkedMapOf<String, Any?>(
            "type" to if (book.isPdf) "PDF_PUBLICATION_METADATA" else "EPUB_PUBLICATION_METADATA",
            "all" to book.metadata.map { item(it, "http://purl.org/dc/elements/1.1/") },
            "identifierIndexes" to indexes("identifier"), "languageIndexes" to indexes("language"), "titleIndexes" to indexes("title"),
        )
        val data = linkedMapOf<String, Any?>(
            "type" to if (book.isPdf) "PDF" else "EPUB",
            "defaultLayout" to layout(book.rendition["layout"] == "pre-paginated"),
            "hashSignature" to book.hash,
            "pageProgressionDirection" to book.direction,
            "preferredFlowMode" to (book.rendition["flow"]?.replace('-', '_')?.uppercase()?.takeIf { it != "AUTO" } ?: if (book.isPdf) "PAGINATED" else "AUTO"),
            "preferredOrientation" to (book.rendition["orientation"]?.uppercase() ?: "AUTO"),
            "preferredSyntheticSpreadBehavior" to spread,
            "spine" to book.docs.mapIndexed { index, doc ->
                mapOf("hasRemoteResources" to doc.remote, "inLinearContent" to doc.linear, "indexInSpine" to index, "layout" to layout(doc.fixed),
                    "mediaType" to doc.mediaType, "pageSpreadSlot" to doc.spread, "scripted" to doc.scripted, "syntheticSpreadBehavior" to spread)
            },
            "metadata" to metadata,
        )
        if (!book.isPdf) {
            metadata["uniqueIdentifier"] = book.uniqueIdentifier?.let { item(book.metadata[it], "http://purl.org/dc/elements/1.1/") }
            data["coverImageUrl"] = book.cover?.let { publication.base + it }
        }
        return data
    }

    private fun navigation(publication: Publication): Map<String, Any?> {
        val ids = IdentityHashMap<NavItem, Int>().apply { publication.navRefs.forEach { (id, _, item) -> put(item, id) } }
        fun item(item: NavItem, parent: Int?): Map<String, Any?> {
            val id = ids.getValue(item)
            val target = item.target.orEmpty()
            val spot = publication.spot(target)
            val fragment = target.substringAfter('#', "").ifEmpty { null }
            return mapOf(
                "children" to item.children.map { item(it, id) }, "id" to id, "isTargetingReaderDocumentInSpine" to (spot != null),
                "locator" to spot?.let { publication.locator(it.first) + ("selectors" to listOfNotNull(fragment?.let { "#$it" })) },
                "parentId" to parent, "textContent" to item.title,
            )
        }
        return mapOf("navigationCollections" to publication.book.navs.mapIndexed { index, nav ->
            mapOf("children" to nav.items.map { item(it, null) }, "index" to index, "title" to nav.title, "type" to nav.type)
        })
    }

    private fun references(publication: Publication, locator: JsonNode, options: JsonNode): Map<String, Any?> {
        val (doc, start, end) = publication.spot(locator) ?: error("The locator $locator is not in publication ${publication.id}")
        val types = options.path("collectionTypes").takeIf { it.isArray }?.map { it.asText() }
        val before = ArrayList<Map<String, Any?>>()
        val inRange = ArrayList<Map<String, Any?>>()
        val after = ArrayList<Map<String, Any?>>()
        for ((index, nav) in publication.book.navs.withIndex()) {
            if (types != null && nav.type !in types) continue
            val collectionBefore = ArrayList<Pair<Pair<Int, Int>, Map<String, Any?>>>()
            val collectionInRange = ArrayList<Map<String, Any?>>()
            for ((id, _, item) in publication.navRefs.filter { it.second === nav }) {
                val spot = item.target?.let { publication.spot(it) } ?: continue
                val reference = mapOf("collectionIndex" to index, "collectionType" to nav.type, "navigationItemId" to id,
                    "readerDocumentIndexInSpine" to spot.first, "readerPublicationDefaultLocatorUrl" to publication.base)
                when {
                    spot.first < doc || (spot.first == doc && spot.second < start) -> collectionBefore += spot to reference
                    spot.first > doc || spot.second > end -> after += reference
                    else -> collectionInRange += reference
                }
            }
            collectionBefore.sortWith(compareBy({ it.first.first }, { it.first.second }))
            // Greedy: when none of a collection's items is in the range, its nearest item before the range counts as in it.
            if (options.path("greedy").asBoolean(false) && collectionInRange.isEmpty() && collectionBefore.isNotEmpty()) {
                collectionInRange += collectionBefore.removeAt(collectionBefore.size - 1).second
            }
            before += collectionBefore.map { it.second }
            inRange += collectionInRange
        }
        return mapOf("itemsAfter" to after, "itemsBefore" to before, "itemsInRange" to inRange)
    }

    private fun createSyncMediaTimeline(id: Int, channel: String?, message: JsonNode) {
        val publication = publication(message["publicationId"])
        val timelineId = message["syncMediaTimelineId"].asInt()
        val segments = message["readerDocumentIndexes"].map { it.asInt() }.flatMap { doc ->
            (publication.book.docs.getOrNull(doc) ?: error("There is no reader document $doc")).clips.map { doc to it }
        }
        timelines[timelineId] = segments
        val audio = segments.map { it.second.audio }.distinct()
        notify("READER_PUBLICATION", "IReaderPublicationSyncMediaTimelineCreateProgressNotification", "syncMediaTimelineId" to timelineId, "progress" to 1.0)
        answer(id, channel, "IReaderPublicationCreateEpubSyncMediaTimelineResponse", "syncMediaTimelineData" to mapOf(
            "approximateDurationMs" to segments.sumOf { it.second.endMs - it.second.beginMs },
            "mediaObjectRefTypes" to listOf("AUDIO", "TEXT"),
            "mediaObjects" to audio.map {
                mapOf("durationMs" to null, "resourceMetadata" to mapOf("acceptsRanges" to true, "mediaType" to publication.book.mediaTypes[it],
                    "pathRelativeToBaseUrl" to it, "size" to publication.book.files[it]?.size?.toLong(), "url" to publication.base + it))
            },
            "readerPublicationDefaultLocatorUrl" to publication.base,
            "segments" to segments.map { (doc, clip) ->
                mapOf("approximateDurationMs" to clip.endMs - clip.beginMs, "durationType" to "FIXED", "readerDocumentIndexInSpine" to doc,
                    "refs" to listOf(mapOf("type" to "AUDIO", "mediaObjectIndex" to audio.indexOf(clip.audio), "clipBeginMs" to clip.beginMs, "clipEndMs" to clip.endMs),
                        mapOf("type" to "TEXT", "locator" to publication.locator(doc, clip.offset))))
            },
            "syncMediaFormat" to "EPUB_MEDIA_OVERLAY",
        ))
    }

    // ---- notifications from native

    private fun notification(message: JsonNode) {
        val player = message.path("playerId").takeIf { it.isInt }?.let { players[it.asInt()] }
        when (message.path("type").asText()) {
            "IReadingSystemEngineConfigurationNotification" -> {
                // The stand-in is also the licence server, and it confirms no licence.
                val key = message.path("licenseOptions").path("licenseApiKey").asText()
                val reason = if (key.isBlank()) "No licence key was given, so the reading session is blocked."
                else "Licence key $key could not be confirmed: no licence server answers here, so the reading session is blocked."
                notify("READING_SYSTEM_ENGINE", "IReadingSystemEngineLicenseEventNotification", "licenseEvent" to mapOf(
                    "objectType" to "LICENSE_ENGINE_EVENT", "type" to "licenseReadingSessionBlocked", "publicationToken" to "", "reason" to reason, "userToken" to ""))
            }
            "IReadingSystemEngineUnloadPublicationNotification" -> publications.remove(message["publicationId"].asInt())
            "IReaderPublicationDestroySyncMediaTimelineNotification" -> timelines.remove(message["syncMediaTimelineId"].asInt())
            "IReadingSystemEngineCreateSyncMediaPlayerNotification" -> {
                val playerId = message["playerId"].asInt()
                players[playerId] = Player(timelines[message["syncMediaTimelineId"].asInt()] ?: error("There is no sync media timeline ${message["syncMediaTimelineId"]}"))
                notify("SYNC_MEDIA_TIMELINE", "ISyncMediaReadyNotification", "playerId" to playerId)
                position(playerId)
            }
            "IReadingSystemEngineDestroySyncMediaPlayerNotification" -> players.remove(message["playerId"].asInt())
            "ISyncMediaPlayNotification", "ISyncMediaPauseNotification" -> {
                player ?: error("There is no sync media player ${message["playerId"]}")
                val event = if (message["type"].asText() == "ISyncMediaPlayNotification") "ISyncMediaPlayEventNotification" else "ISyncMediaPausedEventNotification"
                notify("SYNC_MEDIA_TIMELINE", event, "playerId" to message["playerId"].asInt(), "pausedStateCounter" to message["pausedStateCounter"].asInt())
                position(message["playerId"].asInt())
            }
            "ISyncMediaSeekToNextSegmentNotification" -> seek(message, player, player?.segment?.plus(1), 0)
            "ISyncMediaSeekToPreviousSegmentNotification" -> seek(message, player, player?.segment?.minus(1), 0)
            "ISyncMediaSeekToTimelinePositionNotification" ->
                seek(message, player, message.path("timelinePositionData").path("segmentIndex").asInt(), message.path("timelinePositionData").path("offsetWithinSegmentMs").asInt())
            "ISyncMediaSeekToApproximateElapsedTimeNotification" -> {
                val segments = player?.segments.orEmpty()
                var left = message.path("approximateElapsedTimeMs").asInt()
                var segment = 0
                while (segment < segments.size - 1 && left >= segments[segment].second.let { it.endMs - it.beginMs }) {
                    left -= segments[segment].second.let { it.endMs - it.beginMs }
                    segment++
                }
                seek(message, player, segment, left)
            }
            "IViewAddRendererNotification" -> renderers[message["configuration"]["rendererId"].asInt()] = message["configuration"]
            "IViewRemoveRendererNotification" -> renderers.remove(message["rendererId"].asInt())
            "IViewSetRendererOptionsNotification" -> renderers[message["configuration"]["rendererId"].asInt()] = message["configuration"]
            "IViewSetActiveRendererNotification" -> {
                responsive = false
                activeRenderer = message["rendererId"].takeUnless { it.isNull }?.asInt()
                if (pages.isNotEmpty()) state(false)
            }
            "IViewSetResponsiveNotification" -> {
                responsive = true
                activeRenderer = null
                if (pages.isNotEmpty()) state(false)
            }
            "IViewSetViewOptionsNotification" -> viewOptions = message["options"]
            "IViewSetAllowedGestureTypesNotification" -> allowedGestureTypes = message["allowedGestureTypes"]
            "IViewSetContentSelectionEnabledNotification" -> contentSelectionEnabled = message["enabled"].asBoolean()
            "IViewSetContentDocumentEventHandlersEnabledNotification" -> scriptedHandlersEnabled = message["enabled"].asBoolean()
            "IViewSetSyncMediaPlayerNotification" -> viewPlayer = message["playerId"].takeUnless { it.isNull }?.asInt()
            "IViewClearContentSelectionNotification" -> if (selection) select(null)
            "IViewSetReaderDocumentsNotification" -> {
                viewDocs = message["readerPublicationDocumentIndexes"].map { publication(it["publicationId"]) to it["readerDocumentIndex"].asInt() }
                pages = viewDocs.flatMap { (publication, doc) -> paginate(publication, doc) }
                current = 0
                view("IViewPageProgressionTimelineRecalculatedNotification", "pageProgressionTimeline" to mapOf(
                    "timelineType" to if (pages.firstOrNull()?.publication?.book?.isPdf == true) "FIXED_PAGES" else "ESTIMATED_PAGES",
                    "totalNumberOfPages" to pages.size, "visibleTimelineRange" to visibleRange()))
                state(true)
                agents.keys.forEach(::highlight)
            }
            "IViewCreateAnnotationLayerNotification" -> layers[message["layerId"].asInt()] = Layer()
            "IViewDestroyAnnotationLayerNotification" -> layers.remove(message["layerId"].asInt())
            "IAnnotationLayerCreateViewAnnotationsNotification" -> message["viewAnnotationDefs"].forEach {
                layer(message).annotations[it["viewAnnotationId"].asInt()] = it["locator"] to layer(message).defaultAnnotationOptions
            }
            "IAnnotationLayerDestroyViewAnnotationNotification" -> layer(message).annotations.remove(message["viewAnnotationId"].asInt())
            "IAnnotationLayerDestroyAllViewAnnotationsNotification" -> layer(message).annotations.clear()
            "IAnnotationLayerSetVisibleNotification" -> layer(message).visible = message["visible"].asBoolean()
            "IAnnotationLayerSetLayerOptionsNotification" -> layer(message).options = message["layerOptions"]
            "IAnnotationLayerSetDefaultViewAnnotationOptionsNotification" -> layer(message).defaultAnnotationOptions = message["defaultViewAnnotationOptions"]
            "IAnnotationLayerSetViewAnnotationOptionsNotification" -> layer(message).annotations.computeIfPresent(message["viewAnnotationId"].asInt()) { _, (locator, _) ->
                locator to message["viewAnnotationOptions"].takeUnless { it.isNull }
            }
            "ISearchCreateAgentNotification" -> agents[message["searchAgentId"].asInt()] = null
            "ISearchDestroyAgentNotification" -> agents.remove(message["searchAgentId"].asInt())
            "ISearchCreateTextQueryNotification" -> textQueries[message["textQueryId"].asInt()] = message
            "ISearchDestroyTextQueryNotification" -> textQueries.remove(message["textQueryId"].asInt())
            "ISearchDestroyIteratorNotification" -> iterators.remove(message["searchResultIteratorId"].asInt())
            "ISearchAgentSetQueryNotification" -> {
                agents[message["searchAgentId"].asInt()] = message["textQueryId"]?.takeUnless { it.isNull }?.asInt()
                highlight(message["searchAgentId"].asInt())
            }
            "ISearchExecuteQueryNotification" -> {
                val query = textQueries[message["textQueryId"].asInt()] ?: error("There is no text query ${message["textQueryId"]}")
                iterators[message["searchResultIteratorId"].asInt()] =
                    message["readerDocuments"].flatMap { find(publication(it["publicationId"]), it["readerDocumentIndex"].asInt(), query) }
            }
        }
    }

    private fun layer(message: JsonNode) = layers[message["layerId"].asInt()] ?: error("There is no annotation layer ${message["layerId"]}")

    // ---- media overlay player

    private fun seek(message: JsonNode, player: Player?, segment: Int?, offsetMs: Int) {
        player ?: error("There is no sync media player ${message["playerId"]}")
        player.segment = (segment ?: 0).coerceIn(0, maxOf(0, player.segments.size - 1))
        player.offsetMs = offsetMs
        position(message["playerId"].asInt())
    }

    private fun position(playerId: Int) {
        val player = players.getValue(playerId)
        val elapsed = player.segments.take(player.segment).sumOf { it.second.endMs - it.second.beginMs } + player.offsetMs
        notify("SYNC_MEDIA_TIMELINE", "ISyncMediaTimelinePositionChangedNotification", "playerId" to playerId, "event" to mapOf(
            "objectType" to "SYNC_MEDIA_ENGINE_EVENT", "type" to "syncMediaTimelinePositionChanged", "approximateElapsedTimeMs" to elapsed,
            "syncMediaTimelinePosition" to mapOf("segmentIndex" to player.segment, "offsetWithinSegmentMs" to player.offsetMs)))
    }

    // ---- search

    private fun find(publication: Publication, doc: Int, query: JsonNode): List<Map<String, Any?>> {
        val text = (publication.book.docs.getOrNull(doc) ?: error("There is no reader document $doc")).text
        val words = query.path("query").asText().trim().replace(Regex("\\s+"), " ")
        val options = query.path("options")
        val ignoreCase = options.path("ignoreCase").asBoolean(true)
        val resultOptions = options.path("searchResultOptions")
        val before = resultOptions.path("numberOfCharactersBefore").asInt(40)
        val after = resultOptions.path("numberOfCharactersAfter").asInt(40)
        val toWords = resultOptions.path("expandMode").asText("EXPAND_TO_WORD_BOUNDARY") != "NO_EXPAND"
        val results = ArrayList<Map<String, Any?>>()
        var at = if (words.isEmpty()) -1 else text.indexOf(words, 0, ignoreCase)
        while (at >= 0) {
            val end = at + words.length
            var from = maxOf(0, at - before)
            var to = minOf(text.length, end + after)
            if (toWords) {
                while (from > 0 && !text[from - 1].isWhitespace()) from--
                while (to < text.length && !text[to].isWhitespace()) to++
            }
            results += mapOf("locator" to publication.locator(doc, at, end), "matchingText" to text.substring(at, end),
                "readerDocumentIndexInSpine" to doc, "textAfter" to text.substring(end, to), "textBefore" to text.substring(from, at))
            at = text.indexOf(words, end, ignoreCase)
        }
        return results
    }

    /** Search highlights: an agent bound to a query marks its results in the documents of the view. */
    private fun highlight(agent: Int) {
        val query = agents[agent]?.let { textQueries[it] }
        for ((publication, doc) in viewDocs) {
            if (query == null) {
                notify("READER_DOCUMENT_SEARCH", "ISearchAgentRemoveAnnotationsNotification", "searchAgentId" to agent,
                    "publicationId" to publication.id, "readerDocumentIndex" to doc)
            } else {
                notify("READER_DOCUMENT_SEARCH", "ISearchAgentReplaceAnnotationsNotification", "searchAgentId" to agent,
                    "publicationId" to publication.id, "readerDocumentIndex" to doc, "searchResults" to find(publication, doc, query))
            }
        }
    }

    // ---- view: pages, navigation and state

    private fun paginate(publication: Publication, doc: Int): List<Page> {
        val text = publication.book.docs.getOrNull(doc)?.text ?: error("There is no reader document $doc")
        if (publication.book.isPdf || text.length <= PAGE_CHARS) return listOf(Page(publication, doc, 0, text.length, 0))
        val result = ArrayList<Page>()
        var start = 0
        while (start < text.length) {
            var end = minOf(text.length, start + PAGE_CHARS)
            if (end < text.length) text.lastIndexOf(' ', end).takeIf { it > start }?.let { end = it + 1 }
            result += Page(publication, doc, start, end, result.size)
            start = end
        }
        return result
    }

    private fun pageOf(locator: JsonNode): Int {
        val publication = publications.values.firstOrNull { locator.path("sourceUrl").asText().startsWith(it.base) }
        val (doc, start, _) = publication?.spot(locator) ?: error("The locator $locator is in no loaded publication")
        return pages.indexOfLast { it.publication == publication && it.doc == doc && it.start <= start }
            .takeIf { it >= 0 } ?: error("The locator $locator is not in the reader documents of the view")
    }

    private fun navigate(id: Int, channel: String?, response: String, action: String, target: Int) {
        if (target !in pages.indices) {
            return fail(id, channel, if (pages.isEmpty()) "The view has no reader documents" else "There is no page $target in ${pages.size} pages")
        }
        view("IViewNavigationStartedEngineEventNotification", "navigationStartedEvent" to mapOf("objectType" to "NAVIGATION_STARTED_ENGINE_EVENT",
            "type" to "navigationStarted", "dueToRenderingConfigChanged" to false, "navigationAction" to action, "replacedOngoingNavigation" to false))
        val moved = target != current
        current = target
        answer(id, channel, response)
        state(moved)
        view("IViewPageProgressionTimelineVisibleRangeChangedNotification", "visibleRange" to visibleRange())
        view("IViewNavigationEndedEngineEventNotification", "navigationEndedEvent" to mapOf("objectType" to "NAVIGATION_ENDED_ENGINE_EVENT",
            "type" to "navigationEnded", "navigationAction" to action))
    }

    private fun visibleRange() = mapOf("end" to mapOf("offset" to 1.0, "pageIndex" to current), "start" to mapOf("offset" to 0.0, "pageIndex" to current))

    private fun state(changed: Boolean) {
        val page = pages.getOrNull(current)
        val visiblePage = page?.let {
            mapOf("boundingClientRect" to null, "pageIndexInReflowedDocument" to it.indexInDoc, "pageSpreadSlot" to it.publication.book.docs[it.doc].spread,
                "rangeLocator" to it.publication.locator(it.doc, it.start, it.end), "readerDocumentIndexInSpine" to it.doc,
                "startLocator" to it.publication.locator(it.doc, it.start))
        }
        val viewData = mapOf(
            "activeGestureType" to null, "activeNavigationAction" to null, "activeTransform" to null, "allowedGestureTypes" to allowedGestureTypes,
            "atEnd" to (current >= pages.size - 1), "atStart" to (current == 0), "canPerformGoTo" to pages.isNotEmpty(),
            "canPerformNext" to (current < pages.size - 1), "canPerformPrevious" to (current > 0), "canTransform" to false,
            "contentSelectionEnabled" to contentSelectionEnabled, "destroyed" to false, "offscreenContentRendering" to false,
            "pageProgressionDirection" to page?.let { if (it.publication.book.direction == "RTL") "RTL" else "LTR" },
            "readingPosition" to page?.let { it.publication.locator(it.doc, it.start) },
            "responsiveRendererSelectionEnabled" to responsive, "scriptedContentDocumentEventHandlersEnabled" to scriptedHandlersEnabled,
            "scrollState" to null, "visibleContentRendering" to false, "visiblePages" to listOfNotNull(visiblePage),
            "visibleRange" to page?.let { it.publication.locator(it.doc, it.start, it.end) },
        )
        view("IViewModelStateDataChangedNotification", "viewData" to viewData,
            "activeRendererId" to (activeRenderer ?: renderers.keys.firstOrNull()?.takeIf { responsive }), "activeTransformChanged" to false,
            "readingPositionChanged" to changed, "visiblePagesChanged" to changed, "visibleRangeChanged" to changed)
    }

    // ---- events a test can make the page send

    fun click(x: Double, y: Double, image: Boolean) {
        val page = pages.getOrNull(current) ?: error("No page is shown")
        val media = if (!image) null else {
            val source = page.publication.book.docs[page.doc].images.firstOrNull { it.first in page.start..page.end }?.second
                ?: error("The shown page has no image")
            mapOf("isDataUrl" to false, "isRemoteUrl" to false, "mediaTypeCategory" to "image/*", "resourceUrl" to page.publication.base + source)
        }
        view("IViewMouseEngineEventNotification", "mouseEngineEvent" to mapOf(
            "objectType" to "MOUSE_ENGINE_EVENT", "type" to "click", "buttons" to 0, "clientX" to x, "clientY" to y, "ctrlKey" to false,
            "mediaResource" to media, "metaKey" to false, "pageX" to x, "pageY" to y, "readerDocumentEventState" to "NOT_PROCESSED",
            "relativeClientX" to x, "relativeClientY" to y, "relativeScreenX" to x, "relativeScreenY" to y, "screenX" to x, "screenY" to y,
            "target" to null, "userGenerated" to true))
    }

    fun select(text: String?) {
        val page = pages.getOrNull(current)
        val at = if (text == null || page == null) -1 else page.publication.book.docs[page.doc].text.indexOf(text, page.start)
        require(text == null || (page != null && at >= 0 && at + text.length <= page.end)) { "'$text' is not on the shown page" }
        selection = text != null
        view("IViewSelectionChangedNotification", "selectionChangedEvent" to mapOf(
            "objectType" to "SELECTION_CHANGED_ENGINE_EVENT", "type" to "selectionChanged", "isRange" to selection,
            "locator" to if (selection) page!!.publication.locator(page.doc, at, at + text!!.length) else null,
            "readerDocumentIndexInSpine" to if (selection) page!!.doc else null, "selectionText" to text))
    }
}
