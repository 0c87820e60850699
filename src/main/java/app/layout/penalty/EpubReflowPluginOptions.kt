/*
 * Holds the full set of reflow penalty options and converts it to and from Jackson JSON. The
 * caller opens an object before calling write, which then emits one field per option. The
 * companion parse rebuilds an instance from an ObjectNode and uses defaults for absent properties.
 * Each nested option is read and written by its own type's parser and writer, so this class only
 * controls field names, object wrapping and null handling. Only cssForcedPageBreak is
 * non-nullable; every other option stays null when it is not configured.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Only cssForcedPageBreak has a non-null default of true. As a result, EpubReflowPluginOptions()
 * equals what parse returns for an empty object {}: true plus ten nulls.
 */
data class EpubReflowPluginOptions(
  val cssForcedPageBreak: Boolean = true,
  val customCssValuePenalizer: CustomCssValuePenalizerOptions? = null,
  val customElementPenalizer: CustomElementPenalizerOptions? = null,
  val customForcedPageBreak: CustomForcedPageBreakOptions? = null,
  val floatingOrphanPenalizer: FloatingOrphanPenalizerOptions? = null,
  val fragmentableElements: FragmentableElementsOptions? = null,
  val listBreak: ListBreakOptions? = null,
  val mediaShrink: MediaShrinkReflowPluginOptions? = null,
  val orphanTextPattern: OrphanTextPatternOptions? = null,
  val unforcedTextBreak: UnforcedTextBreakOptions? = null,
  val verticalWhitespacePenalizer: VerticalWhitespacePenalizerOptions? = null,
) {
  /**
   * Emits field/value pairs without its own start or end object, so the generator must already be
   * inside an object. Each nested option gets its own object, which it fills through its own
   * method (write, writeJson or writeTo, depending on the type).
   */
  fun write(generator: JsonGenerator) {
    // This field is written on every call, even at its default of true.
    generator.writeFieldName("cssForcedPageBreak")
    generator.writeBoolean(cssForcedPageBreak)
    if (customCssValuePenalizer != null) {
      generator.writeFieldName("customCssValuePenalizer")
      generator.writeStartObject()
      customCssValuePenalizer.write(generator)
      generator.writeEndObject()
    }
    // An unset option here, as in most branches, is simply left out of the output.
    if (customElementPenalizer != null) {
      generator.writeFieldName("customElementPenalizer")
      generator.writeStartObject()
      customElementPenalizer.writeJson(generator)
      generator.writeEndObject()
    }
    // Unlike the two options above, an unset value here is written as an explicit JSON null. The
    // same happens for floatingOrphanPenalizer and orphanTextPattern.
    if (customForcedPageBreak != null) {
      generator.writeFieldName("customForcedPageBreak")
      generator.writeStartObject()
      customForcedPageBreak.write(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("customForcedPageBreak")
    }
    if (floatingOrphanPenalizer != null) {
      generator.writeFieldName("floatingOrphanPenalizer")
      generator.writeStartObject()
      floatingOrphanPenalizer.writeJson(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("floatingOrphanPenalizer")
    }
    if (fragmentableElements != null) {
      generator.writeFieldName("fragmentableElements")
      generator.writeStartObject()
      fragmentableElements.write(generator)
      generator.writeEndObject()
    }
    if (listBreak != null) {
      generator.writeFieldName("listBreak")
      generator.writeStartObject()
      listBreak.write(generator)
      generator.writeEndObject()
    }
    if (mediaShrink != null) {
      generator.writeFieldName("mediaShrink")
      generator.writeStartObject()
      mediaShrink.write(generator)
      generator.writeEndObject()
    }
    if (orphanTextPattern != null) {
      generator.writeFieldName("orphanTextPattern")
      generator.writeStartObject()
      orphanTextPattern.write(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("orphanTextPattern")
    }
    if (unforcedTextBreak != null) {
      generator.writeFieldName("unforcedTextBreak")
      generator.writeStartObject()
      unforcedTextBreak.write(generator)
      generator.writeEndObject()
    }
    if (verticalWhitespacePenalizer != null) {
      generator.writeFieldName("verticalWhitespacePenalizer")
      generator.writeStartObject()
      verticalWhitespacePenalizer.writeTo(generator)
      generator.writeEndObject()
    }
  }

  companion object EpubReflowPluginOptionsParser {
    /**
     * Properties are read independently, so the order of these steps does not affect the result.
     * Any present value of the wrong JSON type makes the whole parse fail with an IOException that
     * names the expected type.
     */
    @Throws(IOException::class)
    fun parse(node: ObjectNode): EpubReflowPluginOptions {
      // Only an absent property falls back to true. A present value goes through Jackson's
      // asBoolean coercion instead.
      val cssForcedPageBreak = node.get("cssForcedPageBreak")?.asBoolean() ?: true

      // There is no isNull filter here, so "customCssValuePenalizer": null reaches the type check
      // and throws, because a JSON null node is not an ObjectNode. The same holds for every
      // property parsed without takeIf.
      val customCssValuePenalizer = node.get("customCssValuePenalizer")?.let {
        if (it is ObjectNode) {
          CustomCssValuePenalizerOptions.parse(it)
        } else {
          throw IOException("JsonParser: Expected an object when parsing CustomCssValuePenalizerOptions. Actual: $it")
        }
      }

      val customElementPenalizer = node.get("customElementPenalizer")?.let {
        if (it is ObjectNode) {
          CustomElementPenalizerOptions.fromNode(it)
        } else {
          throw IOException("JsonParser: Expected an object when parsing CustomElementPenalizerOptions. Actual: $it")
        }
      }

      // An explicit JSON null is treated like a missing property here
      val customForcedPageBreak = node.get("customForcedPageBreak")
        ?.takeIf { !it.isNull() }
        ?.let {
          if (it is ObjectNode) {
            CustomForcedPageBreakOptions.fromJson(it)
          } else {
            throw IOException("JsonParser: Expected an object when parsing CustomForcedPageBreakOptions. Actual: $it")
          }
        }

      val floatingOrphanPenalizer = node.get("floatingOrphanPenalizer")
        ?.takeIf { !it.isNull() }
        ?.let {
          if (it is ObjectNode) {
            FloatingOrphanPenalizerOptions.fromNode(it)
          } else {
            throw IOException("JsonParser: Expected an object when parsing FloatingOrphanPenalizerOptions. Actual: $it")
          }
        }

      val fragmentableElements = node.get("fragmentableElements")?.let {
        if (it is ObjectNode) {
          FragmentableElementsOptions.fromJson(it)
        } else {
          throw IOException("JsonParser: Expected an object when parsing FragmentableElementsOptions. Actual: $it")
        }
      }

      val listBreak = node.get("listBreak")?.let {
        if (it is ObjectNode) {
          ListBreakOptions.fromJson(it)
        } else {
          throw IOException("JsonParser: Expected an object when parsing ListBreakOptions. Actual: $it")
        }
      }

      val mediaShrink = node.get("mediaShrink")?.let {
        if (it is ObjectNode) {
          MediaShrinkReflowPluginOptions.fromJson(it)
        } else {
          throw IOException("JsonParser: Expected an object when parsing MediaShrinkReflowPluginOptions. Actual: $it")
        }
      }

      // The three properties filtered with takeIf are exactly the three that write emits as null.
      // This lets the nulls produced by write read back as null instead of throwing.
      val orphanTextPattern = node.get("orphanTextPattern")
        ?.takeIf { !it.isNull() }
        ?.let {
          if (it is ObjectNode) {
            OrphanTextPatternOptions.parse(it)
          } else {
            throw IOException("JsonParser: Expected an object when parsing OrphanTextPatternOptions. Actual: $it")
          }
        }

      val unforcedTextBreak = node.get("unforcedTextBreak")?.let {
        if (it is ObjectNode) {
          UnforcedTextBreakOptions.parse(it)
        } else {
          throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptions. Actual: $it")
        }
      }

      val verticalWhitespacePenalizer = node.get("verticalWhitespacePenalizer")?.let {
        if (it is ObjectNode) {
          VerticalWhitespacePenalizerOptions.fromJson(it)
        } else {
          throw IOException("JsonParser: Expected an object when parsing VerticalWhitespacePenalizerOptions. Actual: $it")
        }
      }

      // Absent properties leave their fields null, so the result records exactly which options the
      // JSON configured.
      return EpubReflowPluginOptions(
        cssForcedPageBreak = cssForcedPageBreak,
        customCssValuePenalizer = customCssValuePenalizer,
        customElementPenalizer = customElementPenalizer,
        customForcedPageBreak = customForcedPageBreak,
        floatingOrphanPenalizer = floatingOrphanPenalizer,
        fragmentableElements = fragmentableElements,
        listBreak = listBreak,
        mediaShrink = mediaShrink,
        orphanTextPattern = orphanTextPattern,
        unforcedTextBreak = unforcedTextBreak,
        verticalWhitespacePenalizer = verticalWhitespacePenalizer
      )
    }
  }
}
