package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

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
    fun writeTo(generator: g){
        // Writes the bare string value, not an object.
        generator.e1(this.value)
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

        fun parse(node: n_2): ReaderViewGestureType {
            val value = node.w()
            // Unknown strings throw IOException instead of returning null.
            return lookupMap()[value] ?: throw IOException("JsonParser: Unexpected enum value for ReaderViewGestureType: '$node'")
        }
    }

}
