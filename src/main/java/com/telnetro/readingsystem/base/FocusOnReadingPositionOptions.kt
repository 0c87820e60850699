package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Three required flags; all are always written, and parsing throws if any is absent.
 */
data class FocusOnReadingPositionOptions (
    private val focusOnPageContainer: Boolean,
    private val focusOnPageBodyElement: Boolean,
    private val focusNearContentLocation: Boolean
    ) {


        /**
     * Write/serialize the content of this object to a json writer
     */
    fun writeJson(generator: JsonGenerator) {
                // Every flag is written as a JSON boolean, including false values.
                generator.writeFieldName("focusOnPageContainer")
        generator.writeBoolean(this.focusOnPageContainer)
        generator.writeFieldName("focusOnPageBodyElement")
        generator.writeBoolean(this.focusOnPageBodyElement)
        generator.writeFieldName("focusNearContentLocation")
        generator.writeBoolean(this.focusNearContentLocation)    }

    companion object FocusOnReadingPositionOptionsCompanion {
        /**
         * Parse an instance of FocusOnReadingPositionOptions from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: ObjectNode): FocusOnReadingPositionOptions {
            // A missing flag throws IOException instead of defaulting to false, so writers must
            // supply all three.
            val focusOnPageContainer: Boolean = node.get("focusOnPageContainer")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusOnPageContainer'")
            val focusOnPageBodyElement: Boolean = node.get("focusOnPageBodyElement")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusOnPageBodyElement'")
            val focusNearContentLocation: Boolean = node.get("focusNearContentLocation")?.asBoolean() ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusNearContentLocation'")

            return FocusOnReadingPositionOptions(
                focusOnPageContainer = focusOnPageContainer,
                focusOnPageBodyElement = focusOnPageBodyElement,
                focusNearContentLocation = focusNearContentLocation,
    )
        }
    }

}
