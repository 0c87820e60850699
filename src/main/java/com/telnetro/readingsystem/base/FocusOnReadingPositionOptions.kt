package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
    fun writeJson(g: g) {
                // Every flag is written as a JSON boolean, including false values.
                g.B0("focusOnPageContainer")
        g.v0(this.focusOnPageContainer)
        g.B0("focusOnPageBodyElement")
        g.v0(this.focusOnPageBodyElement)
        g.B0("focusNearContentLocation")
        g.v0(this.focusNearContentLocation)    }

    companion object FocusOnReadingPositionOptionsCompanion {
        /**
         * Parse an instance of FocusOnReadingPositionOptions from a json-node
         *
         * @param node The json node with the data to be read into this object
         * @throws IOException if there are any parsing errors, such as missing properties
         * or unexpected items
         */
        fun parse(node: q_2): FocusOnReadingPositionOptions {
            // A missing flag throws IOException instead of defaulting to false, so writers must
            // supply all three.
            val focusOnPageContainer: Boolean = node.A("focusOnPageContainer")?.j() ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusOnPageContainer'")
            val focusOnPageBodyElement: Boolean = node.A("focusOnPageBodyElement")?.j() ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusOnPageBodyElement'")
            val focusNearContentLocation: Boolean = node.A("focusNearContentLocation")?.j() ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusNearContentLocation'")

            return FocusOnReadingPositionOptions(
                focusOnPageContainer = focusOnPageContainer,
                focusOnPageBodyElement = focusOnPageBodyElement,
                focusNearContentLocation = focusNearContentLocation,
    )
        }
    }

}
