/*
 * Carries one media-element playback event: the playback position, the duration, the media
 * resource and the event target, on top of the object type and event type passed to
 * SyncMediaObject. writeJson lets the superclass write first and then appends the four own fields,
 * nesting the resource and the target as objects that their own writeJson fills. The companion's
 * parse reads the same layout. It defaults the object type when absent and picks the concrete
 * target class from the target's objectType text. Only fields are written, so an enclosing object
 * must already be open.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The constructor parameters are plain parameters copied into the private vals below, so the
 * event's own values can't be read from outside except through writeJson.
 */
class PublicationMediaElementEngineEventData (
    objectType: EngineEventDataObjectType ,
    type: EngineEventType,
    currentTimeMs: Int,
    durationMs: Int,
    mediaResource: EngineEventMediaResourceData,
    target: EngineEventTargetData
) : SyncMediaObject(objectType,type){

    /**
     * The current playback position (elapsed time), in milliseconds, of the media.
     */
    private val currentTimeMs: Int = currentTimeMs

    /**
     * The duration, in milliseconds (ms), of the media
     */
    private val durationMs: Int = durationMs

    private val mediaResource: EngineEventMediaResourceData = mediaResource

    /**
     * the target of the engine event
     */
    private val target: EngineEventTargetData = target


        /**
     * Write/serialize the content of this object to a json writer
     */
    override fun writeJson(generator: JsonGenerator) {
                // Own fields follow the superclass output in the fixed order currentTimeMs,
                // durationMs, mediaResource, target.
                super.writeJson(generator)
        generator.writeFieldName("currentTimeMs")
        generator.writeNumber(this.currentTimeMs)
               generator.writeFieldName("durationMs")
        generator.writeNumber(this.durationMs)
               generator.writeFieldName("mediaResource")
        generator.writeStartObject()
        this.mediaResource.writeJson(generator)
        generator.writeEndObject()
               generator.writeFieldName("target")
        generator.writeStartObject()
        this.target.writeJson(generator)
        generator.writeEndObject()   
        
    }

    companion object PublicationMediaElementEngineEventDataCompanion {
        /**
         * Parse an instance of PublicationMediaElementEngineEventData from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: ObjectNode): PublicationMediaElementEngineEventData {
            // objectType is optional. When it is absent, it defaults to
            // PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT. When it is present,
            // EngineEventDataObjectType.parse decides which values are accepted.
            val objectType: EngineEventDataObjectType = node.get("objectType")
                ?.let { objectType -> EngineEventDataObjectType.parse(objectType) }
                ?: EngineEventDataObjectType.PUBLICATION_MEDIA_ELEMENT_ENGINE_EVENT
            

            val type: EngineEventType = EngineEventType.fromJson(node.get("type") ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'type'"))
            // asInt converts leniently, so a present but non-numeric or null value becomes 0
            // rather than an error. For example, "abc" parses as 0 and "1500" as 1500; only an
            // absent property throws.
            val currentTimeMs: Int = node.get("currentTimeMs")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'currentTimeMs'")
            val durationMs: Int = node.get("durationMs")?.asInt() ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'durationMs'")
            val mediaResource: EngineEventMediaResourceData = node.get("mediaResource")?.let { mediaResource -> when (mediaResource) { is ObjectNode -> EngineEventMediaResourceData.parse(mediaResource) else -> throw IOException("JsonParser: Expected an object when parsing EngineEventMediaResourceData. Actual: $mediaResource") } } ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'mediaResource'")
            // The target's own objectType text chooses the class. ENGINE_EVENT_TARGET builds an
            // EngineEventTargetData, SYNC_MEDIA_SEGMENT_TARGET builds a
            // SyncMediaSegmentTargetData, and any other text throws IOException. A target with no
            // objectType field fails at !! with NullPointerException instead.
            val target: EngineEventTargetData = node.get("target")?.let { target -> when (target) { is ObjectNode -> when (val objectTypeValue = target.get("objectType")!!.asText()) {  "ENGINE_EVENT_TARGET" -> EngineEventTargetData.parse(target)   "SYNC_MEDIA_SEGMENT_TARGET" -> SyncMediaSegmentTargetData.parse(target)  else -> throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '$objectTypeValue'")  } else -> throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: $target")  } } ?: throw IOException("JsonParser: Property missing when parsing PublicationMediaElementEngineEventData: 'target'")

            return PublicationMediaElementEngineEventData(
                objectType = objectType,
                type = type,
                currentTimeMs = currentTimeMs,
                durationMs = durationMs,
                mediaResource = mediaResource,
                target = target,
    )
        }
    }
}
