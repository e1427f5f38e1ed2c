/*
 * Wraps an InputStream and forwards reads, skip and close to it. available() reports a large fixed
 * count until any read returns -1, and 0 after that. Reads change the count only at end of stream,
 * so it is not a tally of bytes left.
 */
package image.cache

import java.io.IOException
import java.io.InputStream

/**
 * Delegating stream that reports a large [available] count until the end of the
 * delegate is reached, and 0 afterwards.
 */
internal class LimitedInputStream(private val delegate: InputStream) : InputStream() {

    private var remaining = 1073741824
    @Throws(IOException::class)
    override fun read(): Int {
        return onBytesRead(delegate.read())
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray): Int {
        return onBytesRead(delegate.read(b))
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        return onBytesRead(delegate.read(b, off, len))
    }

    private fun onBytesRead(bytesRead: Int): Int {
        if (bytesRead == -1) {
            // End of stream was seen, so available() reports 0 from now on.
            remaining = 0
        }
        return bytesRead
    }

    override fun available(): Int {
        return remaining
    }

    @Throws(IOException::class)
    override fun close() {
        delegate.close()
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        return delegate.skip(n)
    }
}
