/*
 * Defines replies to view commands as native messages, each with a fixed type name passed to
 * NativeMessage, that can be read from and written to JSON. Each nested class pairs a companion
 * parse, which builds the reply from an ObjectNode, with a writeTo that first runs the base write
 * and then adds the class's own fields. Replies without a payload ignore the node and add nothing
 * after the base write. The others read exactly one required field under the same key they write,
 * so their output parses back. A missing field throws IOException, and so does an object-typed
 * field holding a non-object.
 */
package app.reader.notification

import app.locator.SimpleLocatorData
import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.PageProgressionTimelinePositionData
import com.telnetro.readingsystem.base.VisibleContentRectsResult
import java.io.IOException

/**
 * The private constructor means only the classes nested in this body can extend it, and each one
 * supplies its own type string.
 */
sealed class ViewResponse private constructor(type: String): NativeMessage(type) {
    /**
     * Adds nothing to the base output. Every subclass calls it before its own fields, so the
     * NativeMessage output always comes first.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class ApplyTransformResponse() : ViewResponse("IViewApplyTransformResponse") {
        companion object ApplyTransformResponseParser {
            /**
             * The node is never read, so any object, including an empty one, gives the same reply.
             * The empty-payload replies further down follow the same pattern.
             */
            fun parse(node: ObjectNode): ApplyTransformResponse {
                return ApplyTransformResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class FetchLocatorFromPageIndexResponse(val locator: SimpleLocatorData) : ViewResponse("IViewFetchLocatorFromPageIndexResponse") {
        companion object FetchLocatorFromPageIndexResponseParser {
            fun parse(node: ObjectNode): FetchLocatorFromPageIndexResponse {
                // get returns null for an absent key, which the elvis turns into IOException. A
                // key that is present but holds a string, number or JSON null is not an
                // ObjectNode, so it fails the check before SimpleLocatorData.parse is reached.
                val locator: SimpleLocatorData = node.get("locator")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + it)
                    }
                    SimpleLocatorData.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPageIndex: 'locator'")

                return FetchLocatorFromPageIndexResponse(locator)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // Writes the field name and then an object shell whose fields are filled by
            // SimpleLocatorData.write, producing "locator":{...}. This is the key and shape that
            // parse expects.
            generator.writeFieldName("locator")
            generator.writeStartObject()
            locator.write(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Same parsing and writing rules as FetchLocatorFromPageIndexResponse, except the locator is
     * private and cannot be read from outside the class.
     */
    class FetchLocatorFromPositionResponse(private val locator: SimpleLocatorData) : ViewResponse("IViewFetchLocatorFromPositionResponse") {
        companion object FetchLocatorFromPositionResponseParser {
            fun parse(node: ObjectNode): FetchLocatorFromPositionResponse {
                // A missing key or a non-object value throws IOException. The missing-key message
                // names FetchLocatorFromPosition so the two locator replies can be told apart.
                val locator: SimpleLocatorData = node.get("locator")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + it)
                    }
                    SimpleLocatorData.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing FetchLocatorFromPosition: 'locator'")

                return FetchLocatorFromPositionResponse(locator)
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

    class FetchPositionFromLocatorResponse(private val position: PageProgressionTimelinePositionData) : ViewResponse("IViewFetchPositionFromLocatorResponse") {
        companion object FetchPositionFromLocatorResponseParser {
            fun parse(node: ObjectNode): FetchPositionFromLocatorResponse {
                // Delegates to the Parser object on PageProgressionTimelinePositionData, while the
                // locator replies call parse on their data class directly.
                val position: PageProgressionTimelinePositionData = node.get("position")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelinePositionData. Actual: " + it)
                    }
                    PageProgressionTimelinePositionData.Parser.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing FetchPositionFromLocator: 'position'")

                return FetchPositionFromLocatorResponse(position)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // The start and end markers here wrap whatever position.writeTo emits, so that method
            // must write only fields and not open its own object.
            generator.writeFieldName("position")
            generator.writeStartObject()
            position.writeTo(generator)
            generator.writeEndObject()
        }
    }

    class FetchRectsForVisibleContentResponse(private val result: VisibleContentRectsResult) : ViewResponse("IViewFetchRectsForVisibleContentResponse") {
        companion object FetchRectsForVisibleContentResponseParser {
            fun parse(node: ObjectNode): FetchRectsForVisibleContentResponse {
                // Reads the "result" key, the same key that writeTo uses, so a reply written by
                // this class parses back.
                val result: VisibleContentRectsResult = node.get("result")?.let {
                    if (it !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing VisibleContentRectsResultData. Actual: " + it)
                    }
                    VisibleContentRectsResult.parse(it)
                } ?: throw IOException("JsonParser: Property missing when parsing FetchRectsForVisibleContent: 'result'")

                return FetchRectsForVisibleContentResponse(result)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // As with position, result.writeTo runs inside an object this method opens and closes,
            // giving "result":{...}.
            generator.writeFieldName("result")
            generator.writeStartObject()
            result.writeTo(generator)
            generator.writeEndObject()
        }
    }

    /**
     * Carries no data; the reply's type string alone is the whole answer.
     */
    class FocusOnReadingPositionResponse() : ViewResponse("IViewFocusOnReadingPositionResponse") {
        companion object FocusOnReadingPositionResponseParser {
            fun parse(node: ObjectNode): FocusOnReadingPositionResponse {
                return FocusOnReadingPositionResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    /**
     * Same empty-payload pattern: parse ignores the node and writeTo adds nothing after the base
     * write.
     */
    class GotoResponse() : ViewResponse("IViewGotoResponse") {
        companion object GotoResponseParser {
            fun parse(node: ObjectNode): GotoResponse {
                return GotoResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class GotoStartResponse() : ViewResponse("IViewGotoStartResponse") {
        companion object GotoStartResponseParser {
            fun parse(node: ObjectNode): GotoStartResponse {
                return GotoStartResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class NextResponse() : ViewResponse("IViewNextResponse") {
        companion object NextResponseParser {
            fun parse(node: ObjectNode): NextResponse {
                return NextResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class PreviousResponse() : ViewResponse("IViewPreviousResponse") {
        companion object PreviousResponseParser {
            fun parse(node: ObjectNode): PreviousResponse {
                return PreviousResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class RemoveActiveTransformResponse() : ViewResponse("IViewRemoveActiveTransformResponse") {
        companion object RemoveActiveTransformResponseParser {
            fun parse(node: ObjectNode): RemoveActiveTransformResponse {
                return RemoveActiveTransformResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class RemoveRendererResponse() : ViewResponse("IViewRemoveRendererResponse") {
        companion object RemoveRendererResponseParser {
            fun parse(node: ObjectNode): RemoveRendererResponse {
                return RemoveRendererResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    /**
     * The one reply whose payload is a primitive rather than a nested object.
     */
    class ScrollByResponse(private val didScroll: Boolean) : ViewResponse("IViewScrollByResponse") {
        companion object ScrollByResponseParser {
            fun parse(node: ObjectNode): ScrollByResponse {
                // A missing "didScroll" throws IOException. The value goes through asBoolean() with no
                // check that the node is a boolean, so how a non-boolean value turns out depends
                // on that call.
                val didScroll: Boolean = node.get("didScroll")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing ScrollBy: 'didScroll'")

                return ScrollByResponse(didScroll)
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            // Written as a JSON boolean that asBoolean() reads back, so true and false both
            // round-trip.
            generator.writeFieldName("didScroll")
            generator.writeBoolean(didScroll)
        }
    }

    /**
     * The zoom replies from here to the end carry no data. Each differs only in the type string it
     * passes to the base class.
     */
    class ZoomToClientPositionResponse() : ViewResponse("IViewZoomToClientPositionResponse") {
        companion object ZoomToClientPositionResponseParser {
            fun parse(node: ObjectNode): ZoomToClientPositionResponse {
                return ZoomToClientPositionResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class ZoomToClientRectResponse() : ViewResponse("IViewZoomToClientRectResponse") {
        companion object ZoomToClientRectResponseParser {
            fun parse(node: ObjectNode): ZoomToClientRectResponse {
                return ZoomToClientRectResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    class ZoomToEventPositionResponse() : ViewResponse("IViewZoomToEventPositionResponse") {
        companion object ZoomToEventPositionResponseParser {
            fun parse(node: ObjectNode): ZoomToEventPositionResponse {
                return ZoomToEventPositionResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    /**
     * Parsing ignores the node, so extra fields sent with this reply are dropped and are not
     * written back out.
     */
    class ZoomToPublicationViewportPositionResponse() : ViewResponse("IViewZoomToPublicationViewportPositionResponse") {
        companion object ZoomToPublicationViewportPositionResponseParser {
            fun parse(node: ObjectNode): ZoomToPublicationViewportPositionResponse {
                return ZoomToPublicationViewportPositionResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }

    /**
     * As with the other empty replies, writing then parsing gives an equal-looking object, since
     * the type string is the only content.
     */
    class ZoomToPublicationViewportRectResponse() : ViewResponse("IViewZoomToPublicationViewportRectResponse") {
        companion object ZoomToPublicationViewportRectResponseParser {
            fun parse(node: ObjectNode): ZoomToPublicationViewportRectResponse {
                return ZoomToPublicationViewportRectResponse()
            }
        }

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }
    }
}
