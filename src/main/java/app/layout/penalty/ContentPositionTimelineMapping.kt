package app.layout.penalty

import java.io.IOException
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Base for the four timeline kinds; each subclass fixes unit, so the written "unit" always matches
 * the subclass.
 */
sealed class ContentPositionTimelineMapping(
    val fetchWithLowPriority: Boolean,
    val serializedData: String?,
    val unit: ContentPositionTimelineUnit,
) {

    /**
     * Writes shared fields only; subclasses call this first, then add their own, and the caller
     * supplies the enclosing object.
     */
    open fun write(generator: g) {
        generator.B0("fetchWithLowPriority")
        generator.v0(fetchWithLowPriority)

        // serializedData is omitted when null; parsers read a missing value back as null.
        if (serializedData != null) {
            generator.B0("serializedData")

            generator.e1(serializedData)
        }

        generator.B0("unit")
        unit.writeTo(generator)
    }

    class PagesTimeline(fetchWithLowPriority: Boolean, serializedData: String?) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.PAGES
    ) {

        override fun write(generator: g) {
            super.write(generator)
        }

        companion object PagesTimelineParser {
            fun parse(node: q_2): PagesTimeline {
                // Missing fetchWithLowPriority defaults to false in every subclass parser.
                val fetchWithLowPriority = node.A("fetchWithLowPriority")?.j() ?: false
                val serializedData = node.A("serializedData")?.w()

                return PagesTimeline(
                    fetchWithLowPriority = fetchWithLowPriority,
                    serializedData = serializedData
                )
            }
        }
    }

    /**
     * Character timeline carries mapping options that default to all weights 50 and COLLAPSE when
     * absent.
     */
    class CharactersTimeline(
        fetchWithLowPriority: Boolean,
        serializedData: String?,
        val mappingOptions: EpubCharactersContentPositionTimelineMappingOptions
    ) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.CHARACTERS
    ) {

        /**
         * mappingOptions is always written, as a nested object, after the shared fields.
         */
        override fun write(generator: g) {
            super.write(generator)
            generator.B0("mappingOptions")
            generator.a1()

            mappingOptions.write(generator)

            generator.y0()
        }

        companion object CharactersTimelineParser {
            fun parse(node: q_2): CharactersTimeline {
                val fetchWithLowPriority = node.A("fetchWithLowPriority")?.j() ?: false
                val serializedData = node.A("serializedData")?.w()

                val mappingOptionsNode = node.A("mappingOptions");

                // An absent node gives defaults; a present non-object throws rather than being
                // ignored.
                val mappingOptions = if (mappingOptionsNode == null) EpubCharactersContentPositionTimelineMappingOptions() else {
                    if (mappingOptionsNode !is q_2) {
                        throw IOException("JsonParser: Expected an object when parsing EpubCharactersContentPositionTimelineMappingOptions. Actual: $mappingOptionsNode")
                    }

                    EpubCharactersContentPositionTimelineMappingOptions.parse(mappingOptionsNode)
                }

                return CharactersTimeline(
                    fetchWithLowPriority = fetchWithLowPriority,
                    serializedData = serializedData,
                    mappingOptions = mappingOptions
                )
            }
        }
    }

    /**
     * Word timeline reuses ElementWeightOptions as its mapping options.
     */
    class WordsTimeline(
        fetchWithLowPriority: Boolean,
        serializedData: String?,
        val mappingOptions: ElementWeightOptions
    ) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.WORDS
    ) {
        override fun write(generator: g) {
            super.write(generator)
            generator.B0("mappingOptions")
            generator.a1()

            mappingOptions.writeJson(generator)

            generator.y0()
        }

        companion object WordsTimelineParser {
            fun parse(node: q_2): WordsTimeline {
                val fetchWithLowPriority = node.A("fetchWithLowPriority")?.j() ?: false
                val serializedData = node.A("serializedData")?.w()

                val mappingOptionsNode = node.A("mappingOptions");

                // Same rule as for characters: absent means defaults, a non-object throws. The
                // error text names the words options type.
                val mappingOptions = if (mappingOptionsNode == null) ElementWeightOptions() else {
                    if (mappingOptionsNode !is q_2) {
                        throw IOException("JsonParser: Expected an object when parsing EpubWordsContentPositionTimelineMappingOptions. Actual: $mappingOptionsNode")
                    }

                    ElementWeightOptions.fromNode(mappingOptionsNode)
                }

                return WordsTimeline(
                    fetchWithLowPriority = fetchWithLowPriority,
                    serializedData = serializedData,
                    mappingOptions = mappingOptions
                )
            }
        }
    }

    /**
     * Document timeline has no options beyond the shared fields.
     */
    class DocumentsTimeline(
        fetchWithLowPriority: Boolean,
        serializedData: String?,
    ) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.DOCUMENTS
    ) {
        override fun write(generator: g) {
            super.write(generator)
        }

        companion object DocumentsTimelineParser {
            fun parse(node: q_2): DocumentsTimeline {
                val fetchWithLowPriority = node.A("fetchWithLowPriority")?.j() ?: false
                val serializedData = node.A("serializedData")?.w()

                return DocumentsTimeline(
                    fetchWithLowPriority = fetchWithLowPriority,
                    serializedData = serializedData
                )
            }
        }
    }
}
