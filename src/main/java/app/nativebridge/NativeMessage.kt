package app.nativebridge

import com.fasterxml.jackson.core.JsonGenerator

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
    open fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("type")
        generator.writeString(this.type)
    }

    companion object
}
