/*
 * Holds four integer weights and moves them to and from JSON, each under its own key; write adds
 * the four number fields to an object the caller has opened, and fromJson reads them back with the
 * same default of 50 that the constructor uses.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

public data class EpubCharacterPageCountEstimationOptions(
  val audioElementWeight: Int = 50,
  val iframeElementWeight: Int = 50,
  val imageElementWeight: Int = 50,
  val videoElementWeight: Int = 50
) {
  

  
  public fun write(generator: JsonGenerator) {
    generator.writeFieldName("audioElementWeight")
generator.writeNumber(audioElementWeight)

    generator.writeFieldName("iframeElementWeight")
generator.writeNumber(iframeElementWeight)

    generator.writeFieldName("imageElementWeight")
generator.writeNumber(imageElementWeight)

    generator.writeFieldName("videoElementWeight")
generator.writeNumber(videoElementWeight)

  }

  public companion object {
    public fun fromJson(node: ObjectNode): EpubCharacterPageCountEstimationOptions {
      
var audioElementWeight: Int? = null
var iframeElementWeight: Int? = null
var imageElementWeight: Int? = null
var videoElementWeight: Int? = null


      
      // Only an absent key falls back to 50; a key that is present but holds null or non-numeric
      // text reads as 0 through asInt, and these fallbacks must be kept in step with the
      // constructor defaults.
      audioElementWeight = (node.get("audioElementWeight")
?.asInt() ?: 50)


      
      iframeElementWeight = (node.get("iframeElementWeight")
?.asInt() ?: 50)


      
      imageElementWeight = (node.get("imageElementWeight")
?.asInt() ?: 50)


      
      videoElementWeight = (node.get("videoElementWeight")
?.asInt() ?: 50)


      return EpubCharacterPageCountEstimationOptions(
          audioElementWeight = audioElementWeight,
iframeElementWeight = iframeElementWeight,
imageElementWeight = imageElementWeight,
videoElementWeight = videoElementWeight
      )
    }
  }
}
