/*
 * Holds a set of font family names, one required fallback plus optional cursive, fantasy,
 * monospace, sans-serif and serif entries, and maps it to and from JSON. writeJson always emits
 * all six fields, writing JSON null for any optional entry that is unset. fromJson reads the same
 * shape back and also tolerates optional fields that are absent altogether.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Only fallback lacks a default, so it is the one argument a caller must supply.
 */
public data class PublicationStyleFontDefaults(
  public val cursive: String? = null,
  public val fallback: String,
  public val fantasy: String? = null,
  public val monospace: String? = null,
  public val sansSerif: String? = null,
  public val serif: String? = null
) {
  /**
   * Emits fields only, so the caller opens and closes the surrounding object; field order is fixed
   * and alphabetical.
   */
  public fun writeJson(generator: JsonGenerator) {
    if (cursive != null) {
      generator.writeFieldName("cursive")
      generator.writeString(cursive)
    }
    else {
      generator.writeNullField("cursive")
    }

    generator.writeFieldName("fallback")
    generator.writeString(fallback)
    if (fantasy != null) {
      generator.writeFieldName("fantasy")
      generator.writeString(fantasy)
    }
    else {
      generator.writeNullField("fantasy")
    }

    if (monospace != null) {
      generator.writeFieldName("monospace")
      generator.writeString(monospace)
    }
    else {
      generator.writeNullField("monospace")
    }

    if (sansSerif != null) {
      generator.writeFieldName("sansSerif")
      generator.writeString(sansSerif)
    }
    else {
      generator.writeNullField("sansSerif")
    }

    if (serif != null) {
      generator.writeFieldName("serif")
      generator.writeString(serif)
    }
    else {
      generator.writeNullField("serif")
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): PublicationStyleFontDefaults {
      val cursiveNode = node.get("cursive")
      // Absent and explicit null both yield null; any other node goes through asText, so a number
      // such as 12 becomes the string '12'.
      val cursive = (if ((cursiveNode == null) || cursiveNode.isNull) null else cursiveNode.asText())
      // fallback is the only field whose absence is an error.
      val fallback = (node.get("fallback") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontDefaults: 'fallback'")).asText()
      val fantasyNode = node.get("fantasy")
      val fantasy = (if ((fantasyNode == null) || fantasyNode.isNull) null else fantasyNode.asText())
      val monospaceNode = node.get("monospace")
      val monospace = (if ((monospaceNode == null) || monospaceNode.isNull) null else monospaceNode.asText())
      val sansSerifNode = node.get("sansSerif")
      val sansSerif = (if ((sansSerifNode == null) || sansSerifNode.isNull) null else sansSerifNode.asText())
      val serifNode = node.get("serif")
      val serif = (if ((serifNode == null) || serifNode.isNull) null else serifNode.asText())

      return PublicationStyleFontDefaults(
        cursive = cursive,
        fallback = fallback,
        fantasy = fantasy,
        monospace = monospace,
        sansSerif = sansSerif,
        serif = serif
      )
    }
  }
}
