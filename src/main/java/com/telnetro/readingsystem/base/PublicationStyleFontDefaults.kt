package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Font-family defaults for a publication style; only fallback is required, every generic family
 * may be absent.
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
   * Writes fields into an already open object, so the caller must open and close it. Absent
   * families are written as explicit nulls, not omitted, so every key always appears.
   */
  public fun writeJson(generator: g) {
    if (cursive != null) {
      generator.B0("cursive")
      generator.e1(cursive)
    }
    else {
      generator.D0("cursive")
    }

    generator.B0("fallback")
    generator.e1(fallback)
    if (fantasy != null) {
      generator.B0("fantasy")
      generator.e1(fantasy)
    }
    else {
      generator.D0("fantasy")
    }

    if (monospace != null) {
      generator.B0("monospace")
      generator.e1(monospace)
    }
    else {
      generator.D0("monospace")
    }

    if (sansSerif != null) {
      generator.B0("sansSerif")
      generator.e1(sansSerif)
    }
    else {
      generator.D0("sansSerif")
    }

    if (serif != null) {
      generator.B0("serif")
      generator.e1(serif)
    }
    else {
      generator.D0("serif")
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): PublicationStyleFontDefaults {
      val cursiveNode = node.A("cursive")
      val cursive = (if ((cursiveNode == null) || cursiveNode.E()) null else cursiveNode.w())
      // Fallback is the only mandatory key; a missing one aborts parsing, while the other families
      // treat a missing key and a JSON null the same way.
      val fallback = (node.A("fallback") ?: throw IOException("JsonParser: Property missing when parsing PublicationStyleFontDefaults: 'fallback'")).w()
      val fantasyNode = node.A("fantasy")
      val fantasy = (if ((fantasyNode == null) || fantasyNode.E()) null else fantasyNode.w())
      val monospaceNode = node.A("monospace")
      val monospace = (if ((monospaceNode == null) || monospaceNode.E()) null else monospaceNode.w())
      val sansSerifNode = node.A("sansSerif")
      val sansSerif = (if ((sansSerifNode == null) || sansSerifNode.E()) null else sansSerifNode.w())
      val serifNode = node.A("serif")
      val serif = (if ((serifNode == null) || serifNode.E()) null else serifNode.w())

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
