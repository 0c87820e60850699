package app.reader.flipbook

import app.document.model.Axis
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Options for the spread swipe renderer; like the single-page options but with spread margins and
 * no shadow flag.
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
  fun writeTo(generator: g) {
    generator.B0("direction")
    this.direction.writeTo(generator)

    generator.B0("minMarginBetweenSpreads")
    generator.G0(this.minMarginBetweenSpreads)

    generator.B0("rubberBandElasticity")
    generator.E0(this.rubberBandElasticity)

    generator.B0("useWindowDimensionsForPageContainers")
    generator.v0(this.useWindowDimensionsForPageContainers)

    // Null durations are written as explicit null fields instead of being left out.
    if (this.animationDurationMs != null) {
      generator.B0("animationDurationMs")
      generator.E0(this.animationDurationMs)
    } else {
      generator.D0("animationDurationMs")
    }

    generator.B0("disableAnimations")
    generator.v0(this.disableAnimations)

    if (this.goToAnimationDurationMs != null) {
      generator.B0("goToAnimationDurationMs")
      generator.G0(this.goToAnimationDurationMs)
    } else {
      generator.D0("goToAnimationDurationMs")
    }

    generator.B0("ignoreAspectRatio")
    generator.v0(this.ignoreAspectRatio)

    generator.B0("pageBackgroundColor")
    generator.e1(this.pageBackgroundColor)
  }

  companion object Parser {
    @Throws(IOException::class)
    fun parse(node: q_2): SpreadSwipeRendererOptions {
      // A missing direction falls back to X, the constructor default.
      val direction: Axis = node.A("direction")?.let { n ->
        Axis.parse(n)
      } ?: Axis.X

      // Missing numbers take the constructor defaults, 24 and 0.65, so a default instance survives
      // a round trip.
      val minMarginBetweenSpreads: Int = node.A("minMarginBetweenSpreads")?.r() ?: 24

      val rubberBandElasticity: Double = node.A("rubberBandElasticity")?.l() ?: 0.65

      val useWindowDimensionsForPageContainers: Boolean = node.A("useWindowDimensionsForPageContainers")?.j() ?: true

      // A JSON null duration, as writeTo emits for an absent one, is read back as null.
      val animationDurationMs: Double? = node.A("animationDurationMs")?.let { n ->
        if (n.E()) null
        else n.l()
      }

      val disableAnimations: Boolean = node.A("disableAnimations")?.j() ?: false

      // Same rule as animationDurationMs: a JSON null value is read back as null.
      val goToAnimationDurationMs: Int? = node.A("goToAnimationDurationMs")?.let { n ->
        if (n.E()) null
        else n.r()
      }

      val ignoreAspectRatio: Boolean = node.A("ignoreAspectRatio")?.j() ?: false

      val pageBackgroundColor: String = node.A("pageBackgroundColor").let { n ->
        if (n == null) "#ffffff" else n.w()
      }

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
