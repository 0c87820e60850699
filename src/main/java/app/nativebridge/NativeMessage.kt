package app.nativebridge

import o.c.a.b.g
import o.c.a.b.*

/**
 * Base class for all messages sent over the native bridge, identified by their type.
 */
open class NativeMessage(
    val type: String
) {

    /**
     * Writes the "type" key and its value. Subclasses call this first, so the type always comes
     * before their own fields.
     */
    open fun writeTo(generator: g) {
        generator.B0("type")
        generator.e1(this.type)
    }

    companion object
}
