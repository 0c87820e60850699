package com.torberio

import android.os.ParcelFileDescriptor
import app.cache.ByteSource
import java.io.FileInputStream
import java.nio.ByteBuffer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Byte source over an open file descriptor, read by absolute offset.
 */
class ParcelFileReader(
    private val parcelFileDescriptor: ParcelFileDescriptor
) : ByteSource, CoroutineScope {
    private val channel = FileInputStream(parcelFileDescriptor.fileDescriptor).channel
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Range is end-exclusive: start 10, end 30 gives up to 20 bytes, fewer where the file ends
     * first.
     */
    override fun readRange(start: Long, end: Long): ByteArray {
        val buffer = ByteBuffer.allocate((end - start).toInt())
        // Positional reads leave the channel's own position unchanged.
        while (buffer.hasRemaining() && channel.read(buffer, start + buffer.position()) > 0) {
        }
        return buffer.array().copyOf(buffer.position())
    }

    override fun length(): Long {
        // statSize is -1 when the descriptor is not a regular file.
        return parcelFileDescriptor.statSize
    }

    companion object
}
