package app.document.model

import java.io.IOException

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

class TextNode constructor(

    val data: String
) : Node(NodeType.TEXT) {

    companion object {

        /**
         * The data key is required, but an empty string is kept as it is.
         */
        fun parse(node: q_2): TextNode {
            val data =
                (node.A("data") ?: throw IOException("JsonParser: Property missing when parsing TextNodeData: 'data'")).w()

            return TextNode(
                data
            )
        }
    }

    /**
     * The base class writes the shared node fields first, and the text follows in the same object.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)

        with(generator) {
            B0("data")
            e1(data)
        }
    }
}
