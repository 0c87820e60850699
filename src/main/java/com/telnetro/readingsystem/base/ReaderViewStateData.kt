/*
 * Serializes the reader view's state to JSON field by field and rebuilds it from a parsed
 * ObjectNode. write emits properties in alphabetical key order into an object the caller has
 * opened. It hands nested values to the nested types' writers and adds object or array brackets
 * where those writers emit contents only. parse looks each key up by name and builds the fields in
 * declaration order. It throws IOException at the first missing key, or where a non-object node
 * appears in place of an object, so a partly valid node never yields an instance. Output of write,
 * wrapped in an object, is accepted by parse because nulls are written as explicit JSON nulls.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Reader view state mirrored as JSON. Nullable fields still have a required key: write emits them
 * through writeNullField when null, and parse rejects a missing key but accepts an explicit JSON null.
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
     * Like the nested writers it calls, this writes fields only, and the caller supplies the
     * enclosing writeStartObject and writeEndObject. All 21 keys are written on every call, so the
     * output has the same key set no matter which values are null.
     */
    fun write(generator: JsonGenerator) {
        if (this.activeGestureType != null) {
            generator.writeFieldName("activeGestureType")
            // No brackets are added around this value, unlike the object-valued fields below. The
            // single JSON value that must follow the field name comes entirely from the gesture
            // type's own writer.
            this.activeGestureType.writeTo(generator)
        } else {
            generator.writeNullField("activeGestureType")
        }
        if (this.activeNavigationAction != null) {
            generator.writeFieldName("activeNavigationAction")
            this.activeNavigationAction.writeJson(generator)
        } else {
            generator.writeNullField("activeNavigationAction")
        }
        if (this.activeTransform != null) {
            generator.writeFieldName("activeTransform")
            // Object-valued fields are wrapped in writeStartObject/writeEndObject here because their own writers emit fields
            // only, like this class does.
            generator.writeStartObject()
            this.activeTransform.writeTo(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("activeTransform")
        }
        generator.writeFieldName("allowedGestureTypes")
        // Lists always get the key and writeStartArray/writeEndArray brackets, so an empty list is written as an empty
        // array, never omitted or null.
        generator.writeStartArray()
        // Each element is written bare, the same way as activeGestureType, with no object wrapper.
        // The list's order is kept in the array.
        this.allowedGestureTypes.forEach {
            it.writeTo(generator)
        }
        generator.writeEndArray()
        // Boolean properties are written every time as JSON true or false and have no null form.
        generator.writeFieldName("atEnd")
        generator.writeBoolean(this.atEnd)
        generator.writeFieldName("atStart")
        generator.writeBoolean(this.atStart)
        generator.writeFieldName("canPerformGoTo")
        generator.writeBoolean(this.canPerformGoTo)
        generator.writeFieldName("canPerformNext")
        generator.writeBoolean(this.canPerformNext)
        generator.writeFieldName("canPerformPrevious")
        generator.writeBoolean(this.canPerformPrevious)
        generator.writeFieldName("canTransform")
        generator.writeBoolean(this.canTransform)
        generator.writeFieldName("contentSelectionEnabled")
        generator.writeBoolean(this.contentSelectionEnabled)
        generator.writeFieldName("destroyed")
        generator.writeBoolean(this.destroyed)
        generator.writeFieldName("offscreenContentRendering")
        generator.writeBoolean(this.offscreenContentRendering)
        if (this.pageProgressionDirection != null) {
            generator.writeFieldName("pageProgressionDirection")
            // Written bare like the gesture type. On the way back, parse passes the node straight
            // to ReaderViewPageProgressionDirection.parse without an object check.
            this.pageProgressionDirection.writeJson(generator)
        } else {
            generator.writeNullField("pageProgressionDirection")
        }
        if (this.readingPosition != null) {
            generator.writeFieldName("readingPosition")
            generator.writeStartObject()
            this.readingPosition.write(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("readingPosition")
        }
        generator.writeFieldName("responsiveRendererSelectionEnabled")
        generator.writeBoolean(this.responsiveRendererSelectionEnabled)
        generator.writeFieldName("scriptedContentDocumentEventHandlersEnabled")
        generator.writeBoolean(this.scriptedContentDocumentEventHandlersEnabled)
        if (this.scrollState != null) {
            generator.writeFieldName("scrollState")
            // Wrapping scrollState in an object here is what lets parse require an ObjectNode for
            // this key. Dropping the brackets would make a round trip fail in parse.
            generator.writeStartObject()
            this.scrollState.writeJson(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("scrollState")
        }
        generator.writeFieldName("visibleContentRendering")
        generator.writeBoolean(this.visibleContentRendering)
        generator.writeFieldName("visiblePages")
        generator.writeStartArray()
        // Unlike allowedGestureTypes, each page gets its own object wrapper. This matches parse,
        // which rejects any array element that is not an ObjectNode.
        this.visiblePages.forEach {
            generator.writeStartObject()
            it.writeJson(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        if (this.visibleRange != null) {
            generator.writeFieldName("visibleRange")
            generator.writeStartObject()
            // visibleRange uses the same SimpleLocatorData writer as readingPosition, so the two
            // keys share one JSON shape.
            this.visibleRange.write(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("visibleRange")
        }
    }

    companion object {
        // A missing property is an error; an explicit JSON null yields a null value.
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ReaderViewStateData {
            // ObjectNode.get returns Kotlin null only for an absent key, which the elvis turns
            // into an exception. A present JSON null comes back as a null node, which passes the
            // elvis and is then mapped to null by isNull. Checks run in declaration order, so if
            // both 'activeGestureType' and 'visibleRange' are absent, the message names only
            // 'activeGestureType'.
            val activeGestureType = (node.get("activeGestureType")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeGestureType'")).let {
                if (it.isNull) {
                    null
                } else {
                    // Non-null nodes go to the gesture type's parser without an ObjectNode check,
                    // unlike the object-valued fields. Which node kinds are accepted is decided in
                    // that parser.
                    ReaderViewGestureType.parse(it)
                }
            }

            val activeNavigationAction = (node.get("activeNavigationAction")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeNavigationAction'")).let {
                if (it.isNull) {
                    null
                } else {
                    NavigationAction.parse(it)
                }
            }

            val activeTransform = (node.get("activeTransform")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeTransform'")).let {
                if (it.isNull) {
                    null
                } else {
                    // Object fields must be object nodes; any other non-null node, such as a string
                    // or number, throws with the node text in the message.
                    if (it is ObjectNode) {
                        TransformData.fromJsonNode(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing TransformData. Actual: $it")
                    }
                }
            }

            // A present node is iterated as a sequence of JsonNode elements, which for an array
            // means its items in order. A JSON null or a scalar has no elements, so it yields an
            // empty list instead of an error, and an object yields its field values.
            val allowedGestureTypes = node.get("allowedGestureTypes")?.let {
                it.map {
                    ReaderViewGestureType.parse(it)
                }
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'allowedGestureTypes'")

            val atEnd = node.get("atEnd")?.let {
                // Boolean fields have no null branch: a missing key throws, and the value of any
                // present node is taken through asBoolean().
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atEnd'")

            val atStart = node.get("atStart")?.let {
                // Under Jackson's asBoolean conversion, "atStart": null gives false and "atStart":
                // "true" gives true. A missing key still throws.
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atStart'")

            val canPerformGoTo = node.get("canPerformGoTo")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformGoTo'")

            val canPerformNext = node.get("canPerformNext")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformNext'")

            val canPerformPrevious = node.get("canPerformPrevious")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformPrevious'")

            val canTransform = node.get("canTransform")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canTransform'")

            val contentSelectionEnabled = node.get("contentSelectionEnabled")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'contentSelectionEnabled'")

            val destroyed = node.get("destroyed")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'destroyed'")

            val offscreenContentRendering = node.get("offscreenContentRendering")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'offscreenContentRendering'")

            val pageProgressionDirection = (node.get("pageProgressionDirection")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'pageProgressionDirection'")).let {
                if (it.isNull) {
                    null
                } else {
                    ReaderViewPageProgressionDirection.parse(it)
                }
            }

            val readingPosition = (node.get("readingPosition")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'readingPosition'")).let {
                if (it.isNull) {
                    null
                } else {
                    // readingPosition and visibleRange share SimpleLocatorData.parse and the same
                    // error text. A non-object in either key produces an identical message that
                    // does not say which key failed.
                    if (it is ObjectNode) {
                        SimpleLocatorData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it")
                    }
                }
            }

            val responsiveRendererSelectionEnabled = node.get("responsiveRendererSelectionEnabled")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'responsiveRendererSelectionEnabled'")

            val scriptedContentDocumentEventHandlersEnabled = node.get("scriptedContentDocumentEventHandlersEnabled")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scriptedContentDocumentEventHandlersEnabled'")

            val scrollState = (node.get("scrollState")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scrollState'")).let {
                if (it.isNull) {
                    null
                } else {
                    if (it is ObjectNode) {
                        ReaderViewScrollStateData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing ReaderViewScrollStateData. Actual: $it")
                    }
                }
            }

            val visibleContentRendering = node.get("visibleContentRendering")?.let {
                it.asBoolean()
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleContentRendering'")

            // Every element must be an ObjectNode. One non-object element, such as a number in the
            // array, aborts the whole parse, so no partial list is returned. An empty array gives
            // an empty list.
            val visiblePages = node.get("visiblePages")?.let {
                it.map {
                    if (it is ObjectNode) {
                        VisiblePageData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing VisiblePageData. Actual: $it")
                    }
                }
            } ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visiblePages'")

            val visibleRange = (node.get("visibleRange")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleRange'")).let {
                if (it.isNull) {
                    null
                } else {
                    if (it is ObjectNode) {
                        SimpleLocatorData.parse(it)
                    } else {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $it")
                    }
                }
            }

            // Every local already holds its final value or has thrown, so the constructor receives
            // the values exactly as parsed, in declaration order. The list fields hold the lists
            // built by map, not the JSON nodes.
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
