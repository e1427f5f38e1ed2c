/*
 * Converts between sp and dp by one constant factor, so 16 sp at scale 1.5 gives 24 dp.
 */
package app.unit

import androidx.compose.ui.unit.fontscaling.FontScaleConverter

internal data class LinearFontScaleConverter(private val fontScale: Float) : FontScaleConverter {

  override fun convertDpToSp(dp: Float) = dp / fontScale

  override fun convertSpToDp(sp: Float) = sp * fontScale
}
