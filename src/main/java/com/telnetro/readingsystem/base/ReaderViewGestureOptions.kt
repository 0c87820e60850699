package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Both gesture option groups default to fresh default instances, so an empty JSON object parses to
 * all defaults.
 */
data class ReaderViewGestureOptions (
    /**
     * The options used by the pan-zoom gesture. See more details in documentation for {@link ReaderViewPanZoomGestureOptions} Default: {}
     */
    private val panZoom: ReaderViewPanZoomGestureOptions = ReaderViewPanZoomGestureOptions(),

    /**
     * The options used by the swipe navigation gesture
     */
    private val swipeNavigation: ReaderViewSwipeNavigationGestureOptions = ReaderViewSwipeNavigationGestureOptions()
    ) {


    /**
     * Write/serialize the content of this object to a json writer
     */
    fun writeJson(g: g) {
                // Both properties are always written, even when they hold defaults.
                g.B0("panZoom")
        g.a1()
        this.panZoom.writeJson(g)
        g.y0()
               g.B0("swipeNavigation")
        g.a1()
        this.swipeNavigation.write(g)
        g.y0()
    }

    companion object ReaderViewGestureOptionsCompanion {
        /**
         * Parse an instance of ReaderViewGestureOptions from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: q_2): ReaderViewGestureOptions {
            // An absent panZoom or swipeNavigation yields a default instance, but a present
            // non-object value throws IOException.
            val panZoom: ReaderViewPanZoomGestureOptions = node.A("panZoom")?.let { panZoom -> when (panZoom) { is q_2 -> ReaderViewPanZoomGestureOptions.parse(panZoom) else -> throw IOException("JsonParser: Expected an object when parsing ReaderViewPanZoomGestureOptions. Actual: $panZoom") } } ?: ReaderViewPanZoomGestureOptions()
            val swipeNavigation: ReaderViewSwipeNavigationGestureOptions = node.A("swipeNavigation")?.let { swipeNavigation -> when (swipeNavigation) { is q_2 -> ReaderViewSwipeNavigationGestureOptions.fromJson(swipeNavigation) else -> throw IOException("JsonParser: Expected an object when parsing ReaderViewSwipeNavigationGestureOptions. Actual: $swipeNavigation") } } ?: ReaderViewSwipeNavigationGestureOptions()

            return ReaderViewGestureOptions(
                panZoom = panZoom,
                swipeNavigation = swipeNavigation,
    )
        }
    }

}
