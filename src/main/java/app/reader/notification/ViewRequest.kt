package app.reader.notification

import app.nativebridge.NativeMessage
import app.document.model.Length
import app.document.model.LengthUnit
import app.document.model.Rect
import app.locator.SimpleLocatorData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.MouseEngineEvent
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.ReaderViewGotoOptions
import com.telnetro.readingsystem.base.TransformAnimationOptions
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.TransformRectZoomOptions
import com.telnetro.readingsystem.base.VisibleContentRectsOptions
import java.io.IOException

/**
 * This is the base for every view command sent over the native bridge. The type string passed to
 * NativeMessage identifies the concrete request on the wire, so each subclass must keep its
 * literal unchanged for the other side to recognise it.
 */
sealed class ViewRequest constructor(type: String) : NativeMessage(type) {
    /**
     * Subclasses call this first, so the fields from NativeMessage come before their own
     * properties in the output.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Command ReadingSystem.View to apply a transform.
     *
     * @property transformData
     *  The transform data to apply.
     * @property animationOptions
     *  The animation options to apply (optional).
     */
    public class ApplyTransformRequest constructor(
        @JvmField public val transformData: TransformData?,
        @JvmField public val animationOptions: TransformAnimationOptions?
    ) : ViewRequest("IViewApplyTransformRequest") {

        /**
         * Every parse in this file reports a missing required key or a wrong node type by throwing
         * IOException. It never returns a partial request.
         */
        internal companion object {
            /**
             * Unlike animationOptions, the transformData key must be present even though its value
             * may be null. A missing key throws, while a present node for which isNull is true yields
             * null.
             */
            fun parse(node: ObjectNode): ApplyTransformRequest {
                val transformDataNode: JsonNode = node.get("transformData")
                    ?: throw IOException("JsonParser: Property missing when parsing ApplyTransform: 'transformData'")
                // A value of null here means "no transform" and is passed on as is. It is not
                // treated as a parse failure.
                val transformData: TransformData?
                transformData = if (transformDataNode.isNull) null
                else {
                    // The node must be an object before it is handed to the nested parser. Any
                    // other node kind is rejected with its text in the message.
                    if (transformDataNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing TransformData. Actual: " + transformDataNode.toString())
                    }
                    TransformData.fromJsonNode(transformDataNode)
                }

                // The animationOptions key is optional. When the key is absent the result is null,
                // but a key that is present must hold an object or parsing throws.
                val animationOptionsNode: JsonNode?
                val animationOptions: TransformAnimationOptions?
                animationOptionsNode = node.get("animationOptions")
                animationOptions =
                    if (animationOptionsNode == null) null
                    else {
                        // A present but non-object animationOptions is an error. It is not
                        // silently treated as absent.
                        if (animationOptionsNode !is ObjectNode) {
                            throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: " + animationOptionsNode.toString())
                        }
                        TransformAnimationOptions.fromJsonNode(animationOptionsNode)
                    }
                return ApplyTransformRequest(transformData, animationOptions)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // The null case goes through writeNullField instead of being skipped. This mirrors parse, which
            // throws when the transformData key is absent, so a written request can be parsed
            // back.
            if (transformData != null) {
                generator.writeFieldName("transformData")
                generator.writeStartObject()
                transformData.writeTo(generator)
                generator.writeEndObject()
            } else {
                // Dropping this branch would make a request with null transformData fail to parse,
                // because parse reports the key as missing.
                generator.writeNullField("transformData")
            }
            // animationOptions is left out entirely when it is null. parse maps the absent key
            // back to null, so the round trip holds.
            if (animationOptions != null) {
                generator.writeFieldName("animationOptions")
                generator.writeStartObject()
                animationOptions.writeTo(generator)
                generator.writeEndObject()
            }
        }
    }

    /**
     * Command ReadingSystem.View to fetch a locator from a page index.
     *
     * @property pageIndex
     *  The page index to fetch the locator from.
     */
    public class FetchLocatorFromPageIndexRequest constructor(@JvmField public val pageIndex: Int) :
        ViewRequest("IViewFetchLocatorFromPageIndexRequest") {

        internal companion object {
            fun parse(node: ObjectNode): FetchLocatorFromPageIndexRequest {
                val pageIndexNode: JsonNode = node.get("pageIndex")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPageIndex: 'pageIndex'")
                // The page index is read with asInt(), and the parsed value is not range-checked here.
                // A negative or out-of-range index is passed on unchanged.
                val pageIndex = pageIndexNode.asInt()
                return FetchLocatorFromPageIndexRequest(pageIndex)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("pageIndex")
            generator.writeNumber(pageIndex)
        }
    }

    /**
     * Command ReadingSystem.View to fetch a locator from a position.
     *
     * @property position
     *  The position to fetch the locator from.
     */
    public class FetchLocatorFromPositionRequest constructor(@JvmField public val position: PageProgressionTimelinePositionData) :
        ViewRequest("IViewFetchLocatorFromPositionRequest") {

        internal companion object {
            fun parse(node: ObjectNode): FetchLocatorFromPositionRequest {
                val positionNode: JsonNode = node.get("position")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPosition: 'position'")
                val position: PageProgressionTimelinePositionData
                if (positionNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: " + positionNode.toString())
                }
                // position is required and may not be null. There is no isNull branch here, so a node
                // for which isNull is true fails the object check.
                position = PageProgressionTimelinePositionData.parse(positionNode)
                return FetchLocatorFromPositionRequest(position)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("position")
            generator.writeStartObject()
            position.writeTo(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Command ReadingSystem.View to fetch a position from a locator.
     *
     * @property locator
     *  The locator to fetch the position from.
     */
    public class FetchPositionFromLocatorRequest constructor(@JvmField public val locator: SimpleLocatorData) :
        ViewRequest("IViewFetchPositionFromLocatorRequest") {

        internal companion object {
            fun parse(node: ObjectNode): FetchPositionFromLocatorRequest {
                val locatorNode: JsonNode = node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchPositionFromLocator: 'locator'")
                val locator: SimpleLocatorData
                // The locator is required and non-null for this request.
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + locatorNode.toString())
                }
                // SimpleLocatorData is parsed through its companion, and it is written back with
                // write rather than writeTo.
                locator = SimpleLocatorData.Companion.parse(locatorNode)
                return FetchPositionFromLocatorRequest(locator)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Command ReadingSystem.View to fetch the rects for visible content.
     *
     * @property visiblePageIndex
     *  The index of the visible page.
     * @property locator
     *  The locator to fetch the rects for (optional).
     * @property options
     *  Options for fetching the rects.
     */
    public class FetchRectsForVisibleContentRequest constructor(
        @JvmField public val visiblePageIndex: Int,
        @JvmField public val locator: SimpleLocatorData?,
        @JvmField public val options: VisibleContentRectsOptions
    ) : ViewRequest("IViewFetchRectsForVisibleContentRequest") {

        internal companion object {
            fun parse(node: ObjectNode): FetchRectsForVisibleContentRequest {
                val visiblePageIndexNode: JsonNode = node.get("visiblePageIndex")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'visiblePageIndex'")
                // The page index is not checked against any page count at this point.
                val visiblePageIndex = visiblePageIndexNode.asInt()
                // The locator key is required even though its value may be null. This follows the
                // same rule as transformData in ApplyTransformRequest.
                val locatorNode: JsonNode = node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'locator'")
                val locator: SimpleLocatorData?
                locator = if (locatorNode.isNull) null
                else {
                    if (locatorNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + locatorNode.toString())
                    }
                    SimpleLocatorData.Companion.parse(locatorNode)
                }

                val optionsNode: JsonNode = node.get("options")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'options'")
                val options: VisibleContentRectsOptions
                if (optionsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing VisibleContentRectsOptions. Actual: " + optionsNode.toString())
                }
                options = VisibleContentRectsOptions.parse(optionsNode)
                return FetchRectsForVisibleContentRequest(visiblePageIndex, locator, options)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("visiblePageIndex")
            generator.writeNumber(visiblePageIndex)
            // As with transformData, a null locator still goes through writeNullField rather than being
            // omitted. parse requires the locator key to exist.
            if (locator != null) {
                generator.writeFieldName("locator")
                generator.writeStartObject()
                locator.write(generator)
                generator.writeEndObject()
            } else {
                generator.writeNullField("locator")
            }
            generator.writeFieldName("options")
            generator.writeStartObject()
            // The options types in this file are written with writeJson, while the transform and
            // animation types use writeTo. Each type's own method must be kept.
            options.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Command ReadingSystem.View to focus on a reading position.
     *
     * @property options
     *  The options to use when focusing on the reading position
     */
    public class FocusOnReadingPositionRequest constructor(@JvmField public val options: FocusOnReadingPositionOptions) :
        ViewRequest("IViewFocusOnReadingPositionRequest") {

        internal companion object {
            fun parse(node: ObjectNode): FocusOnReadingPositionRequest {
                val optionsNode: JsonNode = node.get("options")
                    ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPosition: 'options'")
                val options: FocusOnReadingPositionOptions
                if (optionsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing FocusOnReadingPositionOptions. Actual: " + optionsNode.toString())
                }
                // options is required and must be an object, so there is no default when it is
                // absent.
                options = FocusOnReadingPositionOptions.parse(optionsNode)
                return FocusOnReadingPositionRequest(options)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("options")
            generator.writeStartObject()
            options.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Command ReadingSystem.View to navigate to a target destination specified by a locator.
     *
     * @property locator
     *  The locator representing the target destination to navigate to.
     * @property options
     *  The goto options used to navigate.
     */
    public class GoToRequest constructor(
        @JvmField public val locator: SimpleLocatorData,
        @JvmField public val options: ReaderViewGotoOptions
    ) : ViewRequest("IViewGoToRequest") {

        internal companion object {
            fun parse(node: ObjectNode): GoToRequest {
                // Both locator and options are required for navigation. The locator is parsed
                // first, so a bad locator is reported before any problem with options.
                val locatorNode: JsonNode = node.get("locator")
                    ?: throw IOException("JsonParser: Property missing when parsing GoTo: 'locator'")
                val locator: SimpleLocatorData
                if (locatorNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + locatorNode.toString())
                }
                locator = SimpleLocatorData.Companion.parse(locatorNode)
                val optionsNode: JsonNode = node.get("options")
                    ?: throw IOException("JsonParser: Property missing when parsing GoTo: 'options'")
                val options: ReaderViewGotoOptions
                if (optionsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ReaderViewGotoOptions. Actual: " + optionsNode.toString())
                }
                // ReaderViewGotoOptions is read with fromJson, not parse. This follows the API of
                // that type.
                options = ReaderViewGotoOptions.Companion.fromJson(optionsNode)
                return GoToRequest(locator, options)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
            generator.writeFieldName("options")
            generator.writeStartObject()
            options.writeJson(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Command ReadingSystem.View to navigate to the start.
     */
    public class GoToStartRequest : ViewRequest("IViewGoToStartRequest") {

        internal companion object {
            /**
             * This request carries no payload, so the node is ignored and any extra keys are
             * accepted.
             */
            fun parse(node: ObjectNode): GoToStartRequest {
                return GoToStartRequest()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    /**
     * Command ReadingSystem.View to navigate forward.
     */
    public class NextRequest : ViewRequest("IViewNextRequest") {

        internal companion object {
            /**
             * This request has no fields, so any node yields a new instance.
             */
            fun parse(node: ObjectNode): NextRequest {
                return NextRequest()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    /**
     * Command ReadingSystem.View to navigate backwards.
     */
    public class PreviousRequest : ViewRequest("IViewPreviousRequest") {

        internal companion object {
            /**
             * The node content is not inspected.
             */
            fun parse(node: ObjectNode): PreviousRequest {
                return PreviousRequest()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    /**
     * Command ReadingSystem.View to remove the active transform.
     *
     * @property animationOptions
     *  The animation options to apply (optional).
     */
    public class RemoveActiveTransformRequest constructor(@JvmField public val animationOptions: TransformAnimationOptions?) :
        ViewRequest("IViewRemoveActiveTransformRequest") {

        internal companion object {
            fun parse(node: ObjectNode): RemoveActiveTransformRequest {
                // The animationOptions key is optional here. Both an absent key and a null field
                // produce no output, and parse maps that back to null.
                val animationOptionsNode: JsonNode? = node.get("animationOptions")
                val animationOptions: TransformAnimationOptions?
                animationOptions = if (animationOptionsNode == null) null
                else {
                    if (animationOptionsNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: " + animationOptionsNode.toString())
                    }
                    TransformAnimationOptions.fromJsonNode(animationOptionsNode)
                }
                return RemoveActiveTransformRequest(animationOptions)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            if (animationOptions != null) {
                generator.writeFieldName("animationOptions")
                generator.writeStartObject()
                animationOptions.writeTo(generator)
                generator.writeEndObject()
            }
        }
    }

    /**
     * Command ReadingSystem.View to scroll by the provided length.
     *
     * @property length
     *  The length to scroll by.
     */
    public class ScrollByRequest constructor(@JvmField public val length: Length) :
        ViewRequest("IViewScrollByRequest") {

        internal companion object {
            fun parse(node: ObjectNode): ScrollByRequest {
                val lengthNode: JsonNode = node.get("length")
                    ?: throw IOException("JsonParser: Property missing when parsing ScrollBy: 'length'")
                val length: Length
                // The scroll length must be an object that Length.Companion.fromJson can read. A
                // bare number is rejected.
                if (lengthNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + lengthNode.toString())
                }
                length = Length.Companion.fromJson(lengthNode)
                return ScrollByRequest(length)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("length")
            generator.writeStartObject()
            length.writeTo(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Command ReadingSystem.View to zoom to given position specified in client coordinates,
     * animated according to the provided animation options.
     *
     * @property clientX
     *  The client X position.
     * @property clientY
     *  The client Y position.
     * @property scale
     *  The scale to zoom to.
     * @property animationOptions
     *  The animation options to apply (optional).
     */
    public class ZoomToClientPositionRequest constructor(
        @JvmField public val clientX: Double,
        @JvmField public val clientY: Double,
        @JvmField public val scale: Double,
        @JvmField public val animationOptions: TransformAnimationOptions?
    ) : ViewRequest("IViewZoomToClientPositionRequest") {

        internal companion object {
            fun parse(node: ObjectNode): ZoomToClientPositionRequest {
                val clientXNode: JsonNode = node.get("clientX")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientPosition: 'clientX'")
                // The coordinates and the scale are read with asDouble() and are not validated. A zero or
                // negative scale is forwarded as given.
                val clientX = clientXNode.asDouble()
                val clientYNode: JsonNode = node.get("clientY")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientPosition: 'clientY'")
                val clientY = clientYNode.asDouble()
                val scaleNode: JsonNode = node.get("scale")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientPosition: 'scale'")
                val scale = scaleNode.asDouble()
                // Only animationOptions may be absent. clientX, clientY and scale all throw
                // IOException when their key is missing.
                val animationOptionsNode: JsonNode? = node.get("animationOptions")
                val animationOptions: TransformAnimationOptions?
                animationOptions = if (animationOptionsNode == null) null
                else {
                    if (animationOptionsNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: " + animationOptionsNode.toString())
                    }
                    TransformAnimationOptions.fromJsonNode(animationOptionsNode)
                }
                return ZoomToClientPositionRequest(
                    clientX, clientY, scale, animationOptions
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("clientX")
            generator.writeNumber(clientX)
            generator.writeFieldName("clientY")
            generator.writeNumber(clientY)
            generator.writeFieldName("scale")
            generator.writeNumber(scale)
            if (animationOptions != null) {
                generator.writeFieldName("animationOptions")
                generator.writeStartObject()
                animationOptions.writeTo(generator)
                generator.writeEndObject()
            }
        }
    }

    /**
     * Command ReadingSystem.View to zoom to a provided rect, specified in client coordinates,
     * based on provided options.
     *
     * @property rect
     *  The rectangle to apply the zoom to.
     * @property options
     *  The options to apply (optional).
     */
    public class ZoomToClientRectRequest constructor(
        @JvmField public val rect: Rect,
        @JvmField public val options: TransformRectZoomOptions?
    ) : ViewRequest("IViewZoomToClientRectRequest") {

        internal companion object {
            fun parse(node: ObjectNode): ZoomToClientRectRequest {
                val rectNode: JsonNode = node.get("rect")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToClientRect: 'rect'")
                val rect: Rect
                if (rectNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing Rect. Actual: " + rectNode.toString())
                }
                // The rect is required in client coordinates and must be an object.
                rect = Rect.parse(rectNode)
                // Here options is optional, unlike in ZoomToPublicationViewportRectRequest, where
                // the same type is required. An absent key yields null, and a null value is not
                // written.
                val optionsNode: JsonNode? = node.get("options")
                val options: TransformRectZoomOptions?
                options = if (optionsNode == null) null
                else {
                    if (optionsNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing TransformRectZoomOptions. Actual: " + optionsNode.toString())
                    }
                    TransformRectZoomOptions.parse(optionsNode)
                }
                return ZoomToClientRectRequest(rect, options)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("rect")
            generator.writeStartObject()
            rect.write(generator)
            generator.writeEndObject()
            // Omitting the key when options is null keeps writeTo consistent with parse, which
            // treats an absent key as null.
            if (options != null) {
                generator.writeFieldName("options")
                generator.writeStartObject()
                options.writeJson(generator)
                generator.writeEndObject()
            }
        }
    }

    /**
     * Command ReadingSystem.View to zoom to given position specified in the event, animated according
     * to the provided animation options.
     *
     * @property eventData
     *  The mouse engine event data to use as the zoom position.
     * @property scale
     *  The scale to zoom to.
     * @property animationOptions
     *  The animation options to apply (optional).
     */
    public class ZoomToEventPositionRequest constructor(
        @JvmField public val eventData: MouseEngineEvent,
        @JvmField public val scale: Double,
        @JvmField public val animationOptions: TransformAnimationOptions?
    ) : ViewRequest("IViewZoomToEventPositionRequest") {

        internal companion object {
            fun parse(node: ObjectNode): ZoomToEventPositionRequest {
                val eventDataNode: JsonNode = node.get("eventData")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToEventPosition: 'eventData'")
                val eventData: MouseEngineEvent
                if (eventDataNode !is ObjectNode) {
                    // The error text names MouseEngineEventData, while the value is parsed into
                    // MouseEngineEvent.
                    throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: " + eventDataNode.toString())
                }
                // The event data is required. Without it there is no position to zoom to.
                eventData = MouseEngineEvent.Companion.parse(eventDataNode)
                val scaleNode: JsonNode = node.get("scale")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToEventPosition: 'scale'")
                // The scale is read with asDouble(), and no bounds are applied here.
                val scale = scaleNode.asDouble()
                val animationOptionsNode: JsonNode? = node.get("animationOptions")
                val animationOptions: TransformAnimationOptions?
                animationOptions = if (animationOptionsNode == null) null
                else {
                    if (animationOptionsNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: " + animationOptionsNode.toString())
                    }
                    TransformAnimationOptions.fromJsonNode(animationOptionsNode)
                }
                return ZoomToEventPositionRequest(
                    eventData, scale, animationOptions
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("eventData")
            generator.writeStartObject()
            eventData.writeJson(generator)
            generator.writeEndObject()
            generator.writeFieldName("scale")
            generator.writeNumber(scale)
            if (animationOptions != null) {
                generator.writeFieldName("animationOptions")
                generator.writeStartObject()
                animationOptions.writeTo(generator)
                generator.writeEndObject()
            }
        }
    }

    /**
     * Command ReadingSystem.View to zoom to given position specified in publication viewport
     * coordinates, animated according to the provided animation options.
     *
     * @property x
     *  The position's x coordinate.
     * @property y
     *  The position's y coordinate.
     * @property scale
     *  The scale to zoom to.
     * @property animationOptions
     *  The animation options to apply (optional).
     */
    public class ZoomToPublicationViewportPositionRequest constructor(
        @JvmField public val x: Length,
        @JvmField public val y: Length,
        @JvmField public val scale: Double,
        @JvmField public val animationOptions: TransformAnimationOptions?
    ) : ViewRequest("IViewZoomToPublicationViewportPositionRequest") {

        internal companion object {
            fun parse(node: ObjectNode): ZoomToPublicationViewportPositionRequest {
                // x and y are Length objects, not plain numbers. Each one must be an object, or
                // parsing throws before the later keys are read.
                val xNode: JsonNode = node.get("x")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportPosition: 'x'")
                val x: Length
                if (xNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + xNode.toString())
                }
                x = Length.Companion.fromJson(xNode)
                val yNode: JsonNode = node.get("y")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportPosition: 'y'")
                val y: Length
                if (yNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + yNode.toString())
                }
                y = Length.Companion.fromJson(yNode)
                val scaleNode: JsonNode = node.get("scale")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportPosition: 'scale'")
                val scale = scaleNode.asDouble()
                // Only animationOptions may be absent in this request.
                val animationOptionsNode: JsonNode? = node.get("animationOptions")
                val animationOptions: TransformAnimationOptions?
                animationOptions = if (animationOptionsNode == null) null
                else {
                    if (animationOptionsNode !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: " + animationOptionsNode.toString())
                    }
                    TransformAnimationOptions.fromJsonNode(animationOptionsNode)
                }
                return ZoomToPublicationViewportPositionRequest(
                    x, y, scale, animationOptions
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("x")
            generator.writeStartObject()
            x.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("y")
            generator.writeStartObject()
            y.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("scale")
            generator.writeNumber(scale)
            if (animationOptions != null) {
                generator.writeFieldName("animationOptions")
                generator.writeStartObject()
                animationOptions.writeTo(generator)
                generator.writeEndObject()
            }
        }
    }

    /**
     * Command ReadingSystem.View to zoom to a provided rect, specified in
     * publication viewport coordinates, based on provided options.
     *
     * @property rect
     *  The rectangle to apply the zoom to.
     * @property unit
     *  The rectangle unit.
     * @property options
     *  The options to apply.
     */
    public class ZoomToPublicationViewportRectRequest constructor(
        @JvmField public val rect: Rect,
        @JvmField public val unit: LengthUnit,
        @JvmField public val options: TransformRectZoomOptions
    ) : ViewRequest("IViewZoomToPublicationViewportRectRequest") {

        internal companion object {
            fun parse(node: ObjectNode): ZoomToPublicationViewportRectRequest {
                val rectNode: JsonNode = node.get("rect")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportRect: 'rect'")
                val rect: Rect
                // The rect is required. Its unit is carried separately in the unit field and
                // applies to the whole rect.
                if (rectNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing Rect. Actual: " + rectNode.toString())
                }
                rect = Rect.parse(rectNode)
                // unitNode has no object-type check, unlike the other fields. It is handed
                // straight to LengthUnit.Companion.parse, which decides what shapes it accepts.
                val unitNode: JsonNode = node.get("unit")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportRect: 'unit'")
                val unit: LengthUnit
                unit = LengthUnit.Companion.parse(unitNode)
                // options is required in this request, even though ZoomToClientRectRequest treats
                // the same type as optional.
                val optionsNode: JsonNode = node.get("options")
                    ?: throw IOException("JsonParser: Property missing when parsing ZoomToPublicationViewportRect: 'options'")
                val options: TransformRectZoomOptions
                if (optionsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing TransformRectZoomOptions. Actual: " + optionsNode.toString())
                }
                options = TransformRectZoomOptions.parse(optionsNode)
                return ZoomToPublicationViewportRectRequest(
                    rect, unit, options
                )
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("rect")
            generator.writeStartObject()
            rect.write(generator)
            generator.writeEndObject()
            // unit is written without the writeStartObject/writeEndObject pair that wraps every other nested value. This
            // matches parse, which does not require an object for unit.
            generator.writeFieldName("unit")
            unit.writeTo(generator)
            generator.writeFieldName("options")
            generator.writeStartObject()
            options.writeJson(generator)
            generator.writeEndObject()
        }
    }
}
