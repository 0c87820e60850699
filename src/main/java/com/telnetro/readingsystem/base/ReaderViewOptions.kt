/*
 * Holds the reader view's configuration and converts it to and from JSON with Jackson. write emits
 * each property as a field into an object that the caller has already opened, and hands enum
 * values and nested option objects to their own writers. The companion parse reads an ObjectNode
 * back and uses the constructor defaults for absent keys. Both sides use the same field names, and
 * write emits the two nullable forced values as explicit JSON nulls. Nested option values must be
 * JSON objects, or parsing fails with IOException.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Options used to configure the ReaderView.
 */
public data class ReaderViewOptions(

    /**
     * The page aspect ratio used by default.
     */
    val defaultPageAspectRatio: Double = 0.66666666666,
    /**
     * The default page-progression direction.
     */
    val defaultPageProgressionDirection: ReaderViewPageProgressionDirection = ReaderViewPageProgressionDirection.LTR,
    /**
     * The default spread slot of the start page.
     */
    val defaultStartPageSpreadSlot: ReaderViewOptionsDefaultStartPageSpreadSlot = ReaderViewOptionsDefaultStartPageSpreadSlot.AUTO,
    /**
     * Forces the page aspect ratio used by the reader view, or null to not force one.
     */
    val forcePageAspectRatio: Double? = null,
    /**
     * Forces a specific page-progression direction, or null to not force one.
     */
    val forcePageProgressionDirection: ReaderViewPageProgressionDirection? = null,
    /**
     * Options for gestures in the reader view.
     */
    val gestureOptions: ReaderViewGestureOptions = ReaderViewGestureOptions(),
    /**
     * Options used by the page progression timeline.
     */
    val pageProgressionTimelineOptions: PageProgressionTimelineOptions = PageProgressionTimelineOptions(),
    /**
     * Controls the visual appearance of the content of the documents.
     */
    val publicationStyleOptions: PublicationStyleOptions = PublicationStyleOptions(),
    /**
     * The refresh delay, in milliseconds.
     */
    val refreshDelayMs: Int = 200,
    /**
     * The timeout, in milliseconds, for renderer transitions.
     */
    val rendererTransitionTimeoutMs: Int = 500,
    val transformManagerOptions: ReaderViewTransformManagerOptions = ReaderViewTransformManagerOptions()
    ) {
    /**
     * Writes only field/value pairs and never calls writeStartObject or writeEndObject for itself,
     * so the caller must open and close the enclosing object around this call. Every property is
     * emitted in declaration order, including the nullable ones.
     */
    public fun write(generator: JsonGenerator) {
        generator.writeFieldName("defaultPageAspectRatio")
        generator.writeNumber(defaultPageAspectRatio)

        generator.writeFieldName("defaultPageProgressionDirection")

                defaultPageProgressionDirection.writeJson(generator)

        generator.writeFieldName("defaultStartPageSpreadSlot")

                defaultStartPageSpreadSlot.writeJson(generator)

        // Forced values are always written, as an explicit JSON null when unset, rather than
        // omitted. parse maps both a JSON null and a missing key back to null, so either form
        // reads back as "not forced".
        if (forcePageAspectRatio != null) {
            generator.writeFieldName("forcePageAspectRatio")
            generator.writeNumber(forcePageAspectRatio)
        } else {
            generator.writeNullField("forcePageAspectRatio")
        }

        if (forcePageProgressionDirection != null) {
            generator.writeFieldName("forcePageProgressionDirection")


                forcePageProgressionDirection.writeJson(generator)

        } else {
            generator.writeNullField("forcePageProgressionDirection")
        }

        generator.writeFieldName("gestureOptions")

        // The braces of each nested option object are written here, so the nested writer is
        // expected to emit only its fields. The following nested properties are wrapped the same
        // way.
        generator.writeStartObject()

            gestureOptions.writeJson(generator)

        generator.writeEndObject()

        generator.writeFieldName("pageProgressionTimelineOptions")

        generator.writeStartObject()

            pageProgressionTimelineOptions.write(generator)

        generator.writeEndObject()

        generator.writeFieldName("publicationStyleOptions")

        generator.writeStartObject()

            publicationStyleOptions.writeJson(generator)

        generator.writeEndObject()

        generator.writeFieldName("refreshDelayMs")
        generator.writeNumber(refreshDelayMs)

        generator.writeFieldName("rendererTransitionTimeoutMs")
        generator.writeNumber(rendererTransitionTimeoutMs)

        generator.writeFieldName("transformManagerOptions")

        generator.writeStartObject()

            transformManagerOptions.writeFields(generator)

        generator.writeEndObject()

    }

    public companion object {
        /**
         * Builds options from a JSON object and takes each constructor default when a key is
         * absent. The defaults are repeated here as literals (0.66666666666, LTR, AUTO, 200, 500),
         * so changing a constructor default also means changing it here. It throws IOException
         * when a nested option value is not a JSON object, and failures from the nested parsers
         * propagate.
         */
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): ReaderViewOptions {

            val defaultPageAspectRatioNode = node.get("defaultPageAspectRatio")
            // Only a missing key selects the default. A present key goes through Jackson's
            // asDouble, so a JSON null or non-numeric text yields 0.0 rather than 0.66666666666.
            val defaultPageAspectRatio = if (defaultPageAspectRatioNode == null) {
                0.66666666666
            } else {
                defaultPageAspectRatioNode.asDouble()
            }

            val defaultPageProgressionDirectionNode = node.get("defaultPageProgressionDirection")
            val defaultPageProgressionDirection = if (defaultPageProgressionDirectionNode == null) {
                ReaderViewPageProgressionDirection.LTR
            } else {


                    ReaderViewPageProgressionDirection.parse(defaultPageProgressionDirectionNode)

            }

            val defaultStartPageSpreadSlotNode = node.get("defaultStartPageSpreadSlot")
            val defaultStartPageSpreadSlot = if (defaultStartPageSpreadSlotNode == null) {
                ReaderViewOptionsDefaultStartPageSpreadSlot.AUTO
            } else {


                    ReaderViewOptionsDefaultStartPageSpreadSlot.parse(defaultStartPageSpreadSlotNode)

            }

            val forcePageAspectRatioNode = node.get("forcePageAspectRatio")
            // Unlike the default-valued fields, the forced fields also treat an explicit JSON null
            // as unset. This matches how write emits them, so a written null reads back as null.
            val forcePageAspectRatio = if (forcePageAspectRatioNode == null || forcePageAspectRatioNode.isNull) {
                null
            } else {
                forcePageAspectRatioNode.asDouble()
            }

            val forcePageProgressionDirectionNode = node.get("forcePageProgressionDirection")
            val forcePageProgressionDirection = if (forcePageProgressionDirectionNode == null || forcePageProgressionDirectionNode.isNull) {
                null
            } else {


                    ReaderViewPageProgressionDirection.parse(forcePageProgressionDirectionNode)

            }

            val gestureOptionsNode = node.get("gestureOptions")
            val gestureOptions = if (gestureOptionsNode == null) {
                ReaderViewGestureOptions()
            } else {
                // Only an absent key gives ReaderViewGestureOptions(). A present value that is not
                // an object, including a JSON null, raises IOException instead of falling back to
                // the default. The other nested options follow the same rule.
                if (gestureOptionsNode is ObjectNode) {

                    ReaderViewGestureOptions.parse(gestureOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing ReaderViewGestureOptions. Actual: ${gestureOptionsNode}")
                }
            }

            val pageProgressionTimelineOptionsNode = node.get("pageProgressionTimelineOptions")
            val pageProgressionTimelineOptions = if (pageProgressionTimelineOptionsNode == null) {
                PageProgressionTimelineOptions()
            } else {
                if (pageProgressionTimelineOptionsNode is ObjectNode) {

                    PageProgressionTimelineOptions.fromNode(pageProgressionTimelineOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineOptions. Actual: ${pageProgressionTimelineOptionsNode}")
                }
            }

            val publicationStyleOptionsNode = node.get("publicationStyleOptions")
            val publicationStyleOptions = if (publicationStyleOptionsNode == null) {
                PublicationStyleOptions()
            } else {
                if (publicationStyleOptionsNode is ObjectNode) {

                    PublicationStyleOptions.parse(publicationStyleOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing PublicationStyleOptions. Actual: ${publicationStyleOptionsNode}")
                }
            }

            val refreshDelayMsNode = node.get("refreshDelayMs")
            // As with the aspect ratio, a present value goes through asInt. For example, 150.9
            // becomes 150 and a JSON null becomes 0, not 200.
            val refreshDelayMs = if (refreshDelayMsNode == null) {
                200
            } else {
                refreshDelayMsNode.asInt()
            }

            val rendererTransitionTimeoutMsNode = node.get("rendererTransitionTimeoutMs")
            val rendererTransitionTimeoutMs = if (rendererTransitionTimeoutMsNode == null) {
                500
            } else {
                rendererTransitionTimeoutMsNode.asInt()
            }

            val transformManagerOptionsNode = node.get("transformManagerOptions")
            val transformManagerOptions = if (transformManagerOptionsNode == null) {
                ReaderViewTransformManagerOptions()
            } else {
                if (transformManagerOptionsNode is ObjectNode) {

                    ReaderViewTransformManagerOptions.parse(transformManagerOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing ReaderViewTransformManagerOptions. Actual: ${transformManagerOptionsNode}")
                }
            }

            // The arguments are positional, so they must stay in the constructor's declaration
            // order. Swapping two fields of the same type, such as refreshDelayMs and
            // rendererTransitionTimeoutMs, would still compile.
            return ReaderViewOptions(
                defaultPageAspectRatio,
                defaultPageProgressionDirection,
                defaultStartPageSpreadSlot,
                forcePageAspectRatio,
                forcePageProgressionDirection,
                gestureOptions,
                pageProgressionTimelineOptions,
                publicationStyleOptions,
                refreshDelayMs,
                rendererTransitionTimeoutMs,
                transformManagerOptions
            )
        }
    }
}
