package app.helpers

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Bitmaps

/**
 * Draws icons into bitmaps (transport icons on the connection bars and maps): an icon-font glyph
 * (see [Bitmaps.createByGlyph]) or a drawable at a given pixel size.
 */
object IconBitmapRenderer {

    fun renderGlyph(glyph: String, iconSize: Int, iconColor: Int, context: Context): Bitmap =
        Bitmaps.createByGlyph(glyph, iconSize, iconColor, context)

    fun renderDrawable(context: Context, resId: Int, size: Int): Bitmap = renderDrawableSized(context, resId, size, size)

    fun renderDrawableSized(context: Context, resId: Int, width: Int, height: Int): Bitmap =
        AppCompatResources.getDrawable(context, resId)!!.toBitmap(width, height)
}
