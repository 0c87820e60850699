package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The options used when animating a transform update.
 */
data class TransformAnimationOptions(

    /**
     * The time, in milliseconds, used to animate the transform.
     */
    val durationMs: Int? = null,

    /**
     * The easing function used when animating.
     * @default "cubic-bezier(0.4, 0.0, 0.2, 1)"
     */
    val easing: String = "cubic-bezier(0.4, 0.0, 0.2, 1)",

    ) {
    companion object {
        fun fromJsonNode(node: ObjectNode): TransformAnimationOptions {
            val durationMs = node["durationMs"]?.let {
                it.intValue()
            }
            // A missing key or an explicit JSON null falls back to the default easing; any other
            // non-text value throws IOException.
            val easingNode = node["easing"]
            val easing: String = if (easingNode == null || easingNode.isNull) "cubic-bezier(0.4, 0.0, 0.2, 1)" else easingNode.textValue()
                ?: throw IOException("JsonParser: Expected a string when parsing TransformAnimationOptions. Actual: $easingNode")
            return TransformAnimationOptions(durationMs = durationMs, easing = easing)
        }
    }

    /**
     * Easing is always written because it is never null, while durationMs is omitted when unset.
     */
    fun writeTo(generator: JsonGenerator) {
        if (this.durationMs != null) {
            generator.writeFieldName("durationMs")
            generator.writeNumber(this.durationMs)
        }
        generator.writeFieldName("easing")
        generator.writeString(this.easing)
    }
}
