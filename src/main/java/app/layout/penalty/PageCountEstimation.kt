/*
 * Models the choice of page-count estimation method as a sealed hierarchy. The base class writes
 * the discriminating "type" field through PageCountEstimationType. Each subclass calls
 * super.writeTo first and then adds its own fields, all inside an object the caller has opened.
 * The character variant nests an options object. The file-size variant writes only its type.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

sealed class PageCountEstimation constructor(private val type: PageCountEstimationType) {
    open fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("type")
        type.writeTo(generator)
    }

    class CharactersEstimation constructor(
        private val options: EpubCharacterPageCountEstimationOptions
    ) : PageCountEstimation(PageCountEstimationType.CHARACTERS) {
        /**
         * super.writeTo has to run first so that "type" comes before "options" in the output.
         */
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            generator.writeFieldName("options")
            // options.write emits only fields, so this class opens and closes the nested object
            // around it.
            generator.writeStartObject()
            options.write(generator)
            generator.writeEndObject()
        }

        companion object {

            @Throws(IOException::class)
            fun fromJson(node: ObjectNode): CharactersEstimation {
                // A missing "options" field falls back to a default-constructed options object,
                // while a present value that is not an object raises IOException.
                val options = node["options"]?.let {
                    if (it !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing EpubCharacterPageCountEstimationOptions. Actual: $it")
                    EpubCharacterPageCountEstimationOptions.fromJson(
                        it
                    )
                } ?: EpubCharacterPageCountEstimationOptions()

                return CharactersEstimation(options)
            }
        }

    }

    /**
     * Adds no fields, so its JSON is just {"type":"FILE_SIZE"}.
     */
    class FileSizeEstimation : PageCountEstimation(PageCountEstimationType.FILE_SIZE) {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
        }

        companion object {

            /**
             * The node is not read; every call returns a fresh instance with no state.
             */
            fun fromJson(node: ObjectNode): FileSizeEstimation {
                return FileSizeEstimation()
            }
        }
    }
}
