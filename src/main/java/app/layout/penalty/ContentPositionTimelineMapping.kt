/*
 * Models four kinds of content-position timeline mapping as a sealed hierarchy and converts each
 * one to and from Jackson JSON. Every variant shares the low-priority flag, the optional
 * serialized data and a unit that its subclass fixes. The base write emits those three fields, and
 * the CharactersTimeline and WordsTimeline variants then append a nested mappingOptions object.
 * Each companion parse reads an already-parsed ObjectNode and never reads a unit field, so the
 * caller must choose the matching subclass parser. write emits bare fields only, so callers open
 * and close the enclosing object around it.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import com.telnetro.readingsystem.base.ContentPositionTimelineUnit

sealed class ContentPositionTimelineMapping(
    val fetchWithLowPriority: Boolean,
    val serializedData: String?,
    val unit: ContentPositionTimelineUnit,
) {

    /**
     * Writes field name and value pairs into an object the caller has already started, without
     * calling writeStartObject or writeEndObject itself. Field order is fixed:
     * fetchWithLowPriority first, then serializedData only when it is non-null, then unit.
     */
    open fun write(generator: JsonGenerator) {
        generator.writeFieldName("fetchWithLowPriority")
        generator.writeBoolean(fetchWithLowPriority)

        // A null serializedData is left out rather than written as JSON null, and parse turns a
        // missing key back into null, so the value round-trips.
        if (serializedData != null) {
            generator.writeFieldName("serializedData")

            generator.writeString(serializedData)
        }

        // The unit is set by the subclass constructor and cannot be passed in, so each variant
        // always writes its own unit.
        generator.writeFieldName("unit")
        unit.writeTo(generator)
    }

    class PagesTimeline(fetchWithLowPriority: Boolean, serializedData: String?) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.PAGES
    ) {

        override fun write(generator: JsonGenerator) {
            super.write(generator)
        }

        companion object PagesTimelineParser {
            fun parse(node: ObjectNode): PagesTimeline {
                // A missing flag defaults to false. For example, {"serializedData":"x"} parses to
                // PagesTimeline(false, "x"), which writes back fetchWithLowPriority false,
                // serializedData "x" and the PAGES unit.
                val fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false
                val serializedData = node.get("serializedData")?.asText()

                return PagesTimeline(
                    fetchWithLowPriority = fetchWithLowPriority,
                    serializedData = serializedData
                )
            }
        }
    }

    class CharactersTimeline(
        fetchWithLowPriority: Boolean,
        serializedData: String?,
        val mappingOptions: EpubCharactersContentPositionTimelineMappingOptions
    ) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.CHARACTERS
    ) {

        override fun write(generator: JsonGenerator) {
            super.write(generator)
            // mappingOptions is always written, even when it holds only defaults, because the
            // options write bare fields and need this enclosing object.
            generator.writeFieldName("mappingOptions")
            generator.writeStartObject()

            mappingOptions.write(generator)

            generator.writeEndObject()
        }

        companion object CharactersTimelineParser {
            fun parse(node: ObjectNode): CharactersTimeline {
                val fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false
                val serializedData = node.get("serializedData")?.asText()

                val mappingOptionsNode = node.get("mappingOptions");

                // An absent mappingOptions key yields all defaults, with every weight at 50 and
                // COLLAPSE whitespace. A value that is present but is not an object, such as a
                // number or an array, throws IOException instead of being ignored.
                val mappingOptions = if (mappingOptionsNode == null) EpubCharactersContentPositionTimelineMappingOptions() else {
                    if (mappingOptionsNode !is ObjectNode) {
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

    class WordsTimeline(
        fetchWithLowPriority: Boolean,
        serializedData: String?,
        val mappingOptions: ElementWeightOptions
    ) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.WORDS
    ) {
        override fun write(generator: JsonGenerator) {
            super.write(generator)
            // Uses the same wrapping as CharactersTimeline: writeJson runs between the start and
            // end of the nested object.
            generator.writeFieldName("mappingOptions")
            generator.writeStartObject()

            mappingOptions.writeJson(generator)

            generator.writeEndObject()
        }

        companion object WordsTimelineParser {
            fun parse(node: ObjectNode): WordsTimeline {
                val fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false
                val serializedData = node.get("serializedData")?.asText()

                val mappingOptionsNode = node.get("mappingOptions");

                // Absent options fall back to ElementWeightOptions(), and a non-object value
                // throws IOException.
                val mappingOptions = if (mappingOptionsNode == null) ElementWeightOptions() else {
                    if (mappingOptionsNode !is ObjectNode) {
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

    class DocumentsTimeline(
        fetchWithLowPriority: Boolean,
        serializedData: String?,
    ) : ContentPositionTimelineMapping(
        fetchWithLowPriority = fetchWithLowPriority,
        serializedData = serializedData,
        unit = ContentPositionTimelineUnit.DOCUMENTS
    ) {
        override fun write(generator: JsonGenerator) {
            super.write(generator)
        }

        companion object DocumentsTimelineParser {
            /**
             * As with PagesTimeline, only the shared fields are read, so any mappingOptions key in
             * the input is ignored.
             */
            fun parse(node: ObjectNode): DocumentsTimeline {
                val fetchWithLowPriority = node.get("fetchWithLowPriority")?.asBoolean() ?: false
                val serializedData = node.get("serializedData")?.asText()

                return DocumentsTimeline(
                    fetchWithLowPriority = fetchWithLowPriority,
                    serializedData = serializedData
                )
            }
        }
    }
}
