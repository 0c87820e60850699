/*
 * Carries a pointer event from the reading engine as JSON-backed data, adding whether the pointer
 * is primary, its id and its kind to the mouse event fields held by MouseEngineEvent. writeJson
 * appends these three fields after the ones the parent writes. parse builds an instance from an
 * ObjectNode and reads each property by key, so their order in the input does not matter. Apart
 * from objectType, every property must be present as a key or parse throws IOException naming it;
 * mediaResource and target may hold JSON null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The first nineteen parameters pass straight to MouseEngineEvent; only isPrimary, pointerId and
 * pointerType are kept here, privately, and only writeJson reads them.
 */
class PointerEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    buttons: Int,
    clientX: Double,
    clientY: Double,
    ctrlKey: Boolean,
    mediaResource: EngineEventMediaResourceData?,
    metaKey: Boolean,
    pageX: Double,
    pageY: Double,
    readerDocumentEventState: ReaderDocumentEventState,
    relativeClientX: Double,
    relativeClientY: Double,
    relativeScreenX: Double,
    relativeScreenY: Double,
    screenX: Double,
    screenY: Double,
    target: EngineEventTargetData?,
    userGenerated: Boolean,
    private val isPrimary: Boolean,
    private val pointerId: Int,
    private val pointerType: String,
) : MouseEngineEvent(
    objectType,
    type,
    buttons,
    clientX,
    clientY,
    ctrlKey,
    mediaResource,
    metaKey,
    pageX,
    pageY,
    readerDocumentEventState,
    relativeClientX,
    relativeClientY,
    relativeScreenX,
    relativeScreenY,
    screenX,
    screenY,
    target,
    userGenerated
) {
    /**
     * Writes field and value pairs only, with no object start or end, so the generator must
     * already be inside an open JSON object; the three pointer fields follow whatever
     * super.writeJson adds and use the same keys that parse reads.
     */
    override fun writeJson(generator: JsonGenerator) {
        super.writeJson(generator)
        generator.writeFieldName("isPrimary")
        generator.writeBoolean(this.isPrimary)
        generator.writeFieldName("pointerId")
        generator.writeNumber(this.pointerId)
        generator.writeFieldName("pointerType")
        generator.writeString(this.pointerType)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): PointerEngineEventData {
            val objectTypeNode = node.get("objectType")
            // A missing objectType is allowed and defaults to POINTER_ENGINE_EVENT; if present, it
            // must parse as an EngineEventDataObjectType.
            val objectType = if (objectTypeNode == null) EngineEventDataObjectType.POINTER_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val buttonsNode = node.get("buttons") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'buttons'")
            // Presence is the only check: Jackson's asInt coerces the value, so a JSON null gives
            // 0 and 2.7 gives 2 rather than failing.
            val buttons = buttonsNode.asInt()
            val clientXNode = node.get("clientX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'clientX'")
            // asDouble coerces the same way, so a coordinate that is present but null or
            // non-numeric reads as 0.0 instead of throwing.
            val clientX = clientXNode.asDouble()
            val clientYNode = node.get("clientY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'clientY'")
            val clientY = clientYNode.asDouble()
            val ctrlKeyNode = node.get("ctrlKey") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'ctrlKey'")
            // asBoolean likewise yields false for a null value.
            val ctrlKey = ctrlKeyNode.asBoolean()
            val mediaResourceNode = node.get("mediaResource") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'mediaResource'")
            // mediaResource must be present but may be JSON null, which maps to null; any other
            // non-object value throws.
            val mediaResource = if (mediaResourceNode.isNull) null else if (mediaResourceNode is ObjectNode) EngineEventMediaResourceData.parse(mediaResourceNode) else throw IOException("JsonParser: Expected an object when parsing EngineEventMediaResourceData. Actual: $mediaResourceNode")
            val metaKeyNode = node.get("metaKey") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'metaKey'")
            val metaKey = metaKeyNode.asBoolean()
            val pageXNode = node.get("pageX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pageX'")
            val pageX = pageXNode.asDouble()
            val pageYNode = node.get("pageY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pageY'")
            val pageY = pageYNode.asDouble()
            val readerDocumentEventStateNode = node.get("readerDocumentEventState") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'readerDocumentEventState'")
            // ReaderDocumentEventState.parse receives the raw node, so any checks on its shape
            // happen there.
            val readerDocumentEventState = ReaderDocumentEventState.parse(readerDocumentEventStateNode)
            val relativeClientXNode = node.get("relativeClientX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeClientX'")
            val relativeClientX = relativeClientXNode.asDouble()
            val relativeClientYNode = node.get("relativeClientY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeClientY'")
            val relativeClientY = relativeClientYNode.asDouble()
            val relativeScreenXNode = node.get("relativeScreenX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeScreenX'")
            val relativeScreenX = relativeScreenXNode.asDouble()
            val relativeScreenYNode = node.get("relativeScreenY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeScreenY'")
            val relativeScreenY = relativeScreenYNode.asDouble()
            val screenXNode = node.get("screenX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'screenX'")
            val screenX = screenXNode.asDouble()
            val screenYNode = node.get("screenY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'screenY'")
            val screenY = screenYNode.asDouble()
            // Like mediaResource, target must be present as a key and may be JSON null; a value
            // that is neither null nor an object throws.
            val targetNode = node.get("target") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'target'")
            // The target's objectType selects which subtype parser is used
            val target = if (targetNode.isNull) null else if (targetNode is ObjectNode) when (val targetObjectType = targetNode.get("objectType")!!.asText()) {
                "ENGINE_EVENT_TARGET" -> {
                    // Chosen when the target's objectType text is ENGINE_EVENT_TARGET; an object
                    // target must have that key, since it is read with !! before any branch is
                    // picked.
                    EngineEventTargetData.parse(targetNode)
                }
                "SYNC_MEDIA_SEGMENT_TARGET" -> {
                    // The result is passed as target in the constructor call below, so it must be
                    // usable as an EngineEventTargetData.
                    SyncMediaSegmentTargetData.parse(targetNode)
                }
                else -> {
                    // Any other objectType text, including values that are not in
                    // EngineEventTargetObjectType, fails here with the offending value in the
                    // message.
                    throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '$targetObjectType'")
                }
            } else throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: $targetNode")
            val userGeneratedNode = node.get("userGenerated") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'userGenerated'")
            val userGenerated = userGeneratedNode.asBoolean()
            val isPrimaryNode = node.get("isPrimary") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'isPrimary'")
            val isPrimary = isPrimaryNode.asBoolean()
            val pointerIdNode = node.get("pointerId") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pointerId'")
            val pointerId = pointerIdNode.asInt()
            val pointerTypeNode = node.get("pointerType") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pointerType'")
            // pointerType is taken as free text, with no check against a fixed set of kinds.
            val pointerType = pointerTypeNode.asText()
            // Arguments follow the constructor's order exactly; every parameter is positional, so
            // adding a field means updating this call, writeJson and the constructor together.
            return PointerEngineEventData(objectType, type, buttons, clientX, clientY, ctrlKey, mediaResource, metaKey, pageX, pageY, readerDocumentEventState, relativeClientX, relativeClientY, relativeScreenX, relativeScreenY, screenX, screenY, target, userGenerated, isPrimary, pointerId, pointerType)
        }
    }
}
