package com.telnetro.readingsystem.base

import app.document.model.LocalizableString
import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

public data class TtsUtteranceData(
  public val charOffset: Int,
  public val id: Int,
  public val text: LocalizableString
) {
  /**
   * Text is nested as its own object; the start and end calls around writeTo must stay paired or
   * the output is left unbalanced.
   */
  public fun writeJson(generator: g) {
    generator.B0("charOffset")
    generator.G0(charOffset)
    generator.B0("id")
    generator.G0(id)
    generator.B0("text")
    generator.a1()
    text.writeTo(generator)
    generator.y0()
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): TtsUtteranceData {
      // All three fields are mandatory; any missing one aborts with an IOException naming the
      // field.
      val charOffset = (node.A("charOffset") ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'charOffset'")).r()
      val id = (node.A("id") ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'id'")).r()
      val text = (node.A("text") ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'text'")).let {
          // Text must be a JSON object; a string or number is rejected rather than coerced.
          if (it is q_2) {
            LocalizableString.fromJson(it)
          }
          else {
            throw IOException("JsonParser: Expected an object when parsing LocalizableString. Actual: $it")
          }
        }

      return TtsUtteranceData(
        charOffset = charOffset,
        id = id,
        text = text
      )
    }
  }
}
