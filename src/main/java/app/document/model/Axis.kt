package app.document.model

import o.c.a.b.g
import o.c.a.c.n_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Serialized by its string value, which equals the constant name, so renaming a constant without
 * keeping the string would break stored JSON.
 */
enum class Axis(private val value: String) {
    /* Horizontal axis.*/
    X("X"),
    /* Vertical axis.*/
    Y("Y");

    fun writeTo(generator: g) {
        generator.e1(this.value)
    }

    companion object {
        /**
         * Built once on first parse, keyed by the serialized string.
         */
        private val lookup = lazy<HashMap<String, Axis>> {
            val h = HashMap<String, Axis>()

            for (value in values()) {
                h.put(value.value, value)
            }

            h
        }

        private fun getMap(): HashMap<String, Axis> { return lookup.value }

        /**
         * Exact, case-sensitive match; an unknown string throws an IOException that includes the
         * node.
         */
        fun parse(node: n_2): Axis {
            return getMap().get(node.w()) ?: run {
                throw IOException("JsonParser: Unexpected enum value for Axis: '$node'")
            }
        }
    }
}
