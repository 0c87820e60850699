package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.c.o0.q_2
import app.locator.SimpleLocatorData
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Reader view state mirrored as JSON. Nullable fields still have a required key: write emits them
 * through D0 when null, and parse rejects a missing key but accepts an explicit JSON null.
 */
data class ReaderViewStateData(
    val activeGestureType: ReaderViewGestureType?,
    val activeNavigationAction: NavigationAction?,
    val activeTransform: TransformData?,
    val allowedGestureTypes: List<ReaderViewGestureType>,
    val atEnd: Boolean,
    val atStart: Boolean,
    val canPerformGoTo: Boolean,
    val canPerformNext: Boolean,
    val canPerformPrevious: Boolean,
    val canTransform: Boolean,
    val contentSelectionEnabled: Boolean,
    val destroyed: Boolean,
    val offscreenContentRendering: Boolean,
    val pageProgressionDirection: ReaderViewPageProgressionDirection?,
    val readingPosition: SimpleLocatorData?,
    val responsiveRendererSelectionEnabled: Boolean,
    val scriptedContentDocumentEventHandlersEnabled: Boolean,
    val scrollState: ReaderViewScrollStateData?,
    val visibleContentRendering: Boolean,
    val visiblePages: List<VisiblePageData>,
    val visibleRange: SimpleLocatorData?,
) {
    /**
     * Emits only the fields; the caller opens and closes the enclosing object. Field order here
     * matches the parse order, alphabetical by name.
     */
    fun write(generator: g) {
        if (this.activeGestureType != null) {
            generator.B0("activeGestureType")
            // Gesture type and navigation action write their own value, with no object wrapper
            // opened here, unlike the transform below.
            this.activeGestureType.writeTo(generator)
        } else {
            generator.D0("activeGestureType")
        }
        if (this.activeNavigationAction != null) {
            generator.B0("activeNavigationAction")
            this.activeNavigationAction.writeJson(generator)
        } else {
            generator.D0("activeNavigationAction")
        }
        if (this.activeTransform != null) {
            generator.B0("activeTransform")
            // Object-valued fields are wrapped in a1/y0 here because their own writers emit fields
            // only, like this class does.
            generator.a1()
            this.activeTransform.writeTo(generator)
            generator.y0()
        } else {
            generator.D0("activeTransform")
        }
        generator.B0("allowedGestureTypes")
        // Lists always get the key and W0/x0 brackets, so an empty list is written as an empty
        // array, never omitted or null.
        generator.W0()
        this.allowedGestureTypes.forEach {
            it.writeTo(generator)
        }
        generator.x0()
        generator.B0("atEnd")
        generator.v0(this.atEnd)
        generator.B0("atStart")
        generator.v0(this.atStart)
        generator.B0("canPerformGoTo")
        generator.v0(this.canPerformGoTo)
        generator.B0("canPerformNext")
        generator.v0(this.canPerformNext)
        generator.B0("canPerformPrevious")
        generator.v0(this.canPerformPrevious)
        generator.B0("canTransform")
        generator.v0(this.canTransform)
        generator.B0("contentSelectionEnabled")
        generator.v0(this.contentSelectionEnabled)
        generator.B0("destroyed")
        generator.v0(this.destroyed)
        generator.B0("offscreenContentRendering")
        generator.v0(this.offscreenContentRendering)
        if (this.pageProgressionDirection != null) {
            generator.B0("pageProgressionDirection")
            this.pageProgressionDirection.writeJson(generator)
        } else {
            generator.D0("pageProgressionDirection")
        }
        if (this.readingPosition != null) {
            generator.B0("readingPosition")
            generator.a1()
            this.readingPosition.write(generator)
            generator.y0()
        } else {
            generator.D0("readingPosition")
        }
        generator.B0("responsiveRendererSelectionEnabled")
        generator.v0(this.responsiveRendererSelectionEnabled)
        generator.B0("scriptedContentDocumentEventHandlersEnabled")
        generator.v0(this.scriptedContentDocumentEventHandlersEnabled)
        if (this.scrollState != null) {
            generator.B0("scrollState")
            generator.a1()
            this.scrollState.writeJson(generator)
            generator.y0()
        } else {
            generator.D0("scrollState")
        }
        generator.B0("visibleContentRendering")
        generator.v0(this.visibleContentRendering)
        generator.B0("visiblePages")
        generator.W0()
        this.visiblePages.forEach {
            // Each page is wrapped as its own object, since the page writer emits fields only.
            generator.a1()
            it.writeJson(generator)
            generator.y0()
        }
        generator.x0()
        if (this.visibleRange != null) {
            generator.B0("visibleRange")
            generator.a1()
            this.visibleRange.write(generator)
            generator.y0()
        } else {
            generator.D0("visibleRange")
        }
    }

    companion object {
        // A missing property is an error; an explicit JSON null yields a null value.
        @Throws(IOException::class)
        fun parse(node: q_2): ReaderViewStateData {
            val activeGestureType = (node.A("activeGestureType")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeGestureType'")).let {
                // Null check comes before the type parse, so an explicit null never reaches
                // ReaderViewGestureType.parse.
                if (it.E()) {
                    null
                } else {
                    ReaderViewGestureType.parse(it)
                }
            }

            val activeNavigationAction = (node.A("activeNavigationAction")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeNavigationAction'")).let {
                if (it.E()) {
                    null
                } else {
                    NavigationAction.parse(it)
                }
            }

            val activeTransform = (node.A("activeTransform")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeTransform'")).let {
                if (it.E()) {
                    null
                } else {
                    // Object fields must be q_2 nodes; any other non-null node, such as a string
                    // or number, throws with the node text in the message.
                    if (it is q_2) {
                        TransformData.fromJsonNode(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing TransformData. Actual: $it")
                    }
                }
            }

            // Unlike the nullable fields, a null here is not mapped to a null list; the node is
            // iterated directly, so only a present array gives a list, possibly empty.
            val allowedGestureTypes = node.A("allowedGestureTypes")?.let {
                it.map {
                    ReaderViewGestureType.parse(it)
                }
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'allowedGestureTypes'")

            val atEnd = node.A("atEnd")?.let {
                // Boolean fields have no null branch: a missing key throws, and the value of any
                // present node is taken through j().
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atEnd'")

            val atStart = node.A("atStart")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atStart'")

            val canPerformGoTo = node.A("canPerformGoTo")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformGoTo'")

            val canPerformNext = node.A("canPerformNext")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformNext'")

            val canPerformPrevious = node.A("canPerformPrevious")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformPrevious'")

            val canTransform = node.A("canTransform")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canTransform'")

            val contentSelectionEnabled = node.A("contentSelectionEnabled")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'contentSelectionEnabled'")

            val destroyed = node.A("destroyed")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'destroyed'")

            val offscreenContentRendering = node.A("offscreenContentRendering")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'offscreenContentRendering'")

            val pageProgressionDirection = (node.A("pageProgressionDirection")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'pageProgressionDirection'")).let {
                if (it.E()) {
                    null
                } else {
                    ReaderViewPageProgressionDirection.parse(it)
                }
            }

            val readingPosition = (node.A("readingPosition")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'readingPosition'")).let {
                if (it.E()) {
                    null
                } else {
                    if (it is q_2) {
                        SimpleLocatorData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it")
                    }
                }
            }

            val responsiveRendererSelectionEnabled = node.A("responsiveRendererSelectionEnabled")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'responsiveRendererSelectionEnabled'")

            val scriptedContentDocumentEventHandlersEnabled = node.A("scriptedContentDocumentEventHandlersEnabled")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scriptedContentDocumentEventHandlersEnabled'")

            val scrollState = (node.A("scrollState")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scrollState'")).let {
                if (it.E()) {
                    null
                } else {
                    if (it is q_2) {
                        ReaderViewScrollStateData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReaderViewScrollStateData. Actual: $it")
                    }
                }
            }

            val visibleContentRendering = node.A("visibleContentRendering")?.let {
                it.j()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleContentRendering'")

            val visiblePages = node.A("visiblePages")?.let {
                // Every array element must be an object; one non-object element fails the whole
                // parse instead of being skipped.
                it.map {
                    if (it is q_2) {
                        VisiblePageData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing VisiblePageData. Actual: $it")
                    }
                }
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visiblePages'")

            // visibleRange and readingPosition share SimpleLocatorData parsing, so an error
            // message does not say which of the two failed.
            val visibleRange = (node.A("visibleRange")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleRange'")).let {
                if (it.E()) {
                    null
                } else {
                    if (it is q_2) {
                        SimpleLocatorData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it")
                    }
                }
            }

            return ReaderViewStateData(
                activeGestureType,
                activeNavigationAction,
                activeTransform,
                allowedGestureTypes,
                atEnd,
                atStart,
                canPerformGoTo,
                canPerformNext,
                canPerformPrevious,
                canTransform,
                contentSelectionEnabled,
                destroyed,
                offscreenContentRendering,
                pageProgressionDirection,
                readingPosition,
                responsiveRendererSelectionEnabled,
                scriptedContentDocumentEventHandlersEnabled,
                scrollState,
                visibleContentRendering,
                visiblePages,
                visibleRange,
            )
        }
    }
}
