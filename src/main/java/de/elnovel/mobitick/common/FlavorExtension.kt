/*
 * Classifies a flavor name case-insensitively: "i", "k" and "local" count as test flavors, while
 * each other check matches one exact letter.
 */
package de.elnovel.mobitick.common

import java.util.Locale

fun String.isFlavorTest() = this.lowercase(Locale.getDefault()) == "i" || this.lowercase(Locale.getDefault()) == "k" || this.lowercase(Locale.getDefault()) == "local"
fun String.isFlavorK() = this.lowercase(Locale.getDefault()) == "k"
fun String.isFlavorI() = this.lowercase(Locale.getDefault()) == "i"
fun String.isFlavorP() = this.lowercase(Locale.getDefault()) == "p"
