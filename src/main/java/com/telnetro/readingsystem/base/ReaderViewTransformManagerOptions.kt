package com.telnetro.readingsystem.base

import app.document.model.Length
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q
import o.c.a.b.*
import o.c.a.c.*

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
     * Null optional fields are written as explicit JSON nulls, never left out, so parse reads them
     * back as null.
     */
    fun writeFields(generator: g): Unit = run {
        if (this.maxPanOffsetHorizontal != null) {
            generator.B0("maxPanOffsetHorizontal")
            generator.a1()
            this.maxPanOffsetHorizontal.writeTo(generator)
            generator.y0()
        } else {
            generator.D0("maxPanOffsetHorizontal")
        }
        if (this.maxPanOffsetVertical != null) {
            generator.B0("maxPanOffsetVertical")
            generator.a1()
            this.maxPanOffsetVertical.writeTo(generator)
            generator.y0()
        } else {
            generator.D0("maxPanOffsetVertical")
        }
        if (this.maxScaleFactor != null) {
            generator.B0("maxScaleFactor")
            generator.E0(this.maxScaleFactor)
        } else {
            generator.D0("maxScaleFactor")
        }
        // The duration and the flag are never null, so they are always written.
        generator.B0("removeTransformAnimationDurationMs")
        generator.G0(this.removeTransformAnimationDurationMs)
        generator.B0("removeTransformOnNavigation")
        generator.v0(this.removeTransformOnNavigation)
    }

    companion object ReaderViewTransformManagerOptionsParser {
        @Throws(IOException::class)
        fun parse(node: q): ReaderViewTransformManagerOptions {
            // An explicit JSON null is treated the same as an absent key, and both give a null
            // offset.
            val maxPanOffsetHorizontal = node.A("maxPanOffsetHorizontal")
                ?.takeUnless { it.E() }
                ?.also { if (it !is q) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") }
                ?.let { it as q }
                ?.let(Length.Companion::fromJson)
            val maxPanOffsetVertical = node.A("maxPanOffsetVertical")
                ?.takeUnless { it.E() }
                ?.also { if (it !is q) throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") }
                ?.let { it as q }
                ?.let(Length.Companion::fromJson)
            val maxScaleFactor = node.A("maxScaleFactor")?.takeUnless { it.E() }?.l()
            // When absent, these fall back to the same defaults as the constructor: 300 ms and
            // true.
            val removeTransformAnimationDurationMs = node.A("removeTransformAnimationDurationMs")?.r()
                ?: 300
            val removeTransformOnNavigation = node.A("removeTransformOnNavigation")?.j()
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
