/*
 * Wraps one message sent over the native bridge with a numeric id, an envelope type and an
 * optional channel, and converts it between that form and Jackson JSON. Outgoing envelopes go
 * through write, which streams the fields into a JsonGenerator that the caller has already placed
 * inside an object. The type, the message and the channel each serialize their own values through
 * their writeTo methods. Incoming JSON arrives as an ObjectNode in the companion's parse, which
 * reads id, type, data and channel in that order. It chooses the concrete message parser from the
 * string in data's own "type" key and raises IOException for missing or unrecognized parts.
 * equals, hashCode and toString all use the same four fields, so envelopes whose fields are equal
 * behave as the same value in sets and maps.
 */
package app.nativebridge

import app.console.notification.ConsoleNotification
import app.content.timeline.TimelineRequest
import app.content.timeline.TimelineResponse
import app.engine.notification.EngineNotification
import app.engine.notification.LicenseNotification
import app.engine.notification.LoadNotification
import app.engine.notification.LoadRequest
import app.messages.search.SearchAgentAnnotationsNotification
import app.messages.search.SearchIteratorNotification
import app.messages.search.SearchIteratorRequest
import app.messages.search.SearchQueryNotification
import app.messages.zip.FetchZipArchiveInformationRequestBase
import app.messages.zip.FetchZipArchiveInformationResponseBase
import app.nativebridge.messages.annotation.AnnotationLayerNotification
import app.nativebridge.messages.annotation.AnnotationLayerCommandNotification
import app.reader.notification.ViewNotification
import app.reader.notification.ViewCommandNotification
import app.reader.notification.ViewRequest
import app.reader.notification.ViewResponse
import app.reader.response.DecryptResourceMessage
import app.reader.response.DecryptResourceResponseMessage
import app.reader.response.PublicationNotification
import app.reader.response.ReaderPublicationRequest
import app.reader.response.ReaderResponse
import app.reader.response.TimelineCreateProgressNotification
import app.sync.media.SyncMediaFetchResponse
import app.sync.media.SyncMediaNotification
import app.sync.media.SyncMediaPlayerNotification
import app.sync.media.SyncMediaRequest
import app.tts.notification.TtsNotification
import app.tts.notification.TtsUtteranceNotification
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import reader.fetch.FetchRequestMessage
import reader.fetch.FetchResponseMessage

/**
 * All four properties are read-only references fixed at construction, so an envelope keeps the
 * same id, type, message and channel for as long as it exists. channel defaults to null. A null
 * channel is both what write leaves out of the JSON and what parse produces when the key is
 * absent, so the two directions agree on the no-channel case. The other three properties are
 * required, and parse refuses to build an envelope without them.
 */
class NativeBridgeEnvelope(
    val id: Int,
    val type: NativeEnvelopeType,
    val data: NativeMessage,
    val channel: NativeBridgeChannelId? = null
) {
    /**
     * Emits the envelope's fields into a generator that is already inside a JSON object. This
     * method neither opens nor closes that outer object, so the caller must call writeStartObject
     * before it and writeEndObject after it; otherwise Jackson rejects the writeFieldName calls.
     * Fields come out in the order id, type, data, channel. parse does not depend on that order,
     * because it looks keys up by name in a tree. Any IOException from the generator or from a
     * part's writeTo leaves this method unchanged. Example: id 3 with no channel yields
     * "id":3,"type":…,"data":{…} and no channel key.
     */
    fun write(generator: JsonGenerator) {
        // The id is written as a JSON number, and parse reads it back with asInt.
        generator.writeFieldName("id")
        // No range check is needed: any Int, including a negative one, is written exactly and read
        // back unchanged by asInt.
        generator.writeNumber(this.id)
        // Only the field name is written here. The type's own writeTo must then supply exactly one
        // JSON value, which parse later hands as a node to NativeEnvelopeType.parse.
        generator.writeFieldName("type")
        this.type.writeTo(generator)
        // The envelope supplies the braces around the message, so the message's writeTo only adds
        // fields inside them. For the envelope to parse back, those fields must include a textual
        // "type" key whose text equals one of the names in parse's when block; any other text
        // makes parse fail on this message.
        generator.writeFieldName("data")
        generator.writeStartObject()
        // If the message's writeTo throws partway through, the exception leaves this method before
        // the matching writeEndObject. The generator is then left holding an unclosed object, so
        // its output is incomplete.
        this.data.writeTo(generator)
        // This balances the writeStartObject above, returning the generator to the envelope's
        // object level so that the optional channel field lands beside id, type and data.
        generator.writeEndObject()
        // Because channel is a read-only property, the null check smart-casts it, and writeTo can
        // be called without a safe call. A null channel produces no "channel" key at all rather
        // than a JSON null, and parse turns the missing key back into null.
        if (this.channel != null) {
            generator.writeFieldName("channel")
            // As with type, the channel's writeTo must supply the single value for the field name
            // written just above.
            this.channel.writeTo(generator)
        }
    }

    /**
     * Value equality over all four fields, checked in the order id, type, data, channel. The cheap
     * Int comparison can therefore reject a mismatch before the message's own equals runs. Each
     * branch returns on the first difference it finds, and only an envelope that passes all of
     * them reaches the final true.
     */
    override fun equals(other: Any?) = when {
        // An identity shortcut: the same instance is equal without any field comparison.
        this === other -> true
        // This also returns false for null, since null is not an instance. From here on, other is
        // smart-cast, so its fields are read without casts. The class is not open, so no subclass
        // can make this comparison asymmetric.
        other !is NativeBridgeEnvelope -> false
        id != other.id -> false
        type != other.type -> false
        // Equality of the payload is delegated to the concrete message type's equals. Two
        // envelopes therefore compare equal by content only as far as that type's equals compares
        // content. If a message type keeps identity equality, two envelopes parsed from the same
        // JSON differ here.
        data != other.data -> false
        // Kotlin's != on nullable references is null-safe. Two envelopes without a channel are
        // equal on this field, while a null channel against a non-null one is unequal.
        channel != other.channel -> false
        else -> true
    }

    /**
     * Combines the same four fields that equals compares, using the usual multiply-by-31 scheme,
     * so equal envelopes always get equal hash codes. Any field added to equals must also be added
     * here to keep that rule. Example: id 1, a type hashing to 10, data hashing to 20 and no
     * channel give 1, then 31*1+10=41, then 31*41+20=1291, then 31*1291+0=40021.
     */
    override fun hashCode(): Int {
        // An Int's hashCode is the value itself, so the running result starts at the id.
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        // Int multiplication overflows silently and wraps. That changes only the hash value and
        // leaves intact the rule that equal objects have equal hashes.
        result = 31 * result + data.hashCode()
        // A missing channel contributes 0. This matches equals, which treats two null channels as
        // equal.
        result = 31 * result + (channel?.hashCode() ?: 0)
        return result
    }

    /**
     * Each part prints through its own toString, so the text can be as long as the payload's
     * representation. The result is not JSON and cannot be fed to parse; write produces the
     * serialized form.
     */
    override fun toString() = "NativeBridgeEnvelope(id=$id, type=$type, data=$data, channel=$channel)"

    /**
     * Holds the construction path from a JSON tree. It is callable as NativeBridgeEnvelope.parse
     * without an existing instance.
     */
    companion object {
        /**
         * Reads the four fields in the fixed order id, type, data, channel, so when several are
         * wrong the first failing one decides the exception. For example, a node missing both id
         * and data reports 'id', and data is never examined. The annotation declares IOException
         * for Java callers. Every failure raised directly in this method is an IOException, except
         * the !! on the message's "type" key inside the data branch.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): NativeBridgeEnvelope {
            // Only an absent key reaches the elvis and throws, because Jackson returns a NullNode
            // rather than null for an explicit JSON null. asInt also converts loosely: "id":7 and
            // "id":"7" both give 7, while "id":null and "id":"x" both give 0 without any error. A
            // zero id is therefore not proof that the sender wrote zero.
            val id = node.get("id")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'id'")
            // The raw node goes to NativeEnvelopeType.parse. The elvis throws the missing-property
            // error when the key is absent. It throws the same error if that parse returns null
            // for a value it does not accept, so a rejected value is reported with the "missing"
            // wording.
            val type = node.get("type")?.let { NativeEnvelopeType.parse(it) } ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'type'")
            // Turns the "data" node into a concrete NativeMessage in three layers. The outer elvis
            // covers an absent key, the object check rejects values that are not objects, and the
            // when picks a parser by the message's own type name. The chosen parser receives the
            // same node, its "type" key included.
            val data = node.get("data")?.let {
                // An explicit "data": null arrives as a NullNode, which is not an ObjectNode, so
                // it ends in the "Expected an object" error rather than the "missing" one. Arrays,
                // strings and numbers take the same path. The error text embeds the node's JSON
                // form.
                if (it is ObjectNode) {
                    // The message's "type" field selects the concrete message parser
                    val dataType = it.get("type")!!.asText()
                    // The name read just above must match a branch exactly, including case, so
                    // "IViewGoToRequest" and "IViewGotoResponse" must be sent with exactly those
                    // spellings. Reading the name requires the "type" key: if it is absent, !!
                    // throws a NullPointerException instead of an IOException. A JSON null yields
                    // the text "null", which matches no branch. Branches reach their parsers in
                    // different ways: parse, a nested parser's parse, or fromJson. Some names
                    // route to another kind of class, for example
                    // "IReadingSystemEngineLoadEpubResponse" to
                    // LoadNotification.LoadEpubNotification. A new message type needs its own
                    // branch here.
                    val result: NativeMessage? = when (dataType) {
                        "IAnnotationLayerCreateViewAnnotationsNotification" -> AnnotationLayerCommandNotification.CreateViewAnnotationsNotification.parser.parse(it)
                        "IAnnotationLayerDestroyAllViewAnnotationsNotification" -> AnnotationLayerCommandNotification.DestroyAllViewAnnotationsNotification.parser.parse(it)
                        "IAnnotationLayerDestroyViewAnnotationNotification" -> AnnotationLayerCommandNotification.DestroyViewAnnotationNotification.parser.parse(it)
                        "IAnnotationLayerSetDefaultViewAnnotationOptionsNotification" -> AnnotationLayerCommandNotification.SetDefaultViewAnnotationOptionsNotification.parser.parse(it)
                        "IAnnotationLayerSetLayerOptionsNotification" -> AnnotationLayerCommandNotification.SetLayerOptionsNotification.parser.parse(it)
                        "IAnnotationLayerSetViewAnnotationOptionsNotification" -> AnnotationLayerCommandNotification.SetViewAnnotationOptionsNotification.parser.parse(it)
                        "IAnnotationLayerSetVisibleNotification" -> AnnotationLayerCommandNotification.SetVisibleNotification.parser.parse(it)
                        "IAnnotationLayerViewAnnotationClickEventNotification" -> AnnotationLayerNotification.ViewAnnotationClickEventNotification.parse(
                            it
                        )
                        "IAnnotationLayerViewAnnotationContextMenuEventNotification" -> AnnotationLayerNotification.ViewAnnotationContextMenuEventNotification.parse(
                            it
                        )
                        "IAnnotationLayerViewAnnotationInViewNotification" -> AnnotationLayerNotification.ViewAnnotationInViewNotification.parse(
                            it
                        )
                        "IChannelReadyNotification" -> ChannelReadyNotification.parse(it)
                        "IConsoleNotification" -> ConsoleNotification.parse(it)
                        "IContentPositionTimelineFetchLocatorAsRangeRequest" -> TimelineRequest.LocatorAsRangeRequest.parse(
                            it
                        )
                        "IContentPositionTimelineFetchLocatorAsRangeResponse" -> TimelineResponse.LocatorAsRangeResponse.parse(
                            it
                        )
                        "IContentPositionTimelineFetchLocatorRequest" -> TimelineRequest.LocatorRequest.parse(it)
                        "IContentPositionTimelineFetchLocatorResponse" -> TimelineResponse.LocatorResponse.parse(it)
                        "IContentPositionTimelineFetchTimelinePositionRequest" -> TimelineRequest.TimelinePositionRequest.parse(
                            it
                        )
                        "IContentPositionTimelineFetchTimelinePositionResponse" -> TimelineResponse.TimelinePositionResponse.parse(
                            it
                        )
                        "IContentPositionTimelineFetchTimelineRangeRequest" -> TimelineRequest.TimelineRangeRequest.parse(
                            it
                        )
                        "IContentPositionTimelineFetchTimelineRangeResponse" -> TimelineResponse.TimelineRangeResponse.parse(
                            it
                        )
                        "IContentPositionTimelineIntersectsLocatorRequest" -> TimelineRequest.IntersectsLocatorRequest.parse(
                            it
                        )
                        "IContentPositionTimelineIntersectsLocatorResponse" -> TimelineResponse.IntersectsLocatorResponse.parse(
                            it
                        )
                        "INativeBridgeErrorResponse" -> NativeBridgeErrorResponse.parse(it)
                        "IRandomAccessDataSourceFetchRequest" -> FetchRequestMessage.Request.parse(it)
                        "IRandomAccessDataSourceFetchResponse" -> FetchResponseMessage.Response.parse(it)
                        "IReadingSystemEngineConfigurationNotification" -> EngineNotification.ConfigurationNotification.parse(
                            it
                        )
                        "IReadingSystemEngineCreateSyncMediaPlayerNotification" -> EngineNotification.CreateSyncMediaPlayerNotification.parse(
                            it
                        )
                        "IReadingSystemEngineDestroySyncMediaPlayerNotification" -> EngineNotification.DestroySyncMediaPlayerNotification.parse(
                            it
                        )
                        "IReadingSystemEngineLicenseEventNotification" -> LicenseNotification.LicenseEventNotification.parse(
                            it
                        )
                        "IReadingSystemEngineLoadEpubRequest" -> LoadRequest.LoadEpubRequest.parse(it)
                        "IReadingSystemEngineLoadEpubResponse" -> LoadNotification.LoadEpubNotification.parse(it)
                        "IReadingSystemEngineLoadEpubWithResourceProviderRequest" -> LoadRequest.LoadEpubWithResourceProviderRequest.parse(
                            it
                        )
                        "IReadingSystemEngineLoadEpubWithResourceProviderResponse" -> LoadNotification.LoadEpubWithResourceProviderNotification.parse(
                            it
                        )
                        "IReadingSystemEngineLoadPdfRequest" -> LoadRequest.LoadPdfRequest.parse(it)
                        "IReadingSystemEngineLoadPdfResponse" -> LoadNotification.LoadPdfNotification.parse(it)
                        "IReadingSystemEngineUnloadPublicationNotification" -> EngineNotification.UnloadPublicationNotification.parse(
                            it
                        )
                        "IReaderPublicationCreateEpubContentPositionTimelineRequest" -> ReaderPublicationRequest.CreateEpubContentPositionTimelineRequest.parse(
                            it
                        )
                        "IReaderPublicationCreateEpubContentPositionTimelineResponse" -> ReaderResponse.CreateEpubContentPositionTimelineResponse.parse(
                            it
                        )
                        "IReaderPublicationCreateEpubSyncMediaTimelineRequest" -> ReaderPublicationRequest.CreateEpubSyncMediaTimelineRequest.parse(
                            it
                        )
                        "IReaderPublicationCreateEpubSyncMediaTimelineResponse" -> ReaderResponse.CreateEpubSyncMediaTimelineResponse.parse(
                            it
                        )
                        "IReaderPublicationCreatePdfContentPositionTimelineRequest" -> ReaderPublicationRequest.CreatePdfContentPositionTimelineRequest.parse(
                            it
                        )
                        "IReaderPublicationCreatePdfContentPositionTimelineResponse" -> ReaderResponse.CreatePdfContentPositionTimelineResponse.parse(
                            it
                        )
                        "IReaderPublicationCreateTtsSyncMediaTimelineRequest" -> ReaderPublicationRequest.CreateTtsSyncMediaTimelineRequest.parse(
                            it
                        )
                        "IReaderPublicationCreateTtsSyncMediaTimelineResponse" -> ReaderResponse.CreateTtsSyncMediaTimelineResponse.parse(
                            it
                        )
                        "IReaderPublicationContentPositionTimelineCreateProgressNotification" -> TimelineCreateProgressNotification.ContentPositionTimelineCreateProgress.parse(
                            it
                        )
                        "IReaderPublicationDecryptResourceRequest" -> DecryptResourceMessage.DecryptResourceRequest.parse(
                            it
                        )
                        "IReaderPublicationDecryptResourceResponse" -> DecryptResourceResponseMessage.DecryptResourceResponse.parse(
                            it
                        )
                        "IReaderPublicationDestroySyncMediaTimelineNotification" -> PublicationNotification.DestroySyncMediaTimelineNotification.parse(
                            it
                        )
                        "IReaderPublicationFetchNavigationItemReferencesRequest" -> ReaderPublicationRequest.FetchNavigationItemReferencesRequest.parse(
                            it
                        )
                        "IReaderPublicationFetchNavigationItemReferencesResponse" -> ReaderResponse.FetchNavigationItemReferencesResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationCollapseToEndRequest" -> ReaderPublicationRequest.LocationCollapseToEndRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationCollapseToEndResponse" -> ReaderResponse.LocationCollapseToEndResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationCollapseToStartRequest" -> ReaderPublicationRequest.LocationCollapseToStartRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationCollapseToStartResponse" -> ReaderResponse.LocationCollapseToStartResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationContainsRequest" -> ReaderPublicationRequest.LocationContainsRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationContainsResponse" -> ReaderResponse.LocationContainsResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationCreateRangeRequest" -> ReaderPublicationRequest.LocationCreateRangeRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationCreateRangeResponse" -> ReaderResponse.LocationCreateRangeResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationEqualsRequest" -> ReaderPublicationRequest.LocationEqualsRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationEqualsResponse" -> ReaderResponse.LocationEqualsResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationFetchReaderDocumentsRequest" -> ReaderPublicationRequest.LocationFetchReaderDocumentsRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationFetchReaderDocumentsResponse" -> ReaderResponse.LocationFetchReaderDocumentsResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationIntersectsRequest" -> ReaderPublicationRequest.LocationIntersectsRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationIntersectsResponse" -> ReaderResponse.LocationIntersectsResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationIsAfterRequest" -> ReaderPublicationRequest.LocationIsAfterRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationIsAfterResponse" -> ReaderResponse.LocationIsAfterResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationIsBeforeRequest" -> ReaderPublicationRequest.LocationIsBeforeRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationIsBeforeResponse" -> ReaderResponse.LocationIsBeforeResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationTextContentAfterRequest" -> ReaderPublicationRequest.LocationTextContentAfterRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationTextContentAfterResponse" -> ReaderResponse.LocationTextContentAfterResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationTextContentBeforeRequest" -> ReaderPublicationRequest.LocationTextContentBeforeRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationTextContentBeforeResponse" -> ReaderResponse.LocationTextContentBeforeResponse.parse(
                            it
                        )
                        "IReaderPublicationLocationTextContentRequest" -> ReaderPublicationRequest.LocationTextContentRequest.parse(
                            it
                        )
                        "IReaderPublicationLocationTextContentResponse" -> ReaderResponse.LocationTextContentResponse.parse(
                            it
                        )
                        "IReaderPublicationNavigationRequest" -> ReaderPublicationRequest.NavigationRequest.parse(
                            it
                        )
                        "IReaderPublicationNavigationResponse" -> ReaderResponse.PublicationNavigationResponse.parse(
                            it
                        )
                        "IReaderPublicationResourceStreamNextRequest" -> ReaderPublicationRequest.ResourceStreamNextRequest.parse(
                            it
                        )
                        "IReaderPublicationResourceStreamNextResponse" -> ReaderResponse.ResourceStreamNextResponse.parse(
                            it
                        )
                        "IReaderPublicationResourceStreamStartRequest" -> ReaderPublicationRequest.ResourceStreamStartRequest.parse(
                            it
                        )
                        "IReaderPublicationResourceStreamStartResponse" -> ReaderResponse.ResourceStreamStartResponse.parse(
                            it
                        )
                        "IReaderPublicationSetEpubOptionsNotification" -> PublicationNotification.SetEpubOptionsNotification.parse(
                            it
                        )
                        "IReaderPublicationSetPdfOptionsNotification" -> PublicationNotification.SetPdfOptionsNotification.parse(
                            it
                        )
                        "IReaderPublicationSyncMediaTimelineCreateProgressNotification" -> TimelineCreateProgressNotification.SyncMediaTimelineCreateProgress.parse(
                            it
                        )
                        "IResourceProviderFetchZipArchiveInformationRequest" -> FetchZipArchiveInformationRequestBase.FetchZipArchiveInformationRequest.parse(
                            it
                        )
                        "IResourceProviderFetchZipArchiveInformationResponse" -> FetchZipArchiveInformationResponseBase.FetchZipArchiveInformationResponse.parse(
                            it
                        )
                        "ISearchAgentRemoveAnnotationsNotification" -> SearchAgentAnnotationsNotification.SearchAgentRemoveAnnotationsNotification.parse(
                            it
                        )
                        "ISearchAgentReplaceAnnotationsNotification" -> SearchAgentAnnotationsNotification.SearchAgentReplaceAnnotationsNotification.parse(
                            it
                        )
                        "ISearchAgentSetQueryNotification" -> SearchQueryNotification.SearchAgentSetQueryNotification.parse(
                            it
                        )
                        "ISearchCreateAgentNotification" -> SearchQueryNotification.SearchCreateAgentNotification.parse(
                            it
                        )
                        "ISearchCreateTextQueryNotification" -> SearchQueryNotification.SearchCreateTextQueryNotification.parse(
                            it
                        )
                        "ISearchDestroyAgentNotification" -> SearchQueryNotification.SearchDestroyAgentNotification.parse(
                            it
                        )
                        "ISearchDestroyIteratorNotification" -> SearchQueryNotification.SearchDestroyIteratorNotification.parse(
                            it
                        )
                        "ISearchDestroyTextQueryNotification" -> SearchQueryNotification.SearchDestroyTextQueryNotification.parse(
                            it
                        )
                        "ISearchExecuteQueryNotification" -> SearchQueryNotification.SearchExecuteQueryNotification.parse(
                            it
                        )
                        "ISearchIteratorNextRequest" -> SearchIteratorRequest.NextRequest.fromJson(it)
                        "ISearchIteratorNextResponse" -> SearchIteratorNotification.SearchIteratorNextResponse.parse(
                            it
                        )
                        "ISearchIteratorTakeRemainingRequest" -> SearchIteratorRequest.TakeRemainingRequest.fromJson(
                            it
                        )
                        "ISearchIteratorTakeRemainingResponse" -> SearchIteratorNotification.SearchIteratorTakeRemainingResponse.parse(
                            it
                        )
                        "ISearchIteratorTakeRequest" -> SearchIteratorRequest.TakeRequest.fromJson(it)
                        "ISearchIteratorTakeResponse" -> SearchIteratorNotification.SearchIteratorTakeResponse.parse(
                            it
                        )
                        "ISyncMediaAttemptReaderViewSynchronizationNotification" -> SyncMediaPlayerNotification.AttemptReaderViewSynchronizationNotification.parse(
                            it
                        )
                        "ISyncMediaErrorNotification" -> SyncMediaNotification.SyncMediaErrorNotification.fromJson(it)
                        "ISyncMediaFetchLocatorRequest" -> SyncMediaRequest.FetchLocatorRequest.parse(it)
                        "ISyncMediaFetchLocatorResponse" -> SyncMediaFetchResponse.FetchLocatorResponse.parse(it)
                        "ISyncMediaFetchTimelinePositionRequest" -> SyncMediaRequest.FetchTimelinePositionRequest.parse(
                            it
                        )
                        "ISyncMediaFetchTimelinePositionResponse" -> SyncMediaFetchResponse.FetchTimelinePositionResponse.parse(
                            it
                        )
                        "ISyncMediaFetchTimelineRangeRequest" -> SyncMediaRequest.FetchTimelineRangeRequest.parse(it)
                        "ISyncMediaFetchTimelineRangeResponse" -> SyncMediaFetchResponse.FetchTimelineRangeResponse.parse(
                            it
                        )
                        "ISyncMediaPauseNotification" -> SyncMediaPlayerNotification.PauseNotification.parse(it)
                        "ISyncMediaPausedEventNotification" -> SyncMediaNotification.SyncMediaPausedEventNotification.fromJson(
                            it
                        )
                        "ISyncMediaPlayEventNotification" -> SyncMediaNotification.SyncMediaPlayEventNotification.fromJson(
                            it
                        )
                        "ISyncMediaPlayNotification" -> SyncMediaPlayerNotification.PlayNotification.parse(it)
                        "ISyncMediaReadyNotification" -> SyncMediaNotification.SyncMediaReadyNotification.fromJson(it)
                        "ISyncMediaReaderViewSynchronizationStateChangedNotification" -> SyncMediaNotification.SyncMediaReaderViewSynchronizationStateChangedNotification.fromJson(
                            it
                        )
                        "ISyncMediaSeekToApproximateElapsedTimeNotification" -> SyncMediaPlayerNotification.SeekToApproximateElapsedTimeNotification.parse(
                            it
                        )
                        "ISyncMediaSeekToNextSegmentNotification" -> SyncMediaPlayerNotification.SeekToNextSegmentNotification.parse(
                            it
                        )
                        "ISyncMediaSeekToPreviousSegmentNotification" -> SyncMediaPlayerNotification.SeekToPreviousSegmentNotification.parse(
                            it
                        )
                        "ISyncMediaSeekToTimelinePositionNotification" -> SyncMediaPlayerNotification.SeekToTimelinePositionNotification.parse(
                            it
                        )
                        "ISyncMediaSeekedNotification" -> SyncMediaNotification.SyncMediaSeekedNotification.fromJson(it)
                        "ISyncMediaSeekingNotification" -> SyncMediaNotification.SyncMediaSeekingNotification.fromJson(
                            it
                        )
                        "ISyncMediaSegmentActiveNotification" -> SyncMediaNotification.SyncMediaSegmentActiveNotification.fromJson(
                            it
                        )
                        "ISyncMediaSegmentDurationChangedNotification" -> SyncMediaNotification.SyncMediaSegmentDurationChangedNotification.fromJson(
                            it
                        )
                        "ISyncMediaSetManagedReaderViewSynchronizationOptionsNotification" -> SyncMediaPlayerNotification.SetManagedReaderViewSynchronizationOptionsNotification.parse(
                            it
                        )
                        "ISyncMediaSetMutedNotification" -> SyncMediaPlayerNotification.SetMutedNotification.parse(it)
                        "ISyncMediaSetPlaybackRateNotification" -> SyncMediaPlayerNotification.SetPlaybackRateNotification.parse(
                            it
                        )
                        "ISyncMediaSetReaderViewSynchronizationWaitBehaviorNotification" -> SyncMediaPlayerNotification.SetReaderViewSynchronizationWaitBehaviorNotification.parse(
                            it
                        )
                        "ISyncMediaSetVolumeNotification" -> SyncMediaPlayerNotification.SetVolumeNotification.parse(it)
                        "ISyncMediaTimelinePositionChangedNotification" -> SyncMediaNotification.SyncMediaTimelinePositionChangedNotification.fromJson(
                            it
                        )
                        "ISyncMediaWaitingNotification" -> SyncMediaNotification.SyncMediaWaitingNotification.fromJson(
                            it
                        )
                        "ITtsAddUtteranceNotification" -> TtsNotification.AddUtteranceNotification.parse(it)
                        "ITtsClearAndPauseNotification" -> TtsNotification.ClearAndPauseNotification.parse(it)
                        "ITtsDestroyNotification" -> TtsNotification.DestroyNotification.parse(it)
                        "ITtsOnUtteranceBoundaryNotification" -> TtsUtteranceNotification.OnUtteranceBoundaryNotification.parse(
                            it
                        )
                        "ITtsOnUtteranceEndNotification" -> TtsUtteranceNotification.OnUtteranceEndNotification.parse(
                            it
                        )
                        "ITtsOnUtteranceErrorNotification" -> TtsUtteranceNotification.OnUtteranceErrorNotification.parse(
                            it
                        )
                        "ITtsOnUtterancePausedNotification" -> TtsUtteranceNotification.OnUtterancePausedNotification.parse(
                            it
                        )
                        "ITtsPauseNotification" -> TtsNotification.PauseNotification.parse(it)
                        "ITtsPlayNotification" -> TtsNotification.PlayNotification.parse(it)
                        "ITtsSetMutedNotification" -> TtsNotification.SetMutedNotification.parse(it)
                        "ITtsSetPlaybackRateNotification" -> TtsNotification.SetPlaybackRateNotification.parse(it)
                        "ITtsSetVolumeNotification" -> TtsNotification.SetVolumeNotification.parse(it)
                        "IViewActiveGestureTypeChangedNotification" -> ViewNotification.ActiveGestureTypeChangedNotification.parse(
                            it
                        )
                        "IViewAddCustomCssNotification" -> ViewCommandNotification.AddCustomCss.parse(it)
                        "IViewAddRendererNotification" -> ViewCommandNotification.AddRenderer.parse(it)
                        "IViewApplyTransformRequest" -> ViewRequest.ApplyTransformRequest.parse(it)
                        "IViewApplyTransformResponse" -> ViewResponse.ApplyTransformResponse.parse(it)
                        "IViewClearContentSelectionNotification" -> ViewCommandNotification.ClearContentSelection.parse(it)
                        "IViewCreateAnnotationLayerNotification" -> ViewCommandNotification.CreateAnnotationLayer.parse(it)
                        "IViewDestroyAnnotationLayerNotification" -> ViewCommandNotification.DestroyAnnotationLayer.parse(it)
                        "IViewFetchLocatorFromPageIndexRequest" -> ViewRequest.FetchLocatorFromPageIndexRequest.parse(
                            it
                        )
                        "IViewFetchLocatorFromPageIndexResponse" -> ViewResponse.FetchLocatorFromPageIndexResponse.parse(
                            it
                        )
                        "IViewFetchLocatorFromPositionRequest" -> ViewRequest.FetchLocatorFromPositionRequest.parse(
                            it
                        )
                        "IViewFetchLocatorFromPositionResponse" -> ViewResponse.FetchLocatorFromPositionResponse.parse(
                            it
                        )
                        "IViewFetchPositionFromLocatorRequest" -> ViewRequest.FetchPositionFromLocatorRequest.parse(it)
                        "IViewFetchPositionFromLocatorResponse" -> ViewResponse.FetchPositionFromLocatorResponse.parse(
                            it
                        )
                        "IViewFetchRectsForVisibleContentRequest" -> ViewRequest.FetchRectsForVisibleContentRequest.parse(
                            it
                        )
                        "IViewFetchRectsForVisibleContentResponse" -> ViewResponse.FetchRectsForVisibleContentResponse.parse(
                            it
                        )
                        "IViewFocusOnReadingPositionRequest" -> ViewRequest.FocusOnReadingPositionRequest.parse(it)
                        "IViewFocusOnReadingPositionResponse" -> ViewResponse.FocusOnReadingPositionResponse.parse(it)
                        "IViewGoToRequest" -> ViewRequest.GoToRequest.parse(it)
                        "IViewGoToStartRequest" -> ViewRequest.GoToStartRequest.parse(it)
                        "IViewGotoResponse" -> ViewResponse.GotoResponse.parse(it)
                        "IViewGotoStartResponse" -> ViewResponse.GotoStartResponse.parse(it)
                        "IViewKeyboardEngineEventNotification" -> ViewNotification.KeyboardEngineEventNotification.parse(
                            it
                        )
                        "IViewModelStateDataChangedNotification" -> ViewNotification.ModelStateDataChangedNotification.parse(
                            it
                        )
                        "IViewMouseEngineEventNotification" -> ViewNotification.MouseEngineEventNotification.parse(it)
                        "IViewMediaElementEventNotification" -> ViewNotification.MediaElementEventNotification.parse(
                            it
                        )
                        "IViewNextRequest" -> ViewRequest.NextRequest.parse(it)
                        "IViewNextResponse" -> ViewResponse.NextResponse.parse(it)
                        "IViewNavigationEndedEngineEventNotification" -> ViewNotification.NavigationEndedEventNotification.parse(
                            it
                        )
                        "IViewNavigationIntentNotification" -> ViewNotification.NavigationIntentNotification.parse(
                            it
                        )
                        "IViewNavigationStartedEngineEventNotification" -> ViewNotification.NavigationStartedEventNotification.parse(
                            it
                        )
                        "IViewPageProgressionTimelineRecalculatedNotification" -> ViewNotification.PageProgressionTimelineRecalculatedNotification.parse(
                            it
                        )
                        "IViewPageProgressionTimelineRecalculatingNotification" -> ViewNotification.PageProgressionTimelineRecalculatingNotification.parse(
                            it
                        )
                        "IViewPageProgressionTimelineVisibleRangeChangedNotification" -> ViewNotification.PageProgressionTimelineVisibleRangeChangedNotification.parse(
                            it
                        )
                        "IViewPointerEngineEventNotification" -> ViewNotification.PointerEngineEventNotification.parse(
                            it
                        )
                        "IViewPreviousRequest" -> ViewRequest.PreviousRequest.parse(it)
                        "IViewPreviousResponse" -> ViewResponse.PreviousResponse.parse(it)
                        "IViewRefreshNotification" -> ViewCommandNotification.Refresh.parse(it)
                        "IViewRemoveActiveTransformRequest" -> ViewRequest.RemoveActiveTransformRequest.parse(it)
                        "IViewRemoveActiveTransformResponse" -> ViewResponse.RemoveActiveTransformResponse.parse(it)
                        "IViewRemoveRendererNotification" -> ViewCommandNotification.RemoveRenderer.parse(it)
                        "IViewRemoveRendererResponse" -> ViewResponse.RemoveRendererResponse.parse(it)
                        "IViewRendererScrollEndedEventNotification" -> ViewNotification.RendererScrollEndedEventNotification.parse(
                            it
                        )
                        "IViewRendererScrollEventNotification" -> ViewNotification.RendererScrollEventNotification.parse(
                            it
                        )
                        "IViewScrollByRequest" -> ViewRequest.ScrollByRequest.parse(it)
                        "IViewScrollByResponse" -> ViewResponse.ScrollByResponse.parse(it)
                        "IViewSelectionChangedNotification" -> ViewNotification.SelectionChangedNotification.parse(it)
                        "IViewSetActiveRendererNotification" -> ViewCommandNotification.SetActiveRenderer.parse(it)
                        "IViewSetAllowedGestureTypesNotification" -> ViewCommandNotification.SetAllowedGestureTypes.parse(it)
                        "IViewSetContentDocumentEventHandlersEnabledNotification" -> ViewCommandNotification.SetContentDocumentEventHandlersEnabled.parse(
                            it
                        )
                        "IViewSetContentOnActiveRendererMissingNotification" -> ViewCommandNotification.SetContentOnActiveRendererMissing.parse(
                            it
                        )
                        "IViewSetContentOnEmptyPageNotification" -> ViewCommandNotification.SetContentOnEmptyPage.parse(it)
                        "IViewSetContentOnLicenseGracePeriodExpiredNotification" -> ViewCommandNotification.SetContentOnLicenseGracePeriodExpired.parse(
                            it
                        )
                        "IViewSetContentOnLoadErrorNotification" -> ViewCommandNotification.SetContentOnLoadError.parse(it)
                        "IViewSetContentOnLoadingNotification" -> ViewCommandNotification.SetContentOnLoading.parse(it)
                        "IViewSetContentSelectionEnabledNotification" -> ViewCommandNotification.SetContentSelectionEnabled.parse(
                            it
                        )
                        "IViewSetMarginsNotification" -> ViewCommandNotification.SetMargins.parse(it)
                        "IViewSetReaderDocumentsNotification" -> ViewCommandNotification.SetReaderDocuments.parse(it)
                        "IViewSetRefreshOnResizeEnabledNotification" -> ViewCommandNotification.SetRefreshOnResizeEnabled.parse(
                            it
                        )
                        "IViewSetRendererOptionsNotification" -> ViewCommandNotification.SetRendererOptions.parse(it)
                        "IViewSetResponsiveNotification" -> ViewCommandNotification.SetResponsive.parse(it)
                        "IViewSetSyncMediaPlayerNotification" -> ViewCommandNotification.SetSyncMediaPlayer.parse(it)
                        "IViewSetViewOptionsNotification" -> ViewCommandNotification.SetViewOptions.parse(it)
                        "IViewZoomToClientPositionRequest" -> ViewRequest.ZoomToClientPositionRequest.parse(it)
                        "IViewZoomToClientPositionResponse" -> ViewResponse.ZoomToClientPositionResponse.parse(it)
                        "IViewZoomToClientRectRequest" -> ViewRequest.ZoomToClientRectRequest.parse(it)
                        "IViewZoomToClientRectResponse" -> ViewResponse.ZoomToClientRectResponse.parse(it)
                        "IViewZoomToEventPositionRequest" -> ViewRequest.ZoomToEventPositionRequest.parse(it)
                        "IViewZoomToEventPositionResponse" -> ViewResponse.ZoomToEventPositionResponse.parse(it)
                        "IViewZoomToPublicationViewportPositionRequest" -> ViewRequest.ZoomToPublicationViewportPositionRequest.parse(
                            it
                        )
                        "IViewZoomToPublicationViewportPositionResponse" -> ViewResponse.ZoomToPublicationViewportPositionResponse.parse(
                            it
                        )
                        "IViewZoomToPublicationViewportRectRequest" -> ViewRequest.ZoomToPublicationViewportRectRequest.parse(
                            it
                        )
                        "IViewZoomToPublicationViewportRectResponse" -> ViewResponse.ZoomToPublicationViewportRectResponse.parse(
                            it
                        )
                        else -> null
                    }
                    // The else branch yields null, so an unrecognized name ends here with that
                    // name quoted in the message. For example, "type": 5 becomes the text "5"
                    // through asText and produces "Unknown subtype value … '5'". Because result is
                    // nullable, a branch whose parser returned null would raise this same error
                    // even though its name is known.
                    result ?: throw IOException("JsonParser: Unknown subtype value when parsing NativeBridgeMessage: '$dataType'")
                } else throw IOException("JsonParser: Expected an object when parsing NativeBridgeMessage. Actual: $it")
            } ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeEnvelope: 'data'")
            // The channel is optional: an absent key yields null without error, matching write,
            // which omits the key when the channel is null. An explicit "channel": null is not
            // treated as absent, since get returns a NullNode. That node is passed to
            // NativeBridgeChannelId.parse, and the result depends on that parser.
            val channel = node.get("channel")?.let { NativeBridgeChannelId.parse(it) }
            // The envelope is built only after all four reads succeed, so a failure in any of them
            // returns no partly filled envelope. The arguments follow the constructor's order: id,
            // type, data, channel.
            return NativeBridgeEnvelope(
                id,
                type,
                data,
                channel
            )
        }
    }
}
