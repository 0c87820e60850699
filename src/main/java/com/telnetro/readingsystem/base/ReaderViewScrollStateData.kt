/*
 * Holds a snapshot of a reader view's scroll state: the client height, the scroll offset, the
 * total scroll height, and whether scrolling is in progress. writeJson and parse use the same four
 * keys, and both handle fields only.
 */
package com.telnetro.readingsystem.base

import java.io.IOException

data class ReaderViewScrollStateData(
    val rendererClientHeight: Double,

    val scrollTop: Double,

    val scrollHeight: Double,

    val scrolling: Boolean
) {
    /**
     * Writes the four fields in a fixed order without braces, so the caller must open and close
     * the surrounding JSON object.
     */
    fun writeJson(generator: com.fasterxml.jackson.core.JsonGenerator) {
        generator.writeFieldName("rendererClientHeight")
        generator.writeNumber(this.rendererClientHeight)
        generator.writeFieldName("scrollTop")
        generator.writeNumber(this.scrollTop)
        generator.writeFieldName("scrollHeight")
        generator.writeNumber(this.scrollHeight)
        generator.writeFieldName("scrolling")
        generator.writeBoolean(this.scrolling)
    }

    companion object {
        /**
         * All four keys are required. The values are coerced, not validated: asDouble turns the
         * text "12.5" into 12.5 and non-numeric text into 0.0, and asBoolean turns anything that
         * isn't true-like into false.
         */
        fun parse(node: com.fasterxml.jackson.databind.node.ObjectNode): ReaderViewScrollStateData {
            val rendererClientHeight: Double
            val rendererClientHeightNode = node.get("rendererClientHeight") ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'rendererClientHeight'")
            rendererClientHeight = rendererClientHeightNode.asDouble()
            val scrollTop: Double
            val scrollTopNode = node.get("scrollTop") ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'scrollTop'")
            scrollTop = scrollTopNode.asDouble()
            val scrollHeight: Double
            val scrollHeightNode = node.get("scrollHeight") ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'scrollHeight'")
            scrollHeight = scrollHeightNode.asDouble()
            val scrolling: Boolean
            val scrollingNode = node.get("scrolling") ?: throw IOException("JsonParser: Property missing when parsing ReaderViewScrollStateData: 'scrolling'")
            scrolling = scrollingNode.asBoolean()

                return ReaderViewScrollStateData(rendererClientHeight, scrollTop, scrollHeight, scrolling)
        }
    }
}
