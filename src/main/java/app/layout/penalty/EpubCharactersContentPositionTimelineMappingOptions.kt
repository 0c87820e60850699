package app.layout.penalty

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Each element weight defaults to 50 and whitespace to COLLAPSE, both here and in parse, so absent
 * properties read back as these values.
 */
data class EpubCharactersContentPositionTimelineMappingOptions(
    val audioElementWeight: Int = 50,
    val iframeElementWeight: Int = 50,
    val imageElementWeight: Int = 50,
    val videoElementWeight: Int = 50,
    val whitespaceBehaviour: EpubWhitespaceBehaviour = EpubWhitespaceBehaviour.COLLAPSE,
) {
    /**
     * Emits fields only; the caller opens and closes the surrounding object. All five fields are
     * always written, defaults included.
     */
    fun write(generator: g) {
        generator.B0("audioElementWeight")
        generator.G0(audioElementWeight)
        generator.B0("iframeElementWeight")
        generator.G0(iframeElementWeight)
        generator.B0("imageElementWeight")
        generator.G0(imageElementWeight)
        generator.B0("videoElementWeight")
        generator.G0(videoElementWeight)
        generator.B0("whitespaceBehaviour")
        whitespaceBehaviour.write(generator)
    }

    companion object EpubCharactersTimelineMappingOptionsParser {
        fun parse(node: q_2): EpubCharactersContentPositionTimelineMappingOptions {
            // A missing property falls back to 50, matching the constructor default; the trailing
            // semicolons are harmless in Kotlin.
            val audioElementWeight = node.A("audioElementWeight")?.r() ?: 50;
            val iframeElementWeight = node.A("iframeElementWeight")?.r() ?: 50;
            val imageElementWeight = node.A("imageElementWeight")?.r() ?: 50;
            val videoElementWeight = node.A("videoElementWeight")?.r() ?: 50;
            // Only a present value is handed to the enum parser, which throws on an unknown
            // string; absence falls back to COLLAPSE.
            val whitespaceBehaviour = node.A("whitespaceBehaviour")?.let { it -> EpubWhitespaceBehaviour.parse(it) } ?: EpubWhitespaceBehaviour.COLLAPSE;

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
