package app.cache.resource

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

enum class MediaTypeCategory(private val value: String) {
    FONT("font/*"),
    IMAGE("image/*"),
    VIDEO("video/*"),
    AUDIO("audio/*");
    fun toValue(): String {
        return value
    }
    fun writeTo(generator: g) {
        generator.e1(value)
    }

    companion object {
        /**
         * Created lazily on first parse; keys are the pattern strings.
         */
        private val lookup by lazy {
            HashMap<String, MediaTypeCategory>().apply {
                values().forEach { put(it.toValue(), it) }
            }
        }
        @Throws(IOException::class)
        fun parse(node: n_2): MediaTypeCategory {
            return lookup[node.w()]
                ?: throw IOException("JsonParser: Unexpected enum value for MediaTypeCategory: '$node'")
        }
    }
}
