/*
 * Holds reflow settings and moves them to and from JSON. writeJson emits the plugins object and
 * the margin flag into an object the caller has opened, and fromJson rebuilds them, using the
 * constructor defaults for missing fields.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class EpubReflowOptions(
    val plugins: EpubReflowPluginOptions = EpubReflowPluginOptions(),
    val removeTopMarginsOnFragmentedElements: Boolean = false
) {
    /**
     * Writes fields only. EpubReaderPublicationOptions.writeJson supplies the surrounding start
     * and end object.
     */
    fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("plugins")
        generator.writeStartObject()
        plugins.write(generator)
        generator.writeEndObject()

        generator.writeFieldName("removeTopMarginsOnFragmentedElements")
        generator.writeBoolean(removeTopMarginsOnFragmentedElements)
    }

    companion object {
        @Throws(IOException::class)
        fun fromJson(node: ObjectNode): EpubReflowOptions {
            val plugins = node.get("plugins")?.let {
                // A present but non-object plugins value, including JSON null, throws here instead
                // of using the default.
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing EpubReflowPluginOptions. Actual: $it")
                }
                EpubReflowPluginOptions.parse(it)
            } ?: EpubReflowPluginOptions()
            // An absent field means false, and a present value that is not boolean-like also reads
            // as false through asBoolean().
            val removeTopMarginsOnFragmentedElements =
                node.get("removeTopMarginsOnFragmentedElements")?.asBoolean() ?: false
            return EpubReflowOptions(
                plugins = plugins,
                removeTopMarginsOnFragmentedElements = removeTopMarginsOnFragmentedElements
            )
        }
    }
}
