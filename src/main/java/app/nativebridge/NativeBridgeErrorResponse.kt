/*
 * Error reply on the native bridge. writeTo appends the mandatory errorType and message after the
 * base type field, and adds namespace and stack only when they are set. parse reads them back and
 * throws IOException if a mandatory field is missing.
 */
package app.nativebridge

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class NativeBridgeErrorResponse(
    val errorType: String,
    val message: String,
    val namespace: String? = null,
    val stack: String? = null,
) : NativeMessage(type = "INativeBridgeErrorResponse") {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
        generator.writeFieldName("errorType")
        generator.writeString(this.errorType)

        generator.writeFieldName("message")
        generator.writeString(this.message)

        // Optional fields if exists
        namespace?.let {
            generator.writeFieldName("namespace")
            generator.writeString(it)
        }

        stack?.let {
            generator.writeFieldName("stack")
            generator.writeString(it)
        }

    }

    companion object {

        fun parse(node: ObjectNode): NativeBridgeErrorResponse {

            // Mandatory fields
            val errorType = (node.get("errorType")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'errorType'")).asText()

            val message = (node.get("message")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'message'")).asText()

            // Optional fields if exists
            val namespace = node.get("namespace")?.asText()
            val stack = node.get("stack")?.asText()

            return NativeBridgeErrorResponse(errorType = errorType, message = message, namespace = namespace, stack = stack)
        }
    }

}
