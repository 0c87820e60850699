/*
 * Event data for an ended navigation, read from a Jackson ObjectNode by fromJson and written back
 * by writeJson. fromJson falls back to NAVIGATION_ENDED_ENGINE_EVENT when objectType is absent,
 * but throws IOException when type or navigationAction is missing. writeJson appends
 * navigationAction after the superclass fields.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class NavigationEndedEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    private val navigationAction: NavigationAction,
) : SyncMediaObject(
    objectType,
    type,
) {
    companion object {

        fun fromJson(node: ObjectNode): NavigationEndedEngineEventData {
            val objectTypeNode = node["objectType"]
            val objectType = if (objectTypeNode == null) {
                EngineEventDataObjectType.NAVIGATION_ENDED_ENGINE_EVENT // default value
            } else {
                EngineEventDataObjectType.parse(objectTypeNode)
            }
            val typeNode = node["type"] ?: throw IOException("JsonParser: Property missing when parsing NavigationEndedEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val navigationActionNode = node["navigationAction"] ?: throw IOException("JsonParser: Property missing when parsing NavigationEndedEngineEventData: 'navigationAction'")
            val navigationAction = NavigationAction.parse(navigationActionNode)
            return NavigationEndedEngineEventData(objectType, type, navigationAction)
        }

    }

    override fun writeJson(generator: JsonGenerator) {
        // Superclass fields go first. No start or end object is written here, so the caller must
        // open and close the enclosing JSON object.
        super.writeJson(generator)
        generator.writeFieldName("navigationAction")
        navigationAction.writeJson(generator)
    }

}
