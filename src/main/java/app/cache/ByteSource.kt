package app.cache

import java.io.IOException

/**
 * Strategy interface for reading data.
 */
interface ByteSource {

    /**
     * Length of this source.
     */
    fun length(): Long
    /**
     * Reads a range of bytes, starting from [start] to [end].
     */
    @Throws(IOException::class)
    fun readRange(start: Long, end: Long): ByteArray
}
