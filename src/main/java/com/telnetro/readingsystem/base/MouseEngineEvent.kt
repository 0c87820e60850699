/*
 * Turns a JSON object describing a mouse event from the reading engine into a MouseEngineEvent and
 * writes one back out as JSON fields. The companion's parse reads each property from an
 * ObjectNode, throws IOException naming any required key that is absent, and passes the values to
 * the constructor by name. writeJson first lets SyncMediaObject write its own fields, then appends
 * this class's fields in the same alphabetical key order parse reads them. The two nullable
 * members, mediaResource and target, round-trip as explicit JSON null, and target can become one
 * of two classes depending on its nested objectType text.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Mouse event data from the reading engine, with JSON parsing and serialization.
 * @property ctrlKey Whether the control key was down during the event.
 * @property metaKey Whether the Meta keyboard modifier was active at the time the event occurred.
 */
public open class MouseEngineEvent(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    private val buttons: Int,
    private val clientX: Double,
    private val clientY: Double,
    private val ctrlKey: Boolean,
    public val mediaResource: EngineEventMediaResourceData?,
    private val metaKey: Boolean,
    private val pageX: Double,
    private val pageY: Double,
    private val readerDocumentEventState: ReaderDocumentEventState,
    private val relativeClientX: Double,
    private val relativeClientY: Double,
    private val relativeScreenX: Double,
    private val relativeScreenY: Double,
    private val screenX: Double,
    private val screenY: Double,
    private val target: EngineEventTargetData?,
    private val userGenerated: Boolean,
) : SyncMediaObject(
    objectType = objectType,
    type = type,
) {
    public companion object {
        /**
         * Every key except objectType must be present, even those whose value may be null: a
         * missing key throws IOException naming it, while a present JSON null is accepted only for
         * mediaResource and target. Scalars go through Jackson's asInt, asDouble and asBoolean
         * coercions, so a key holding the wrong kind of value yields a default such as 0, 0.0 or
         * false instead of an error.
         */
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): MouseEngineEvent {
            // objectType is the one optional key: when absent it falls back to MOUSE_ENGINE_EVENT,
            // so input that omits it still parses.
            val objectType = node.get("objectType")?.let {
            EngineEventDataObjectType.parse(it)
        } ?: EngineEventDataObjectType.MOUSE_ENGINE_EVENT
            val type = (node.get("type")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'type'"))
                .let {
                    com.telnetro.readingsystem.base.EngineEventType.fromJson(it)
                }
            val buttons = (node.get("buttons")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'buttons'"))
                .asInt()
            val clientX = (node.get("clientX")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'clientX'"))
                .asDouble()
            val clientY = (node.get("clientY")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'clientY'"))
                .asDouble()
            val ctrlKey = (node.get("ctrlKey")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'ctrlKey'"))
                .asBoolean()
            // The key must exist but may hold JSON null, which gives a null mediaResource; any
            // other non-object value, such as a string or number, is rejected with IOException.
            val mediaResource = (node.get("mediaResource")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'mediaResource'"))
                .let {
                    if (it.isNull) {
                        null
                    } else if (it is ObjectNode) {
                        com.telnetro.readingsystem.base.EngineEventMediaResourceData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EngineEventMediaResourceData. Actual: ${it}")
                    }
                }
            val metaKey = (node.get("metaKey")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'metaKey'"))
                .asBoolean()
            val pageX = (node.get("pageX")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'pageX'"))
                .asDouble()
            val pageY = (node.get("pageY")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'pageY'"))
                .asDouble()
            // The raw node is passed on without checking that it is an object, matching writeJson,
            // which writes this value with no surrounding braces.
            val readerDocumentEventState = (node.get("readerDocumentEventState")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'readerDocumentEventState'"))
                .let {
                    com.telnetro.readingsystem.base.ReaderDocumentEventState.parse(it)
                }
            val relativeClientX = (node.get("relativeClientX")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeClientX'"))
                .asDouble()
            val relativeClientY = (node.get("relativeClientY")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeClientY'"))
                .asDouble()
            val relativeScreenX = (node.get("relativeScreenX")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeScreenX'"))
                .asDouble()
            val relativeScreenY = (node.get("relativeScreenY")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'relativeScreenY'"))
                .asDouble()
            val screenX = (node.get("screenX")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'screenX'"))
                .asDouble()
            val screenY = (node.get("screenY")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'screenY'"))
                .asDouble()
            val target = (node.get("target")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'target'"))
                .let {
                    if (it.isNull) {
                        null
                    } else if (it is ObjectNode) {
                        // The target's class is chosen from its own objectType text:
                        // "ENGINE_EVENT_TARGET" gives EngineEventTargetData,
                        // "SYNC_MEDIA_SEGMENT_TARGET" gives SyncMediaSegmentTargetData, and any
                        // other text throws, so a new target kind needs a new branch here.
                        when {
                            it.get("objectType").asText() == "ENGINE_EVENT_TARGET" ->
                                com.telnetro.readingsystem.base.EngineEventTargetData.parse(it)
                            it.get("objectType").asText() == "SYNC_MEDIA_SEGMENT_TARGET" ->
                                com.telnetro.readingsystem.base.SyncMediaSegmentTargetData.parse(it)
                            else -> throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '${it.get("objectType").asText()}'")
                        }
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: ${it}")
                    }
                }
            val userGenerated = (node.get("userGenerated")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'userGenerated'"))
                .asBoolean()

            return MouseEngineEvent(
                objectType = objectType,
                type = type,
                buttons = buttons,
                clientX = clientX,
                clientY = clientY,
                ctrlKey = ctrlKey,
                mediaResource = mediaResource,
                metaKey = metaKey,
                pageX = pageX,
                pageY = pageY,
                readerDocumentEventState = readerDocumentEventState,
                relativeClientX = relativeClientX,
                relativeClientY = relativeClientY,
                relativeScreenX = relativeScreenX,
                relativeScreenY = relativeScreenY,
                screenX = screenX,
                screenY = screenY,
                target = target,
                userGenerated = userGenerated,
            )
        }
    }

    /**
     * Writes only name/value pairs into an object the caller has already opened; the caller writes
     * the start and end of the object, as this method does itself around mediaResource and target.
     */
    override fun writeJson(generator: JsonGenerator) {
        super.writeJson(generator)

        generator.writeFieldName("buttons")
        generator.writeNumber(buttons)

        generator.writeFieldName("clientX")
        generator.writeNumber(clientX)

        generator.writeFieldName("clientY")
        generator.writeNumber(clientY)

        generator.writeFieldName("ctrlKey")
        generator.writeBoolean(ctrlKey)

        // A null mediaResource is written as an explicit JSON null instead of being left out,
        // because parse throws when the key is missing.
        if (mediaResource != null) {
            generator.writeFieldName("mediaResource")
            // The braces are written here, around the nested writeJson call, the same way this
            // class's own writeJson leaves braces to its caller.
            generator.writeStartObject()
            mediaResource.writeJson(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("mediaResource")
        }

        generator.writeFieldName("metaKey")
        generator.writeBoolean(metaKey)

        generator.writeFieldName("pageX")
        generator.writeNumber(pageX)

        generator.writeFieldName("pageY")
        generator.writeNumber(pageY)

        generator.writeFieldName("readerDocumentEventState")
        // Written as a bare value through writeTo rather than wrapped in braces, matching parse,
        // which hands the raw node to ReaderDocumentEventState.parse.
        readerDocumentEventState.writeTo(generator)

        generator.writeFieldName("relativeClientX")
        generator.writeNumber(relativeClientX)

        generator.writeFieldName("relativeClientY")
        generator.writeNumber(relativeClientY)

        generator.writeFieldName("relativeScreenX")
        generator.writeNumber(relativeScreenX)

        generator.writeFieldName("relativeScreenY")
        generator.writeNumber(relativeScreenY)

        generator.writeFieldName("screenX")
        generator.writeNumber(screenX)

        generator.writeFieldName("screenY")
        generator.writeNumber(screenY)

        // For parse to read this back, the nested object's content must include an objectType of
        // one of the two values the parser recognizes; a null target is written as JSON null
        // because the key is required.
        if (target != null) {
            generator.writeFieldName("target")
            generator.writeStartObject()
            target.writeJson(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("target")
        }

        generator.writeFieldName("userGenerated")
        generator.writeBoolean(userGenerated)

    }
}
