/*
 * Holds an x/y velocity in pixels per second as one packed Long. Each operator unpacks both
 * floats, computes each axis separately and repacks through pack.
 */
package app.unit

@JvmInline
value class PixelVelocity
@PublishedApi
internal constructor(
    @PublishedApi internal val packedValue: Long,
) {

    // x is stored in the high 32 bits, y in the low 32 bits.
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val y: Float
        get() = Float.fromBits((packedValue and 0xFFFF_FFFFL).toInt())

    fun copy(x: Float = this.x, y: Float = this.y): PixelVelocity = pack(x, y)

    operator fun minus(other: PixelVelocity): PixelVelocity = pack(x - other.x, y - other.y)

    operator fun plus(other: PixelVelocity): PixelVelocity = pack(x + other.x, y + other.y)

    // Scales both axes by the same factor.
    operator fun times(operand: Float): PixelVelocity = pack(x * operand, y * operand)

    override fun toString(): String = "($x, $y) px/sec"

    companion object {

        /**
         * Both floats are +0.0f, whose raw bits are zero, so packedValue is 0L.
         */
        val Zero = pack(0.0f, 0.0f)
    }

}
