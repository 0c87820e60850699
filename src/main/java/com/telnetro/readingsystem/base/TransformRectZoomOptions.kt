package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
    fun writeJson(g: g) {
                // Omitting the key keeps absent options distinct from explicit values when the
                // data is parsed again.
                if(this.animationOptions !== null) {
            
            g.B0("animationOptions")
            g.a1()
            this.animationOptions.writeTo(g)
            g.y0()
        }
        if(this.maxScaleFactor !== null) {
            
            g.B0("maxScaleFactor")
            val maxScaleFactor_value = this.maxScaleFactor
            g.E0(maxScaleFactor_value)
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
        fun parse(node: q_2): TransformRectZoomOptions {
            val animationOptions: TransformAnimationOptions? = node.A("animationOptions")?.let { animationOptions -> when (animationOptions) { is q_2 -> TransformAnimationOptions.fromJsonNode(animationOptions) else -> throw IOException("JsonParser: Expected an object when parsing TransformAnimationOptions. Actual: $animationOptions") } }
            // A missing maxScaleFactor stays null, so no scale limit is set; there is no default
            // number.
            val maxScaleFactor: Double? = node.A("maxScaleFactor")?.l() 

            return TransformRectZoomOptions(
                animationOptions = animationOptions,
                maxScaleFactor = maxScaleFactor,
    )
        }
    }

}
