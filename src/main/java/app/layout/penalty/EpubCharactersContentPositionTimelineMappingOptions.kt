/*
 * Holds the options for the characters timeline, namely a weight for each of four element kinds
 * and a whitespace behaviour, and reads and writes them as JSON.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class EpubCharactersContentPositionTimelineMappingOptions(
    val audioElementWeight: Int = 50,
    val iframeElementWeight: Int = 50,
    val imageElementWeight: Int = 50,
    val videoElementWeight: Int = 50,
    val whitespaceBehaviour: EpubWhitespaceBehaviour = EpubWhitespaceBehaviour.COLLAPSE,
) {
    /**
     * Always writes all five fields, defaults included, as bare pairs inside an object the caller
     * has opened. The whitespace value is written by EpubWhitespaceBehaviour.write.
     */
    fun write(generator: JsonGenerator) {
        generator.writeFieldName("audioElementWeight")
        generator.writeNumber(audioElementWeight)
        generator.writeFieldName("iframeElementWeight")
        generator.writeNumber(iframeElementWeight)
        generator.writeFieldName("imageElementWeight")
        generator.writeNumber(imageElementWeight)
        generator.writeFieldName("videoElementWeight")
        generator.writeNumber(videoElementWeight)
        generator.writeFieldName("whitespaceBehaviour")
        whitespaceBehaviour.write(generator)
    }

    companion object EpubCharactersTimelineMappingOptionsParser {
        fun parse(node: ObjectNode): EpubCharactersContentPositionTimelineMappingOptions {
            // Each missing key falls back to the constructor's default, so parsing {} gives the
            // same result as the no-arg instance. Jackson's asInt yields 0 for a value it cannot
            // convert, so "abc" gives a weight of 0, not 50.
            val audioElementWeight = node.get("audioElementWeight")?.asInt() ?: 50;
            val iframeElementWeight = node.get("iframeElementWeight")?.asInt() ?: 50;
            val imageElementWeight = node.get("imageElementWeight")?.asInt() ?: 50;
            val videoElementWeight = node.get("videoElementWeight")?.asInt() ?: 50;
            // An unknown whitespace string throws IOException from EpubWhitespaceBehaviour.parse
            // instead of falling back to COLLAPSE.
            val whitespaceBehaviour = node.get("whitespaceBehaviour")?.let { it -> EpubWhitespaceBehaviour.parse(it) } ?: EpubWhitespaceBehaviour.COLLAPSE;

            return EpubCharactersContentPositionTimelineMappingOptions(
                audioElementWeight = audioElementWeight,
                iframeElementWeight = iframeElementWeight,
                imageElementWeight = imageElementWeight,
                videoElementWeight = videoElementWeight,
                whitespaceBehaviour = whitespaceBehaviour
            )
        }
    }
}
