package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Gesture types supported by the reader view
 */
enum class ReaderViewGestureType(
            
    val value: String) {

    
    /**
     * Pan and zoom the viewport content.
     */
    PAN_ZOOM("PAN_ZOOM"),

            
    
    /**
     * Swipe to go to the previous or next page.
     */
    SWIPE_NAVIGATION("SWIPE_NAVIGATION");
    
    


        /**
     * Write/serialize the content of this object to a json writer
     */
    fun writeTo(generator: JsonGenerator){
        // Writes the bare string value, not an object.
        generator.writeString(this.value)
    }

    companion object ReaderViewGestureTypeCompanion {
        
        /**
         * Built once on first parse, mapping each JSON string to its constant.
         */
        private val lookupHolder by lazy {
            val map = HashMap<String, ReaderViewGestureType>()
            for(enumEntry in values()) {
                map[enumEntry.value] = enumEntry
            }
            map
        }

        private fun lookupMap() : Map<String, ReaderViewGestureType>{
            return lookupHolder
        }

        fun parse(node: JsonNode): ReaderViewGestureType {
            val value = node.asText()
            // Unknown strings throw IOException instead of returning null.
            return lookupMap()[value] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewGestureType: '$node'")
        }
    }

}
