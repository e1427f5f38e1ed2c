/*
 * Builds TextUnit values by OR-ing a pre-shifted unit type into the high bits above the float's
 * raw bits.
 */
package app.unit

fun TextUnit(value: Float, type: TextUnitType): TextUnit = packWithType(type.value, value)

// 0x1_0000_0000 is the Sp unit type.
val Double.sp: TextUnit
    get() = packWithType(0x1_0000_0000L, this.toFloat())

val Float.sp: TextUnit
    get() = packWithType(0x1_0000_0000L, this)

val Int.sp: TextUnit
    get() = packWithType(0x1_0000_0000L, this.toFloat())

/**
 * The type bits alone decide this, whatever the float value is.
 */
val TextUnit.isUnspecified: Boolean
    get() = rawType == 0L

/**
 * Masking to the low word stops a negative float's sign extension from overwriting the type bits.
 */
@PublishedApi
internal fun packWithType(type: Long, value: Float) =
    TextUnit(type or (value.toBits().toLong() and 0xFFFF_FFFFL))
