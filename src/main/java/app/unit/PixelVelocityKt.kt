/*
 * Builds a PixelVelocity with x's raw bits in the high word and y's in the low word.
 */
package app.unit

/**
 * The mask stops a negative y from sign-extending into x's bits.
 */
fun pack(x: Float, y: Float) =
    PixelVelocity((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFF_FFFFL))
