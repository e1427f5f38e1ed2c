/*
 * Caches five Typeface objects read from the app's assets, an icon font and four weights of one
 * text family, so callers share single instances. Each getter first calls loadFonts, which creates
 * all five at once on the first call and sets loaded, so no setup call is needed.
 */
package app.helpers

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface

object TypefaceProvider {

    private val iconsPath = "icons/icons.ttf"
    private val regularPath = "fonts/VialogLTCom-Regular.ttf"
    private val mediumPath = "fonts/VialogLTCom-Medium.ttf"
    private val lightPath = "fonts/VialogLTCom-Light.ttf"
    private val boldPath = "fonts/VialogLTCom-Bold.ttf"

    private var iconTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    private var mediumTypeface: Typeface? = null
    private var lightTypeface: Typeface? = null
    private var boldTypeface: Typeface? = null
    private var loaded: Boolean = false

    private fun loadFonts(assetManager: AssetManager) {
        if (!loaded) {
            iconTypeface = Typeface.createFromAsset(assetManager, iconsPath)
            regularTypeface = Typeface.createFromAsset(assetManager, regularPath)
            mediumTypeface = Typeface.createFromAsset(assetManager, mediumPath)
            boldTypeface = Typeface.createFromAsset(assetManager, boldPath)
            lightTypeface = Typeface.createFromAsset(assetManager, lightPath)
            // loaded is set only after all five creations succeed, so if createFromAsset throws,
            // the next getter call retries every font; later calls reuse the cached objects
            // whatever context they pass.
            loaded = true
        }
    }

    fun getIconTypeface(ctx: Context): Typeface? {
        loadFonts(ctx.assets)
        return iconTypeface
    }

    fun getBoldTypeface(ctx: Context): Typeface? {
        loadFonts(ctx.assets)
        return boldTypeface
    }

    fun getLightTypeface(ctx: Context): Typeface? {
        loadFonts(ctx.assets)
        return lightTypeface
    }

    fun getMediumTypeface(ctx: Context): Typeface? {
        loadFonts(ctx.assets)
        return mediumTypeface
    }

    fun getRegularTypeface(ctx: Context): Typeface? {
        loadFonts(ctx.assets)
        return regularTypeface
    }
}
