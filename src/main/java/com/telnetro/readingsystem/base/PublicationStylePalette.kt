package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Five string colour values, each required: parse throws if any of the five properties is absent,
 * and write always emits all five.
 */
data class PublicationStylePalette(
    val accent: String,
    val backgroundDark: String,
    val backgroundLight: String,
    val foregroundDark: String,
    val foregroundLight: String,
) {
    /**
     * Writes only field name/value pairs; the caller must open and close the enclosing object
     * around this call.
     */
    fun write(generator: g) {
        generator.B0("accent")
        generator.e1(this.accent)
        generator.B0("backgroundDark")
        generator.e1(this.backgroundDark)
        generator.B0("backgroundLight")
        generator.e1(this.backgroundLight)
        generator.B0("foregroundDark")
        generator.e1(this.foregroundDark)
        generator.B0("foregroundLight")
        generator.e1(this.foregroundLight)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): PublicationStylePalette {
            // A missing key throws IOException naming the property, so the error says which of the
            // five was absent.
            val accent = node.A("accent")?.let {
                it.w()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'accent'")

            val backgroundDark = node.A("backgroundDark")?.let {
                it.w()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundDark'")

            val backgroundLight = node.A("backgroundLight")?.let {
                it.w()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'backgroundLight'")

            val foregroundDark = node.A("foregroundDark")?.let {
                it.w()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundDark'")

            val foregroundLight = node.A("foregroundLight")?.let {
                it.w()
            } ?: throw IOException("JsonParser: Property missing when parsing PublicationStylePalette: 'foregroundLight'")

            return PublicationStylePalette(
                accent,
                backgroundDark,
                backgroundLight,
                foregroundDark,
                foregroundLight,
            )
        }
    }
}
