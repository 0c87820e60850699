package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Pointer event data. It extends the mouse event fields with isPrimary, pointerId and pointerType.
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
     * The mouse event fields come first, then the pointer-only fields.
     */
    override fun writeJson(generator: g) {
        super.writeJson(generator)
        generator.B0("isPrimary")
        generator.v0(this.isPrimary)
        generator.B0("pointerId")
        generator.G0(this.pointerId)
        generator.B0("pointerType")
        generator.e1(this.pointerType)
    }

    /**
     * Nullable properties such as mediaResource and target must still be present as keys. Only
     * JSON null makes them null.
     */
    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): PointerEngineEventData {
            val objectTypeNode = node.A("objectType")
            // When objectType is absent, this defaults to the pointer event type. All other
            // properties are mandatory.
            val objectType = if (objectTypeNode == null) EngineEventDataObjectType.POINTER_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
            val typeNode = node.A("type") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val buttonsNode = node.A("buttons") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'buttons'")
            val buttons = buttonsNode.r()
            val clientXNode = node.A("clientX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'clientX'")
            val clientX = clientXNode.l()
            val clientYNode = node.A("clientY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'clientY'")
            val clientY = clientYNode.l()
            val ctrlKeyNode = node.A("ctrlKey") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'ctrlKey'")
            val ctrlKey = ctrlKeyNode.j()
            val mediaResourceNode = node.A("mediaResource") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'mediaResource'")
            // A node that is neither null nor an object throws IOException, for example a string
            // or a number.
            val mediaResource = if (mediaResourceNode.E()) null else if (mediaResourceNode is q_2) EngineEventMediaResourceData.parse(mediaResourceNode) else throw IOException("JsonParser: Expected an object when parsing EngineEventMediaResourceData. Actual: $mediaResourceNode")
            val metaKeyNode = node.A("metaKey") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'metaKey'")
            val metaKey = metaKeyNode.j()
            val pageXNode = node.A("pageX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pageX'")
            val pageX = pageXNode.l()
            val pageYNode = node.A("pageY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pageY'")
            val pageY = pageYNode.l()
            val readerDocumentEventStateNode = node.A("readerDocumentEventState") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'readerDocumentEventState'")
            val readerDocumentEventState = ReaderDocumentEventState.parse(readerDocumentEventStateNode)
            val relativeClientXNode = node.A("relativeClientX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeClientX'")
            val relativeClientX = relativeClientXNode.l()
            val relativeClientYNode = node.A("relativeClientY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeClientY'")
            val relativeClientY = relativeClientYNode.l()
            val relativeScreenXNode = node.A("relativeScreenX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeScreenX'")
            val relativeScreenX = relativeScreenXNode.l()
            val relativeScreenYNode = node.A("relativeScreenY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'relativeScreenY'")
            val relativeScreenY = relativeScreenYNode.l()
            val screenXNode = node.A("screenX") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'screenX'")
            val screenX = screenXNode.l()
            val screenYNode = node.A("screenY") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'screenY'")
            val screenY = screenYNode.l()
            // The target key is required even when its value is null.
            val targetNode = node.A("target") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'target'")
            // The target's objectType selects which subtype parser is used
            val target = if (targetNode.E()) null else if (targetNode is q_2) when (val targetObjectType = targetNode.A("objectType")!!.w()) {
                "ENGINE_EVENT_TARGET" -> {
                    EngineEventTargetData.parse(targetNode)
                }
                "SYNC_MEDIA_SEGMENT_TARGET" -> {
                    SyncMediaSegmentTargetData.parse(targetNode)
                }
                else -> {
                    throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '$targetObjectType'")
                }
            } else throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: $targetNode")
            val userGeneratedNode = node.A("userGenerated") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'userGenerated'")
            val userGenerated = userGeneratedNode.j()
            val isPrimaryNode = node.A("isPrimary") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'isPrimary'")
            val isPrimary = isPrimaryNode.j()
            val pointerIdNode = node.A("pointerId") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pointerId'")
            val pointerId = pointerIdNode.r()
            val pointerTypeNode = node.A("pointerType") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEventData: 'pointerType'")
            val pointerType = pointerTypeNode.w()
            // The argument order must match the constructor: the mouse fields first, then the
            // three pointer fields.
            return PointerEngineEventData(objectType, type, buttons, clientX, clientY, ctrlKey, mediaResource, metaKey, pageX, pageY, readerDocumentEventState, relativeClientX, relativeClientY, relativeScreenX, relativeScreenY, screenX, screenY, target, userGenerated, isPrimary, pointerId, pointerType)
        }
    }
}
