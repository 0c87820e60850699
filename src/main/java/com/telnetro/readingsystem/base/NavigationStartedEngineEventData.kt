package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q
import o.c.a.b.*
import o.c.a.c.*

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
     * The base fields are written first; both flags are written as JSON booleans, and the action
     * writes itself.
     */
    override fun writeJson(generator: g): Unit = super.writeJson(generator).run {
        generator.B0("dueToRenderingConfigChanged")
        generator.v0(dueToRenderingConfigChanged)
        generator.B0("navigationAction")
        navigationAction.writeJson(generator)
        generator.B0("replacedOngoingNavigation")
        generator.v0(replacedOngoingNavigation)
    }

    companion object NavigationStartedEngineEventDataParser {
        @Throws(IOException::class)
        fun parse(node: q): NavigationStartedEngineEventData {
            // When objectType is absent it defaults to the navigation-started type, but type and
            // all three event fields are required.
            val objectType = node.A("objectType")?.let(EngineEventDataObjectType.Companion::parse) ?: EngineEventDataObjectType.NAVIGATION_STARTED_ENGINE_EVENT
            val type = node.A("type")?.let(EngineEventType.Companion::fromJson)
                ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'type'")
            // Both flags are required even though they are booleans; a missing flag throws instead
            // of defaulting to false.
            val dueToRenderingConfigChanged = node.A("dueToRenderingConfigChanged")?.j()
                ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'dueToRenderingConfigChanged'")
            val navigationAction = node.A("navigationAction")?.let(NavigationAction.Companion::parse)
                ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEventData: 'navigationAction'")
            val replacedOngoingNavigation = node.A("replacedOngoingNavigation")?.j()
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
