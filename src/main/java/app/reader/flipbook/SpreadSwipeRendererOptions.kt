/*
 * Holds swipe options for two-page spreads and converts them to and from Jackson JSON. It follows
 * the same scheme as the single-page swipe options, but it has a margin between spreads and no
 * shadow field. writeTo emits every field in a fixed order into an object the caller has opened.
 * Parser.parse reads the fields back by key and gives each missing key the constructor's default.
 */
package app.reader.flipbook

import app.document.model.Axis
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * These defaults are repeated as fallbacks in parse: Axis.X, 24, 0.65, true, false and white. Both
 * places must change together, or a parsed object would differ from a constructed one.
 */
data class SpreadSwipeRendererOptions(
  val direction: Axis = Axis.X,
  val minMarginBetweenSpreads: Int = 24,
  val rubberBandElasticity: Double = 0.65,
  val useWindowDimensionsForPageContainers: Boolean = true,
  val animationDurationMs: Double? = null,
  val disableAnimations: Boolean = false,
  val goToAnimationDurationMs: Int? = null,
  val ignoreAspectRatio: Boolean = false,
  val pageBackgroundColor: String = "#ffffff",
) {

  // Writes the fields into the object the generator is currently in; absent durations are written as null.
  fun writeTo(generator: JsonGenerator) {
    generator.writeFieldName("direction")
    this.direction.writeTo(generator)

    generator.writeFieldName("minMarginBetweenSpreads")
    generator.writeNumber(this.minMarginBetweenSpreads)

    generator.writeFieldName("rubberBandElasticity")
    generator.writeNumber(this.rubberBandElasticity)

    generator.writeFieldName("useWindowDimensionsForPageContainers")
    generator.writeBoolean(this.useWindowDimensionsForPageContainers)

    if (this.animationDurationMs != null) {
      generator.writeFieldName("animationDurationMs")
      generator.writeNumber(this.animationDurationMs)
    } else {
      generator.writeNullField("animationDurationMs")
    }

    generator.writeFieldName("disableAnimations")
    generator.writeBoolean(this.disableAnimations)

    if (this.goToAnimationDurationMs != null) {
      generator.writeFieldName("goToAnimationDurationMs")
      generator.writeNumber(this.goToAnimationDurationMs)
    } else {
      generator.writeNullField("goToAnimationDurationMs")
    }

    generator.writeFieldName("ignoreAspectRatio")
    generator.writeBoolean(this.ignoreAspectRatio)

    generator.writeFieldName("pageBackgroundColor")
    generator.writeString(this.pageBackgroundColor)
  }

  companion object Parser {
    @Throws(IOException::class)
    fun parse(node: ObjectNode): SpreadSwipeRendererOptions {
      val direction: Axis = node.get("direction")?.let { n ->
        Axis.parse(n)
      } ?: Axis.X

      val minMarginBetweenSpreads: Int = node.get("minMarginBetweenSpreads")?.asInt() ?: 24

      // asDouble converts rather than validates. A string such as "0.4" yields 0.4, while a
      // non-numeric string yields 0.0 rather than the 0.65 default.
      val rubberBandElasticity: Double = node.get("rubberBandElasticity")?.asDouble() ?: 0.65

      val useWindowDimensionsForPageContainers: Boolean = node.get("useWindowDimensionsForPageContainers")?.asBoolean() ?: true

      // A JSON null duration, as writeTo emits for an absent one, is read back as null.
      val animationDurationMs: Double? = node.get("animationDurationMs")?.let { n ->
        if (n.isNull) null
        else n.asDouble()
      }

      val disableAnimations: Boolean = node.get("disableAnimations")?.asBoolean() ?: false

      // Same rule as animationDurationMs: a JSON null value is read back as null.
      val goToAnimationDurationMs: Int? = node.get("goToAnimationDurationMs")?.let { n ->
        if (n.isNull) null
        else n.asInt()
      }

      val ignoreAspectRatio: Boolean = node.get("ignoreAspectRatio")?.asBoolean() ?: false

      // Only a missing key yields the white default. A present value of any kind becomes text via
      // asText.
      val pageBackgroundColor: String = node.get("pageBackgroundColor").let { n ->
        if (n == null) "#ffffff" else n.asText()
      }

      // Arguments are positional and must match the constructor's parameter order. Swapping two
      // fields of the same type, such as the booleans, would compile but assign the wrong values.
      return SpreadSwipeRendererOptions(direction,
        minMarginBetweenSpreads,
        rubberBandElasticity,
        useWindowDimensionsForPageContainers,
        animationDurationMs,
        disableAnimations,
        goToAnimationDurationMs,
        ignoreAspectRatio,
        pageBackgroundColor)
    }
  }
}
