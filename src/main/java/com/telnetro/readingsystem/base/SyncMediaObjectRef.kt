/*
 * Reads and writes a reference to a sync media object. The reference holds one required type
 * string and is written as a field of an enclosing JSON object.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A reference to a sync media object.
 */
data class SyncMediaObjectRef(

    /**
     * The type of the referenced sync media object.
     */
    val type: String,

    ) {
    companion object {
        fun fromJsonNode(node: ObjectNode): SyncMediaObjectRef {
            val typeNode = node["type"]
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaObjectRef: 'type'")
            // The declared String type rejects the null that textValue returns for non-text nodes,
            // so a JSON null fails here.
            val type: String = typeNode.textValue()
            return SyncMediaObjectRef(type = type)
        }
    }

    fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("type")
        generator.writeString(this.type)
    }
}
