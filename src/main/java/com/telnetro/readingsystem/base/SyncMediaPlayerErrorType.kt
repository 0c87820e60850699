package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Error types reported from Sync Media Player
 */
enum class SyncMediaPlayerErrorType(
            
    val value: String) {

    
    /**
     * The media type is not supported.
     */
    MEDIA_NOT_SUPPORTED("MEDIA_NOT_SUPPORTED"),

            
    
    /**
     * Playing media is not allowed at the moment.
     */
    PLAYBACK_NOT_ALLOWED("PLAYBACK_NOT_ALLOWED"),

            
    
    /**
     * The media failed to load.
     */
    MEDIA_LOAD_ERROR("MEDIA_LOAD_ERROR"),

            
    /**
     * Parsed and written like the other constants, with no special fallback handling here.
     */
    UNKNOWN_ERROR("UNKNOWN_ERROR");
    
    


        /**
     * Write/serialize the content of this object to a json writer
     */
    fun writeTo(generator: JsonGenerator){
        generator.writeString(this.value)
    }

    companion object SyncMediaPlayerErrorTypeCompanion {
        
        /**
         * Lazily built on first use, so later parses reuse one map.
         */
        private val lookupHolder by lazy {
            val map = HashMap<String, SyncMediaPlayerErrorType>()
            for(enumEntry in values()) {
                map[enumEntry.value] = enumEntry
            }
            map
        }

        private fun lookupMap() : Map<String, SyncMediaPlayerErrorType>{
            return lookupHolder
        }

        fun parse(node: JsonNode): SyncMediaPlayerErrorType {
            val value = node.asText()
            // Lookup is exact and case-sensitive; any string not in the map, such as a lowercase
            // form, throws.
            return lookupMap()[value] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaPlayerErrorType: '$node'")
        }
    }

}
