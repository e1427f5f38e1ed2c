package app.unit

@JvmInline
value class TextUnit
@PublishedApi
internal constructor(
    @PublishedApi internal val packedValue: Long,
) {

    // The unit type is stored in bits 32-39.
    @PublishedApi
    internal val rawType: Long
        get() = packedValue and 0xFF_0000_0000L

    // Bits 32-39 index the table below, which holds only indexes 0 to 2.
    val type: TextUnitType
        get() = TextUnitTypes[(rawType ushr 32).toInt()]

    // The float value is stored in the low 32 bits.
    val value: Float
        get() = Float.fromBits((packedValue and 0xFFFF_FFFFL).toInt())

    override fun toString(): String {
        return when (type) {
            TextUnitType.Unspecified -> "Unspecified"
            TextUnitType.Sp -> "$value.sp"
            TextUnitType.Em -> "$value.em"
            else -> "Invalid"
        }
    }

    companion object {

        // Indexed by the unit type bits.
        private val TextUnitTypes = arrayOf(TextUnitType.Unspecified, TextUnitType.Sp, TextUnitType.Em)

        /**
         * A NaN value with type bits 0, so isUnspecified holds for it.
         */
        val Unspecified = packWithType(0L, Float.NaN)
    }
}
