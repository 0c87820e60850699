/*
 * Lists the two page-count estimation methods, each paired with the exact string written to JSON.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator

enum class PageCountEstimationType(val value: String) {
    FILE_SIZE("FILE_SIZE"),
    CHARACTERS("CHARACTERS");

    companion object {
        /**
         * Maps each constant's string value to the constant and is built only on first access; for
         * example "CHARACTERS" maps to CHARACTERS.
         */
        private val BY_VALUE: HashMap<String, PageCountEstimationType> by lazy {
            val map = HashMap<String, PageCountEstimationType>()
            values().forEach { map[it.value] = it }
            map
        }
    }

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(value)
    }
}
