/*
 * Serializes and parses an engine event reporting that the active gesture type changed, carrying a
 * new and an old type, either of which may be null. writeJson lets SyncMediaObject write its
 * inherited fields first and then appends the two gesture fields. The companion parse rebuilds the
 * event from an ObjectNode. Both gesture keys are always written, as a value or an explicit JSON
 * null, and parse requires both keys to be present.
 */
package com.telnetro.readingsystem.base

import java.io.IOException

class ActiveGestureTypeChangedEngineEvent(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
                val newGestureType: ReaderViewGestureType?,
                val oldGestureType: ReaderViewGestureType?
) : SyncMediaObject (objectType = objectType, type = type){
    override fun writeJson(generator: com.fasterxml.jackson.core.JsonGenerator) {
        // The inherited fields go first, and no object braces are written here, so the caller must
        // open the JSON object before this call and close it afterwards.
        super.writeJson(generator)
        if (this.newGestureType != null) {
            generator.writeFieldName("newGestureType")
            this.newGestureType.writeTo(generator)
        } else {
            generator.writeNullField("newGestureType")
        }
        if (this.oldGestureType != null) {
            generator.writeFieldName("oldGestureType")
            this.oldGestureType.writeTo(generator)
        } else {
            generator.writeNullField("oldGestureType")
        }
    }

    companion object {
        fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode): ActiveGestureTypeChangedEngineEvent {
            val objectType: EngineEventDataObjectType
            // A missing objectType falls back to this event's own type, so only type and the two
            // gesture keys are mandatory.
            objectType = if (node.get("objectType") == null) {
                EngineEventDataObjectType.ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT
            } else {
                EngineEventDataObjectType.parse(node.get("objectType"))
            }
            val type: EngineEventType
            val typeNode = node.get("type") ?: throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'type'")
            type = EngineEventType.fromJson(typeNode)
            val newGestureType: ReaderViewGestureType?
            val newGestureTypeNode = node.get("newGestureType") ?: throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'newGestureType'")
            newGestureType = if (newGestureTypeNode.isNull) {
                null
            } else {
                ReaderViewGestureType.parse(newGestureTypeNode)
            }
            val oldGestureType: ReaderViewGestureType?
            val oldGestureTypeNode = node.get("oldGestureType") ?: throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'oldGestureType'")
            oldGestureType = if (oldGestureTypeNode.isNull) {
                null
            } else {
                ReaderViewGestureType.parse(oldGestureTypeNode)
            }

                return ActiveGestureTypeChangedEngineEvent(objectType, type, newGestureType, oldGestureType)
        }
    }
}
