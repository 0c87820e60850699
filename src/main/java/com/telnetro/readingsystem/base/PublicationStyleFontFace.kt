package com.telnetro.readingsystem.base

import app.cache.resource.MediaType
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * A font face declaration: family name, media type of the font resource and its source location,
 * all required.
 */
public data class PublicationStyleFontFace(
  public val family: String,
  public val mediaType: MediaType,
  public val src: String
) {
  public fun writeJson(generator: g) {
    generator.B0("family")
    generator.e1(family)
    generator.B0("mediaType")
    // The media type writes its own value after the key, so its format is set by MediaType rather
    // than here.
    mediaType.writeTo(generator)
    generator.B0("src")
    generator.e1(src)
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): PublicationStyleFontFace {
      // Each field is mandatory; parsing stops at the first missing one, checked in declaration
      // order.
      val family = (node.A("family") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'family'")).w()
      val mediaType = MediaType.parse((node.A("mediaType") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'mediaType'")))
      val src = (node.A("src") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'src'")).w()

      return PublicationStyleFontFace(
        family = family,
        mediaType = mediaType,
        src = src
      )
    }
  }
}
