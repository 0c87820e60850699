package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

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
    fun writeJson(generator: JsonGenerator) {
                // Both properties are always written, even when they hold defaults.
                generator.writeFieldName("panZoom")
        generator.writeStartObject()
        this.panZoom.writeJson(generator)
        generator.writeEndObject()
               generator.writeFieldName("swipeNavigation")
        generator.writeStartObject()
        this.swipeNavigation.write(generator)
        generator.writeEndObject()
    }

    companion object ReaderViewGestureOptionsCompanion {
        /**
         * Parse an instance of ReaderViewGestureOptions from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: ObjectNode): ReaderViewGestureOptions {
            // An absent panZoom or swipeNavigation yields a default instance, but a present
            // non-object value throws IOException.
            val panZoom: ReaderViewPanZoomGestureOptions = node.get("panZoom")?.let { panZoom -> when (panZoom) { is ObjectNode -> ReaderViewPanZoomGestureOptions.parse(panZoom) else -> throw IOException("JsonParser: Expected an object when parsing ReaderViewPanZoomGestureOptions. Actual: $panZoom") } } ?: ReaderViewPanZoomGestureOptions()
            val swipeNavigation: ReaderViewSwipeNavigationGestureOptions = node.get("swipeNavigation")?.let { swipeNavigation -> when (swipeNavigation) { is ObjectNode -> ReaderViewSwipeNavigationGestureOptions.fromJson(swipeNavigation) else -> throw IOException("JsonParser: Expected an object when parsing ReaderViewSwipeNavigationGestureOptions. Actual: $swipeNavigation") } } ?: ReaderViewSwipeNavigationGestureOptions()

            return ReaderViewGestureOptions(
                panZoom = panZoom,
                swipeNavigation = swipeNavigation,
    )
        }
    }

}
