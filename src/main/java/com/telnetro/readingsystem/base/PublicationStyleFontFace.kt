/*
 * Describes one font face, its family name, media type and source string, and converts it to and
 * from JSON; all three fields are required when reading, and a missing one raises an IOException.
 */
package com.telnetro.readingsystem.base

import app.cache.resource.MediaType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class PublicationStyleFontFace(
  public val family: String,
  public val mediaType: MediaType,
  public val src: String
) {
  public fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("family")
    generator.writeString(family)
    generator.writeFieldName("mediaType")
    // mediaType writes its own value through writeTo, with no enclosing object opened here, and
    // MediaType.parse reads it back in fromJson.
    mediaType.writeTo(generator)
    generator.writeFieldName("src")
    generator.writeString(src)
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): PublicationStyleFontFace {
      val family = (node.get("family") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'family'")).asText()
      val mediaType = MediaType.parse((node.get("mediaType") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'mediaType'")))
      val src = (node.get("src") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontFace: 'src'")).asText()

      return PublicationStyleFontFace(
        family = family,
        mediaType = mediaType,
        src = src
      )
    }
  }
}
