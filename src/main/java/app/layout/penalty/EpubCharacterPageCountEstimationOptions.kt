package app.layout.penalty

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * All four weights default to 50, matching the fallbacks in fromJson, so an empty object parses to
 * the default instance.
 */
public data class EpubCharacterPageCountEstimationOptions(
  val audioElementWeight: Int = 50,
  val iframeElementWeight: Int = 50,
  val imageElementWeight: Int = 50,
  val videoElementWeight: Int = 50
) {
  

  
  /**
   * Always writes every weight, including defaults, so output never depends on the defaults of
   * whoever reads it.
   */
  public fun write(generator: g) {
    generator.B0("audioElementWeight")
generator.G0(audioElementWeight)

    generator.B0("iframeElementWeight")
generator.G0(iframeElementWeight)

    generator.B0("imageElementWeight")
generator.G0(imageElementWeight)

    generator.B0("videoElementWeight")
generator.G0(videoElementWeight)

  }

  public companion object {
    public fun fromJson(node: q_2): EpubCharacterPageCountEstimationOptions {
      
var audioElementWeight: Int? = null
var iframeElementWeight: Int? = null
var imageElementWeight: Int? = null
var videoElementWeight: Int? = null


      
      // A missing weight becomes 50 rather than an error.
      audioElementWeight = (node.A("audioElementWeight")
?.r() ?: 50)


      
      iframeElementWeight = (node.A("iframeElementWeight")
?.r() ?: 50)


      
      imageElementWeight = (node.A("imageElementWeight")
?.r() ?: 50)


      
      videoElementWeight = (node.A("videoElementWeight")
?.r() ?: 50)


      return EpubCharacterPageCountEstimationOptions(
          audioElementWeight = audioElementWeight,
iframeElementWeight = iframeElementWeight,
imageElementWeight = imageElementWeight,
videoElementWeight = videoElementWeight
      )
    }
  }
}
