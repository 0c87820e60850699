/*
 * Describes one text-to-speech utterance, a character offset, a numeric id and its localizable
 * text, and converts it to and from JSON, requiring every field on the way in.
 */
package com.telnetro.readingsystem.base

import app.document.model.LocalizableString
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public data class TtsUtteranceData(
  public val charOffset: Int,
  public val id: Int,
  public val text: LocalizableString
) {
  public fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("charOffset")
    generator.writeNumber(charOffset)
    generator.writeFieldName("id")
    generator.writeNumber(id)
    generator.writeFieldName("text")
    // text is nested as its own object, so the start and end markers are written here around
    // LocalizableString.writeTo.
    generator.writeStartObject()
    text.writeTo(generator)
    generator.writeEndObject()
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): TtsUtteranceData {
      val charOffset = (node.get("charOffset") ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'charOffset'")).asInt()
      val id = (node.get("id") ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'id'")).asInt()
      // The reader mirrors that nesting: text must be a JSON object, and a string or other value
      // raises an IOException before LocalizableString.fromJson is called.
      val text = (node.get("text") ?: throw IOException("JsonParser: Property missing when parsing TtsUtteranceData: 'text'")).let {
          if (it is ObjectNode) {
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
