/*
 * Wraps writing, deleting and reading app-private files so that each failure is logged under the
 * function's name and then rethrown to the caller; sanitizeFilename turns arbitrary text into a
 * usable file name.
 */
package de.elnovel.mobitick.common

import android.content.Context
import de.elnovel.mobitick.api.ValviNor

fun Context.saveToFile(filename: String, byteArray: ByteArray) {
    try {
        openFileOutput(filename, Context.MODE_PRIVATE).use {
            it.write(byteArray)
        }
    } catch (e: Exception) {
        ValviNor.log.e("saveToFile", "error saving file", e)
        throw e
    }
}

fun Context.deleteFile(filename: String) {
    try {
        // Resolves to Context's own deleteFile member, since members take precedence over
        // extensions.
        deleteFile(filename)
    } catch (e: Exception) {
        ValviNor.log.e("deleteFile", "error deleting file", e)
        throw e
    }
}

fun Context.loadFromFile(filename: String): ByteArray {
    try {
        return openFileInput(filename).use {
            it.readBytes()
        }
    } catch (e: Exception) {
        ValviNor.log.e("loadFromFile", "error loading file", e)
        throw e
    }
}

/**
 * Example: "a b/c.txt" becomes "a_b_c.txt".
 */
fun String.sanitizeFilename() = replace("[^\\w.]".toRegex(), "_")
