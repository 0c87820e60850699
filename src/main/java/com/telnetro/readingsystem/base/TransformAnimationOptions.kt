package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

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
            // Only a missing key falls back to the default easing. An explicit JSON null or
            // non-text value yields null from textValue() despite the non-null String type.
            val easingNode = node["easing"]
            val easing: String = if (easingNode == null) "cubic-bezier(0.4, 0.0, 0.2, 1)" else easingNode.textValue()
            return TransformAnimationOptions(durationMs = durationMs, easing = easing)
        }
    }

    /**
     * Easing is always written because it is never null, while durationMs is omitted when unset.
     */
    fun writeTo(generator: JsonGenerator) {
        if (this.durationMs != null) {
            val durationMsValue = this.durationMs
            generator.writeFieldName("durationMs")
            generator.writeNumber(durationMsValue)
        }
        val easingValue = this.easing
        generator.writeFieldName("easing")
        generator.writeString(easingValue)
    }
}
