/*
 * Writes one string as a single UTF-8 encoded entry into a new zip archive and overwrites target.
 * use closes the zip stream, which finishes the archive and closes the file.
 */
package de.elnovel.mobitick.common

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.FileOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal object Zipper {
    fun zip(target: File, filename: String, content: String) {
        ZipOutputStream(BufferedOutputStream(FileOutputStream(target))).use { zipOutputStream ->
            zipOutputStream.putNextEntry(ZipEntry(filename))
            val data = content.toByteArray(Charsets.UTF_8)
            val contentStream = ByteArrayInputStream(data)
            val buffer = ByteArray(8192)
            var len: Int
            // read returns -1 once all bytes are consumed, which ends the copy.
            while (contentStream.read(buffer).also { len = it } != -1) {
                zipOutputStream.write(buffer, 0, len)
            }
        }
    }
}
