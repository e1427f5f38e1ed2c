/*
 * Validation outcome with a string resource id, which is 0 when none is given.
 */
package de.elnovel.mlogin.commons

class MValidationResult(val success: Boolean, val stringId: Int = 0)
