/*
 * Holds the limits and removal behavior for a reader view transform and converts them to and from
 * JSON. writeFields writes every field and puts JSON null for an unset offset or scale factor. The
 * parser treats null and an absent key alike, so unset values come back as null after a round
 * trip. The two offsets are nested Length objects, and the duration and navigation flag fall back
 * to the constructor defaults of 300 ms and true when their keys are missing.
 */
package com.telnetro.readingsystem.base

import app.document.model.Length
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class ReaderViewTransformManagerOptions(
    /**
     * The max horizontal pan offset, or null if not set.
     */
    private val maxPanOffsetHorizontal: Length? = null,
    /**
     * The max vertical pan offset, or null if not set.
     */
    private val maxPanOffsetVertical: Length? = null,
    /**
     * The max scale factor, or null if not set.
     */
    private val maxScaleFactor: Double? = null,
    /**
     * The duration in milliseconds of the animation when the transform is removed.
     */
    private val removeTransformAnimationDurationMs: Int = 300,
    /**
     * Whether the transform is removed on navigation. Defaults to true.
     */
    private val removeTransformOnNavigation: Boolean = true,
) {
    /**
     * Only the fields are written; the caller supplies the enclosing object.
     */
    fun writeFields(generator: JsonGenerator): Unit = run {
        // Each Length is framed by start and end object markers around its writeTo output, which
        // matches the ObjectNode check in parse.
        if (this.maxPanOffsetHorizontal != null) {
            generator.writeFieldName("maxPanOffsetHorizontal")
            generator.writeStartObject()
            this.maxPanOffsetHorizontal.writeTo(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("maxPanOffsetHorizontal")
        }
        if (this.maxPanOffsetVertical != null) {
            generator.writeFieldName("maxPanOffsetVertical")
            generator.writeStartObject()
            this.maxPanOffsetVertical.writeTo(generator)
            generator.writeEndObject()
        } else {
            generator.writeNullField("maxPanOffsetVertical")
        }
        if (this.maxScaleFactor != null) {
            generator.writeFieldName("maxScaleFactor")
            generator.writeNumber(this.maxScaleFactor)
        } else {
            generator.writeNullField("maxScaleFactor")
        }
        generator.writeFieldName("removeTransformAnimationDurationMs")
        generator.writeNumber(this.removeTransformAnimationDurationMs)
        generator.writeFieldName("removeTransformOnNavigation")
        generator.writeBoolean(this.removeTransformOnNavigation)
    }

    companion object ReaderViewTransformManagerOptionsParser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ReaderViewTransformManagerOptions {
            // takeUnless turns an explicit null into Kotlin null before the object check, so null
            // means unset, while a string or number still throws.
            val maxPanOffsetHorizontal = node.get("maxPanOffsetHorizontal")
                ?.takeUnless { it.isNull }
                ?.also { if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") }
                ?.let { it as ObjectNode }
                ?.let(Length.Companion::fromJson)
            val maxPanOffsetVertical = node.get("maxPanOffsetVertical")
                ?.takeUnless { it.isNull }
                ?.also { if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") }
                ?.let { it as ObjectNode }
                ?.let(Length.Companion::fromJson)
            // asDouble also accepts numeric text, so "2.5" gives 2.5.
            val maxScaleFactor = node.get("maxScaleFactor")?.takeUnless { it.isNull }?.asDouble()
            // Only an absent key gives 300; a key holding JSON null reaches asInt and yields 0,
            // and removeTransformOnNavigation likewise yields false for null.
            val removeTransformAnimationDurationMs = node.get("removeTransformAnimationDurationMs")?.asInt()
                ?: 300
            val removeTransformOnNavigation = node.get("removeTransformOnNavigation")?.asBoolean()
                ?: true
            return ReaderViewTransformManagerOptions(
                maxPanOffsetHorizontal,
                maxPanOffsetVertical,
                maxScaleFactor,
                removeTransformAnimationDurationMs,
                removeTransformOnNavigation,
            )
        }
    }
}
