/*
 * Carries the data of a navigation-started engine event and moves it to and from JSON. writeJson
 * lets the base class write its fields first, then appends the three fields declared here, and the
 * navigation action writes itself through its own writeJson. The parser reads each property by
 * name, so field order in the input does not matter. objectType falls back to the
 * navigation-started constant when absent, and every other property must be present or an
 * IOException is thrown.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Event is emitted when a new navigation is started.
 */
class NavigationStartedEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    private val dueToRenderingConfigChanged: Boolean,
    public val navigationAction: NavigationAction,
    /**
     * Indicates if the new navigation replaced an ongoing navigation.
     */
    private val replacedOngoingNavigation: Boolean,
) : SyncMediaObject(
    objectType,
    type,
) {
    /**
     * super.writeJson returns Unit, and run on it only executes the block afterwards, so the base
     * fields always come before these three.
     */
    override fun writeJson(generator: JsonGenerator): Unit = super.writeJson(generator).run {
        generator.writeFieldName("dueToRenderingConfigChanged")
        generator.writeBoolean(dueToRenderingConfigChanged)
        generator.writeFieldName("navigationAction")
        navigationAction.writeJson(generator)
        generator.writeFieldName("replacedOngoingNavigation")
        generator.writeBoolean(replacedOngoingNavigation)
    }

    companion object NavigationStartedEngineEventDataParser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): NavigationStartedEngineEventData {
            val objectType = node.get("objectType")?.let(EngineEventDataObjectType.Companion::parse) ?: EngineEventDataObjectType.NAVIGATION_STARTED_ENGINE_EVENT
            val type = node.get("type")?.let(EngineEventType.Companion::fromJson)
                ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'type'")
            // Only an absent key throws here; a key holding JSON null becomes a NullNode, whose
            // asBoolean is false.
            val dueToRenderingConfigChanged = node.get("dueToRenderingConfigChanged")?.asBoolean()
                ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'dueToRenderingConfigChanged'")
            val navigationAction = node.get("navigationAction")?.let(NavigationAction.Companion::parse)
                ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'navigationAction'")
            val replacedOngoingNavigation = node.get("replacedOngoingNavigation")?.asBoolean()
                ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'replacedOngoingNavigation'")
            return NavigationStartedEngineEventData(
                objectType,
                type,
                dueToRenderingConfigChanged,
                navigationAction,
                replacedOngoingNavigation,
            )
        }
    }
}
