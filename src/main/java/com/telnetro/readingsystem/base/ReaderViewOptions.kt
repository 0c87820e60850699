package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
    public fun write(generator: g) {
        generator.B0("defaultPageAspectRatio")
        generator.E0(defaultPageAspectRatio)

        generator.B0("defaultPageProgressionDirection")

                defaultPageProgressionDirection.writeJson(generator)

        generator.B0("defaultStartPageSpreadSlot")

                defaultStartPageSpreadSlot.writeJson(generator)

        if (forcePageAspectRatio != null) {
            generator.B0("forcePageAspectRatio")
            generator.E0(forcePageAspectRatio)
        } else {
            generator.D0("forcePageAspectRatio")
        }

        if (forcePageProgressionDirection != null) {
            generator.B0("forcePageProgressionDirection")


                forcePageProgressionDirection.writeJson(generator)

        } else {
            generator.D0("forcePageProgressionDirection")
        }

        generator.B0("gestureOptions")

        generator.a1()

            gestureOptions.writeJson(generator)

        generator.y0()

        generator.B0("pageProgressionTimelineOptions")

        generator.a1()

            pageProgressionTimelineOptions.write(generator)

        generator.y0()

        generator.B0("publicationStyleOptions")

        generator.a1()

            publicationStyleOptions.writeJson(generator)

        generator.y0()

        generator.B0("refreshDelayMs")
        generator.G0(refreshDelayMs)

        generator.B0("rendererTransitionTimeoutMs")
        generator.G0(rendererTransitionTimeoutMs)

        generator.B0("transformManagerOptions")

        generator.a1()

            transformManagerOptions.writeFields(generator)

        generator.y0()

    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): ReaderViewOptions {

            val defaultPageAspectRatioNode = node.A("defaultPageAspectRatio")
            val defaultPageAspectRatio = if (defaultPageAspectRatioNode == null) {
                0.66666666666
            } else {
                defaultPageAspectRatioNode.l()
            }

            val defaultPageProgressionDirectionNode = node.A("defaultPageProgressionDirection")
            val defaultPageProgressionDirection = if (defaultPageProgressionDirectionNode == null) {
                ReaderViewPageProgressionDirection.LTR
            } else {


                    ReaderViewPageProgressionDirection.parse(defaultPageProgressionDirectionNode)

            }

            val defaultStartPageSpreadSlotNode = node.A("defaultStartPageSpreadSlot")
            val defaultStartPageSpreadSlot = if (defaultStartPageSpreadSlotNode == null) {
                ReaderViewOptionsDefaultStartPageSpreadSlot.AUTO
            } else {


                    ReaderViewOptionsDefaultStartPageSpreadSlot.parse(defaultStartPageSpreadSlotNode)

            }

            val forcePageAspectRatioNode = node.A("forcePageAspectRatio")
            val forcePageAspectRatio = if (forcePageAspectRatioNode == null || forcePageAspectRatioNode.E()) {
                null
            } else {
                forcePageAspectRatioNode.l()
            }

            val forcePageProgressionDirectionNode = node.A("forcePageProgressionDirection")
            val forcePageProgressionDirection = if (forcePageProgressionDirectionNode == null || forcePageProgressionDirectionNode.E()) {
                null
            } else {


                    ReaderViewPageProgressionDirection.parse(forcePageProgressionDirectionNode)

            }

            val gestureOptionsNode = node.A("gestureOptions")
            val gestureOptions = if (gestureOptionsNode == null) {
                ReaderViewGestureOptions()
            } else {
                if (gestureOptionsNode is q_2) {

                    ReaderViewGestureOptions.parse(gestureOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing ReaderViewGestureOptions. Actual: ${gestureOptionsNode}")
                }
            }

            val pageProgressionTimelineOptionsNode = node.A("pageProgressionTimelineOptions")
            val pageProgressionTimelineOptions = if (pageProgressionTimelineOptionsNode == null) {
                PageProgressionTimelineOptions()
            } else {
                if (pageProgressionTimelineOptionsNode is q_2) {

                    PageProgressionTimelineOptions.fromNode(pageProgressionTimelineOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineOptions. Actual: ${pageProgressionTimelineOptionsNode}")
                }
            }

            val publicationStyleOptionsNode = node.A("publicationStyleOptions")
            val publicationStyleOptions = if (publicationStyleOptionsNode == null) {
                PublicationStyleOptions()
            } else {
                if (publicationStyleOptionsNode is q_2) {

                    PublicationStyleOptions.parse(publicationStyleOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing PublicationStyleOptions. Actual: ${publicationStyleOptionsNode}")
                }
            }

            val refreshDelayMsNode = node.A("refreshDelayMs")
            val refreshDelayMs = if (refreshDelayMsNode == null) {
                200
            } else {
                refreshDelayMsNode.r()
            }

            val rendererTransitionTimeoutMsNode = node.A("rendererTransitionTimeoutMs")
            val rendererTransitionTimeoutMs = if (rendererTransitionTimeoutMsNode == null) {
                500
            } else {
                rendererTransitionTimeoutMsNode.r()
            }

            val transformManagerOptionsNode = node.A("transformManagerOptions")
            val transformManagerOptions = if (transformManagerOptionsNode == null) {
                ReaderViewTransformManagerOptions()
            } else {
                if (transformManagerOptionsNode is q_2) {

                    ReaderViewTransformManagerOptions.parse(transformManagerOptionsNode)

                } else {
                    throw IOException("JsonParser: Expected an object when parsing ReaderViewTransformManagerOptions. Actual: ${transformManagerOptionsNode}")
                }
            }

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
