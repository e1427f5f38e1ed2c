package fileutils

import java.io.File
import java.io.InputStream

/** Writes the rest of this stream into [file], replacing what it held. */
fun InputStream.copyToFile(file: File) {
    file.outputStream().use { copyTo(it) }
}
