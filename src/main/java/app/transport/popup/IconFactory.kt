package app.transport.popup

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import app.helpers.DensityUtil
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Stateless helpers that build square ImageViews, with size and margins given in dp and converted
 * to pixels.
 */
object IconFactory {

  /**
   * Example: 24dp at density 1.5 is 36px square; toInt truncates, so 13dp at 1.5 becomes 19px.
   */
  private fun createIcon(imageResource: Int, iconSizeInDip: Int, leftMargin: Int, rightMargin: Int, context: Context): ImageView {
    val icon = ImageView(context)
    icon.setImageResource(imageResource)
    val iconSizeInPixels = DensityUtil.dpToPx(context, iconSizeInDip.toFloat()).toInt()
    val layoutParams = LinearLayout.LayoutParams(iconSizeInPixels, iconSizeInPixels)

    layoutParams.leftMargin = DensityUtil.dpToPx(context, leftMargin.toFloat()).toInt()
    layoutParams.rightMargin = DensityUtil.dpToPx(context, rightMargin.toFloat()).toInt()

    icon.layoutParams = layoutParams
    // FIT_XY stretches the drawable to the square bounds, ignoring its aspect ratio.
    icon.scaleType = ImageView.ScaleType.FIT_XY
    return icon
  }

  /**
   * Creates the ImageView for the notice icon.
   * Depending on hasZoomNotice parameter flag, one of two drawables is used.
   *
   * @param hasZoomNotice True if parent element has a notice with zoom entities
   * @param iconSizeInDip    the desired size of the icon
   *
   * @return the icon view
   */
  fun createNoticeIcon(hasZoomNotice: Boolean, iconSizeInDip: Int, leftMargin: Int, rightMargin: Int, context: Context): ImageView {
    val imageResource = if (hasZoomNotice) R.drawable.noticeIconZoom else R.drawable.noticeIcon
    return createIcon(imageResource, iconSizeInDip, leftMargin, rightMargin, context)
  }

  /**
   * Creates the [ImageView] for the alert icon.
   * Depending on hasZoomNotice parameter flag, one of two drawables is used.
   *
   * @param hasZoomNotice True if parent element has a notice with zoom entities
   * @param iconSizeInDip      the desired size of the icon
   * @return the icon view
   */
  fun createAlertIcon(hasZoomNotice: Boolean, iconSizeInDip: Int, leftMargin: Int, rightMargin: Int, context: Context): ImageView {
    val imageResource = if (hasZoomNotice) R.drawable.alertIconZoom else R.drawable.alertIcon
    return createIcon(imageResource, iconSizeInDip, leftMargin, rightMargin, context)
  }

  /**
   * Creates an [ImageView] with a top margin of 16dp.
   *
   * @return the icon view
   */
  fun createTopMarginIcon(iconSizeInDip: Int, leftMargin: Int, rightMargin: Int, context: Context): ImageView {
    // Same as createIcon but with a fixed top margin; the margin applies to the layout, not the
    // image.
    val imageResource = R.drawable.topMarginIcon
    val icon = ImageView(context)
    icon.setImageResource(imageResource)
    val iconSizeInPixels = DensityUtil.dpToPx(context, iconSizeInDip.toFloat()).toInt()
    val layoutParams = LinearLayout.LayoutParams(iconSizeInPixels, iconSizeInPixels)
    // Fixed at 16dp regardless of the other parameters, e.g. 48px at density 3.0.
    layoutParams.topMargin = DensityUtil.dpToPx(context, 16f).toInt()
    layoutParams.leftMargin = DensityUtil.dpToPx(context, leftMargin.toFloat()).toInt()
    layoutParams.rightMargin = DensityUtil.dpToPx(context, rightMargin.toFloat()).toInt()
    icon.layoutParams = layoutParams
    icon.scaleType = ImageView.ScaleType.FIT_XY
    return icon
  }
}
