package app.unit

import fontscaling.FontScaleConverter

/**
 * Linear in both directions. With fontScale 2, 10 dp is 5 sp and 5 sp is 10 dp.
 */
internal data class LinearFontScaleConverter(private val fontScale: Float) : FontScaleConverter {

  override fun toSp(dp: Float) = dp / fontScale

  override fun toDp(sp: Float) = sp * fontScale
}
