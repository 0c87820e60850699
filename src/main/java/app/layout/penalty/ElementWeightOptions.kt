/*
 * Holds four integer weights for audio, iframe, image and video elements, each defaulting to 10,
 * and reads and writes them as JSON fields. fromNode fills any missing key with the same default
 * of 10 that the constructor uses, so an empty object parses equal to ElementWeightOptions().
 * writeJson always emits all four fields and leaves the enclosing object to the caller.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

class ElementWeightOptions(
  private val audioElementWeight: Int = 10,
  private val iframeElementWeight: Int = 10,
  private val imageElementWeight: Int = 10,
  private val videoElementWeight: Int = 10,
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("audioElementWeight")
    generator.writeNumber(audioElementWeight)

    generator.writeFieldName("iframeElementWeight")
    generator.writeNumber(iframeElementWeight)

    generator.writeFieldName("imageElementWeight")
    generator.writeNumber(imageElementWeight)

    generator.writeFieldName("videoElementWeight")
    generator.writeNumber(videoElementWeight)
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

  override fun toString(): String =
    "EpubWordsContentPositionTimelineMappingOptions(audioElementWeight=$audioElementWeight, iframeElementWeight=$iframeElementWeight, imageElementWeight=$imageElementWeight, videoElementWeight=$videoElementWeight)"

  companion object {
    fun fromNode(node: ObjectNode): ElementWeightOptions {
      // A present key is coerced with asInt, so JSON null or non-numeric text yields 0, not the
      // default. Only an absent key falls back to 10.
      val audioWeight = node.get("audioElementWeight")?.asInt() ?: 10

      val iframeWeight = node.get("iframeElementWeight")?.asInt() ?: 10

      val imageWeight = node.get("imageElementWeight")?.asInt() ?: 10

      val videoWeight = node.get("videoElementWeight")?.asInt() ?: 10

      // The arguments are positional and must follow the constructor order audio, iframe, image,
      // video. Swapping two would silently exchange their weights.
      return ElementWeightOptions(audioWeight, iframeWeight, imageWeight, videoWeight)
    }
  }
}
