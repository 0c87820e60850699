package app.document.model

import o.c.a.b.g
import o.c.a.b.*

/**
 * Base for serialized nodes. Subclasses extend writeTo and write nodeType first.
 */
open class Node(val nodeType: NodeType) {

    open fun writeTo(generator: g) {
        generator.B0("nodeType")
        nodeType.writeTo(generator)
    }

    companion object
}
