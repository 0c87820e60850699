package app.nativebridge

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class NativeBridgeErrorResponse(
    val errorType: String,
    val message: String,
    val namespace: String? = null,
    val stack: String? = null,
) : NativeMessage(type = "INativeBridgeErrorResponse") {

    /**
     * Mandatory fields are always written. Optional fields are left out entirely when null, never
     * written as null values, which matches parse treating an absent key as null.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)
        generator.B0("errorType")
        generator.e1(this.errorType)

        generator.B0("message")
        generator.e1(this.message)

        // Optional fields if exists
        namespace?.let {
            generator.B0("namespace")
            generator.e1(it)
        }

        stack?.let {
            generator.B0("stack")
            generator.e1(it)
        }

    }

    companion object {

        fun parse(node: q_2): NativeBridgeErrorResponse {

            // Mandatory fields
            val errorType = (node.A("errorType")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'errorType'")).w()

            val message = (node.A("message")
                ?: throw IOException("JsonParser: Property missing when parsing NativeBridgeErrorResponse: 'message'")).w()

            // Optional fields if exists
            val namespace = node.A("namespace")?.w()
            // An absent key gives null here, so the parsed response keeps the same optional fields
            // the sender had.
            val stack = node.A("stack")?.w()

            return NativeBridgeErrorResponse(errorType = errorType, message = message, namespace = namespace, stack = stack)
        }
    }

}
