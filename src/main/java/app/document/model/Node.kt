/*
 * Base type for document nodes; its writeTo emits only the nodeType field, and subclasses may
 * override it.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator

open class Node(val nodeType: NodeType) {

    open fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("nodeType")
        nodeType.writeTo(generator)
    }

    companion object
}
