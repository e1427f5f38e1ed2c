/*
 * Adds a shorthand that returns a Date's epoch milliseconds.
 */
package de.elnovel.mlogin.commons

import java.util.Date

fun Date.millis(): Long = this.time
