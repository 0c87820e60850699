/*
 * Holds swipe options for single pages and converts them to and from Jackson JSON. writeTo streams
 * every field in a fixed order into an object the caller has opened. Direction is written by
 * Axis.writeTo and read back by Axis.parse. Parser.parse looks keys up by name, so field order on
 * input does not matter. Each missing key takes the same default as the constructor, so a default
 * changed in one place must be changed in the other.
 */
package app.reader.flipbook

import app.document.model.Axis
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The two duration fields are the only nullable ones. Null is written as a JSON null and read back
 * as null, so an absent duration survives a round trip.
 */
data class SinglePageSwipeRendererOptions(
  val direction: Axis = Axis.X,
  val minMarginBetweenPages: Int = 24,
  val rubberBandElasticity: Double = 0.65,
  val showPageBackgroundShadow: Boolean = false,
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

    generator.writeFieldName("minMarginBetweenPages")
    generator.writeNumber(this.minMarginBetweenPages)

    generator.writeFieldName("rubberBandElasticity")
    generator.writeNumber(this.rubberBandElasticity)

    generator.writeFieldName("showPageBackgroundShadow")
    generator.writeBoolean(this.showPageBackgroundShadow)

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
    fun parse(node: ObjectNode): SinglePageSwipeRendererOptions {
      // A present direction is handed to Axis.parse unchanged. Only a missing key falls back to
      // Axis.X.
      val direction: Axis = node.get("direction")?.let { n ->
        Axis.parse(n)
      } ?: Axis.X

      // asInt and asBoolean coerce rather than reject. A present value of the wrong kind yields
      // the Jackson fallback of 0 or false instead of the default here. For example,
      // {"minMarginBetweenPages": "x"} gives 0, not 24.
      val minMarginBetweenPages: Int = node.get("minMarginBetweenPages")?.asInt() ?: 24

      val rubberBandElasticity: Double = node.get("rubberBandElasticity")?.asDouble() ?: 0.65

      val showPageBackgroundShadow: Boolean = node.get("showPageBackgroundShadow")?.asBoolean() ?: false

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

      val pageBackgroundColor: String = node.get("pageBackgroundColor").let { n ->
        if (n == null) "#ffffff" else n.asText()
      }

      // Arguments are positional, so they must follow the constructor's parameter order. A field
      // inserted in the class must be inserted here at the same spot.
      return SinglePageSwipeRendererOptions(direction,
        minMarginBetweenPages,
        rubberBandElasticity,
        showPageBackgroundShadow,
        useWindowDimensionsForPageContainers,
        animationDurationMs,
        disableAnimations,
        goToAnimationDurationMs,
        ignoreAspectRatio,
        pageBackgroundColor)
    }
  }
}
