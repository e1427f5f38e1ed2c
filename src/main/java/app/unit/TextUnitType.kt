/*
 * Unit tag whose value is already shifted left by 32, so TextUnit can OR it straight into its
 * packed Long.
 */
package app.unit

@JvmInline
value class TextUnitType
@PublishedApi
internal constructor(
    @PublishedApi internal val value: Long,
) {

    // Any value other than the three constants prints "Invalid".
    override fun toString(): String {
        return when (this) {
            Unspecified -> "Unspecified"
            Sp -> "Sp"
            Em -> "Em"
            else -> "Invalid"
        }
    }

    companion object {

        val Unspecified = TextUnitType(0L)

        val Sp = TextUnitType(0x1_0000_0000L)

        val Em = TextUnitType(0x2_0000_0000L)
    }
}
