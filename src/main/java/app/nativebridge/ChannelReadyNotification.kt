/*
 * Channel-ready notification with no data of its own: writeTo emits only the base type field, and
 * parse ignores the node and returns a new instance.
 */
package app.nativebridge

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

class ChannelReadyNotification() : NativeMessage(type = "IChannelReadyNotification") {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    companion object {

        fun parse(node: ObjectNode): ChannelReadyNotification {
            return ChannelReadyNotification()
        }
    }
}
