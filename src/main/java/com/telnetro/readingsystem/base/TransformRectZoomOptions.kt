package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Both options are optional; null fields are left out of the JSON entirely instead of written as
 * null.
 */
data class TransformRectZoomOptions (
    /**
     * The animation options to be used when executing the animated transform. See documentation for {@link TransformAnimationOptions} for more details.
     */
    private val animationOptions: TransformAnimationOptions? = null,

    /**
     * The maximum zoom scale factor, if set.
     */
    private val maxScaleFactor: Double? = null
    ) {


    /**
     * Write/serialize the content of this object to a json writer
     */
    fun writeJson(generator: JsonGenerator) {
                // Omitting the key keeps absent options distinct from explicit values when the
                // data is parsed again.
                if(this.animationOptions !== null) {
            
            generator.writeFieldName("animationOptions")
            generator.writeStartObject()
            this.animationOptions.writeTo(generator)
            generator.writeEndObject()
        }
        if(this.maxScaleFactor !== null) {
            
            generator.writeFieldName("maxScaleFactor")
            generator.writeNumber(this.maxScaleFactor)
        }
    }

    companion object TransformRectZoomOptionsCompanion {
        /**
         * Parse an instance of TransformRectZoomOptions from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: ObjectNode): TransformRectZoomOptions {
            val animationOptions: TransformAnimationOptions? = node.get("animationOptions")?.let { animationOptions -> when (animationOptions) { is ObjectNode -> TransformAnimationOptions.fromJsonNode(animationOptions) else -> throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: $animationOptions") } }
            // A missing maxScaleFactor stays null, so no scale limit is set; there is no default
            // number.
            val maxScaleFactor: Double? = node.get("maxScaleFactor")?.asDouble() 

            return TransformRectZoomOptions(
                animationOptions = animationOptions,
                maxScaleFactor = maxScaleFactor,
    )
        }
    }

}
