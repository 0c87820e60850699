package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Defines a transform operation that can be applied to a container.
 */
data class TransformData(

    /**
     * The scale used when transforming the container.
     */
    val scale: Double,

    /**
     * The left-right translation used when transforming the container.
     */
    val x: Double,

    /**
     * The top-bottom translation used when transforming the container.
     */
    val y: Double,

    /**
     * A boolean indicating if an animation is currently playing on the transformed container.
     */
    val animating: Boolean = false,

    /**
     * A boolean indicating if the user is currently transforming the container using any user gesture.
     */
    val userGestureActive: Boolean = false,

    ) {
    companion object {
        fun fromJsonNode(node: ObjectNode): TransformData {
            // scale, x and y are required and throw when absent. A present non-numeric node gives
            // 0.0 from doubleValue() instead of failing.
            val scale = node["scale"]?.let {
                it.doubleValue()
            } ?: throw IOException("JsonParser: Property missing when parsing TransformData: 'scale'")
            val x = node["x"]?.let {
                it.doubleValue()
            } ?: throw IOException("JsonParser: Property missing when parsing TransformData: 'x'")
            val y = node["y"]?.let {
                it.doubleValue()
            } ?: throw IOException("JsonParser: Property missing when parsing TransformData: 'y'")
            // The flags default to false when absent, and booleanValue() also gives false for
            // non-boolean nodes.
            val animating = node["animating"]?.let {
                it.booleanValue()
            } ?: false
            val userGestureActive = node["userGestureActive"]?.let {
                it.booleanValue()
            } ?: false
            return TransformData(
                scale = scale,
                x = x,
                y = y,
                animating = animating,
                userGestureActive = userGestureActive,
            )
        }
    }

    /**
     * Every field is always written, including false flags, so the output is fully explicit, for
     * example {"scale":1.0,"x":0.0,"y":0.0,"animating":false,"userGestureActive":false} inside the
     * caller's braces.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("scale")
        generator.writeNumber(this.scale)
        generator.writeFieldName("x")
        generator.writeNumber(this.x)
        generator.writeFieldName("y")
        generator.writeNumber(this.y)
        generator.writeFieldName("animating")
        generator.writeBoolean(this.animating)
        generator.writeFieldName("userGestureActive")
        generator.writeBoolean(this.userGestureActive)
    }
}
