package app.layout.penalty

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Every weight defaults to 10, both when constructed without arguments and when a key is absent
 * from the parsed node, so the two paths agree.
 */
class ElementWeightOptions(
  private val audioElementWeight: Int = 10,
  private val iframeElementWeight: Int = 10,
  private val imageElementWeight: Int = 10,
  private val videoElementWeight: Int = 10,
) {
  /**
   * Writes only field names and values; the caller must open and close the enclosing object around
   * this call.
   */
  fun writeJson(generator: g) {
    generator.B0("audioElementWeight")
    generator.G0(audioElementWeight)

    generator.B0("iframeElementWeight")
    generator.G0(iframeElementWeight)

    generator.B0("imageElementWeight")
    generator.G0(imageElementWeight)

    generator.B0("videoElementWeight")
    generator.G0(videoElementWeight)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ElementWeightOptions) return false
    if (audioElementWeight != other.audioElementWeight) return false
    if (iframeElementWeight != other.iframeElementWeight) return false
    if (imageElementWeight != other.imageElementWeight) return false
    return videoElementWeight == other.videoElementWeight
  }

  override fun hashCode(): Int {
    var result = audioElementWeight.hashCode()
    result = 31 * result + iframeElementWeight.hashCode()
    result = 31 * result + imageElementWeight.hashCode()
    result = 31 * result + videoElementWeight.hashCode()
    return result
  }

  /**
   * The label in this string differs from the class name, so log output will not show
   * ElementWeightOptions.
   */
  override fun toString(): String =
    "EpubWordsContentPositionTimelineMappingOptions(audioElementWeight=$audioElementWeight, iframeElementWeight=$iframeElementWeight, imageElementWeight=$imageElementWeight, videoElementWeight=$videoElementWeight)"

  companion object {
    fun fromNode(node: q_2): ElementWeightOptions {
      // A missing key falls back to 10 instead of failing, unlike the other option parsers here.
      val audioWeight = node.A("audioElementWeight")?.r() ?: 10

      val iframeWeight = node.A("iframeElementWeight")?.r() ?: 10

      val imageWeight = node.A("imageElementWeight")?.r() ?: 10

      val videoWeight = node.A("videoElementWeight")?.r() ?: 10

      return ElementWeightOptions(audioWeight, iframeWeight, imageWeight, videoWeight)
    }
  }
}
