package app.nativebridge

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class ChannelReadyNotification() : NativeMessage(type = "IChannelReadyNotification") {

    /**
     * Only the inherited "type" field is written.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    companion object {

        /**
         * The message has no fields beyond its type, so the node's content is never read.
         */
        fun parse(node: q_2): ChannelReadyNotification {
            return ChannelReadyNotification()
        }
    }
}
