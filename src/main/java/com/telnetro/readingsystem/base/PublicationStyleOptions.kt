/*
 * Serializes and parses a set of publication styling options as fields of a JSON object through
 * Jackson. writeJson emits the fields into an object the caller has already opened, and hands each
 * nested option type to its own writer. Parser.parse reads the fields back from an ObjectNode.
 * Every field is optional on input: a missing key falls back to the constructor default, and a
 * nested option that is present but not an object throws an IOException.
 */
package com.telnetro.readingsystem.base

import app.document.model.RectMargins
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class PublicationStyleOptions(
  private val defaultFontFamily: DefaultFontFamily = DefaultFontFamily.SERIF,
  private val fontSet: PublicationStyleFontSet? = null,
  private val fontSizeScaleFactor: Double = 1.0,
  private val lineHeightScaleFactor: Double = 1.0,
  val pageMargins: RectMargins? = null,
  private val palette: PublicationStylePalette? = null,
  private val textAlignment: PublicationStyleTextAlignmentOptions? = null,
) {
  /**
   * Writes fields only, so the caller must open and close the surrounding object; fontSet, palette
   * and textAlignment are written as explicit nulls when absent, while pageMargins is left out
   * entirely.
   */
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("defaultFontFamily")
    // defaultFontFamily writes its own value after the field name, unlike the nested objects
    // below, which this method wraps in start and end object calls.
    defaultFontFamily.writeJson(generator)
    if (fontSet != null) {
      generator.writeFieldName("fontSet")
      generator.writeStartObject()
      fontSet.writeJson(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("fontSet")
    }
    generator.writeNumberField("fontSizeScaleFactor", fontSizeScaleFactor)
    generator.writeNumberField("lineHeightScaleFactor", lineHeightScaleFactor)
    // Skipped when null rather than written as null, matching parse, which accepts only a missing
    // key or an object for pageMargins.
    if (pageMargins != null) {
      generator.writeFieldName("pageMargins")
      generator.writeStartObject()
      pageMargins.write(generator)
      generator.writeEndObject()
    }
    if (palette != null) {
      generator.writeFieldName("palette")
      generator.writeStartObject()
      palette.write(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("palette")
    }
    if (textAlignment != null) {
      generator.writeFieldName("textAlignment")
      generator.writeStartObject()
      textAlignment.write(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("textAlignment")
    }
  }

  companion object Parser {
    /**
     * Reads each field by name, so key order does not matter and unknown keys are ignored.
     */
    fun parse(node: ObjectNode): PublicationStyleOptions {
      val defaultFontFamily =
        run {
          val child = node.get("defaultFontFamily")
          // A missing key gives SERIF; a present key, even JSON null, is handed to
          // DefaultFontFamily.parse.
          child?.let { DefaultFontFamily.parse(it) } ?: DefaultFontFamily.SERIF
        }
      val fontSet =
        run {
          val child = node.get("fontSet")
          child?.let {
            // An explicit JSON null and a missing key both yield null; any other non-object value
            // throws.
            if (it.isNull) {
              null
            } else {
              run {
                if (it is ObjectNode) {
                  PublicationStyleFontSet.parse(it)
                } else {
                  throw IOException("JsonParser: Expected an object when parsing PublicationStyleFontSet. Actual: $it")
                }
              }
            }
          }
        }
      val fontSizeScaleFactor =
        run {
          val child = node.get("fontSizeScaleFactor")
          // Only a missing key yields 1.0; a present non-numeric value, JSON null included, gives
          // Jackson's doubleValue result of 0.0, so "fontSizeScaleFactor": "2" parses as 0.0.
          child?.doubleValue() ?: 1.0
        }
      val lineHeightScaleFactor =
        run {
          val child = node.get("lineHeightScaleFactor")
          child?.doubleValue() ?: 1.0
        }
      val pageMargins =
        run {
          val child = node.get("pageMargins")
          child?.let {
            run {
              if (it is ObjectNode) {
                RectMargins.parse(it)
              } else {
                throw IOException("JsonParser: Expected an object when parsing RectMargins. Actual: $it")
              }
            }
          }
        }
      val palette =
        run {
          val child = node.get("palette")
          child?.let {
            if (it.isNull) {
              null
            } else {
              run {
                if (it is ObjectNode) {
                  PublicationStylePalette.parse(it)
                } else {
                  throw IOException("JsonParser: Expected an object when parsing PublicationStylePalette. Actual: $it")
                }
              }
            }
          }
        }
      val textAlignment =
        run {
          val child = node.get("textAlignment")
          child?.let {
            if (it.isNull) {
              null
            } else {
              run {
                if (it is ObjectNode) {
                  // Text alignment is built with fromJson rather than parse.
                  PublicationStyleTextAlignmentOptions.fromJson(it)
                } else {
                  throw IOException("JsonParser: Expected an object when parsing PublicationStyleTextAlignmentOptions. Actual: $it")
                }
              }
            }
          }
        }
      return PublicationStyleOptions(
        defaultFontFamily = defaultFontFamily,
        fontSet = fontSet,
        fontSizeScaleFactor = fontSizeScaleFactor,
        lineHeightScaleFactor = lineHeightScaleFactor,
        pageMargins = pageMargins,
        palette = palette,
        textAlignment = textAlignment,
      )
    }
  }
}
