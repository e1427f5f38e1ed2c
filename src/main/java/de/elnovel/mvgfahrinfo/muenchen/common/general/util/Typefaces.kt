package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * Typefaces is a Helper class to provide and cache access to Typeface objects throughout the
 * application.
 *
 */
object Typefaces {
    /**
     * The path to the icons.ttf file. This is the file containing the icon font.
     */
    val PATH_TO_ICONS_TTF : String = "icons/icons.ttf"
    /**
     * The path to the VialogLTCom-Medium.ttf file. This is the Medium Font-variant for VialogLt.
     */
    val PATH_TO_VIALOG_LT_MEDIUM_TTF : String = "fonts/VialogLTCom-Medium.ttf"

    /**
     * The path to the VialogLTCom-Regular.ttf file. This is the Regular Font-variant for VialogLt.
     */
    val PATH_TO_VIALOG_LT_REGULAR_TTF : String = "fonts/VialogLTCom-Regular.ttf"

    /**
     * The path to the VialogLTCom-Light.ttf file. This is the Light Font-variant for VialogLt.
     */
    val PATH_TO_VIALOG_LT_LIGHT_TTF : String = "fonts/VialogLTCom-Light.ttf"

    /**
     * The path to the VialogLTCom-Bold.ttf file. This is the Bold Font-variant for VialogLt.
     */
    val PATH_TO_VIALOG_LT_BOLD_TTF : String = "fonts/VialogLTCom-Bold.ttf"

    /**
     * Holds the cached, prepared 'icons.ttf' Typeface object.
     * Any access to it should be done by calling [getIcons], in order to assure that the
     * variable is initialized.
     */
    private var icons: Typeface? = null

    /**
     * Holds the cached, prepared 'VialogLTCom-Medium.ttf' Typeface object.
     * Any access to it should be done by calling [getVialogLTMedium], in order to assure that the
     * variable is initialized.
     */
    private var vialogLTMedium: Typeface? = null

    /**
     * Holds the cached, prepared 'VialogLTCom-Regular.ttf' Typeface object.
     * Any access to it should be done by calling [getVialogLTRegular], in order to assure that the
     * variable is initialized.
     */
    private var vialogLTRegular: Typeface? = null

    /**
     * Holds the cached, prepared 'VialogLTCom-Bold.ttf' Typeface object.
     * Any access to it should be done by calling [getVialogLTBold], in order to assure that the
     * variable is initialized.
     */
    private var vialogLTBold: Typeface? = null

    /**
     * Holds the cached, prepared 'VialogLTCom-Light.ttf' Typeface object.
     * Any access to it should be done by calling [getVialogLTLight], in order to assure that the
     * variable is initialized.
     */
    private var vialogLTLight: Typeface? = null

    /**
     * Indicates whether the class has been initialized or not.
     */
    private var initialized = false

    /**
     * Loads all five fonts on the first call. The flag is set only after every load succeeds, so
     * if createFromAsset throws (for example on a missing asset), the next call retries all loads.
     */
    private fun init(assetManager: AssetManager) {
        //Perform init only once:
        if (!initialized) {
            icons = Typeface.createFromAsset(assetManager, PATH_TO_ICONS_TTF)
            vialogLTRegular =  Typeface.createFromAsset(assetManager, PATH_TO_VIALOG_LT_REGULAR_TTF)
            vialogLTMedium = Typeface.createFromAsset(assetManager, PATH_TO_VIALOG_LT_MEDIUM_TTF)
            vialogLTBold = Typeface.createFromAsset(assetManager, PATH_TO_VIALOG_LT_BOLD_TTF)
            vialogLTLight = Typeface.createFromAsset(assetManager, PATH_TO_VIALOG_LT_LIGHT_TTF)
            initialized = true
        }
    }

    /**
     *
     * @return the Typeface holding the icon font.
     */
    fun getIcons(ctx: Context): Typeface? {
        // Every getter triggers loading of all five fonts, so the first call pays for five asset
        // loads. After that, ctx is ignored, and only the first caller's AssetManager is ever
        // used. The cached Typefaces live as long as this object, which is for the whole process.
        init(ctx.assets)
        return icons
    }

    /**
     *
     * @return the Typeface holding the VialogLTCom-Medium font.
     */
    fun getVialogLTMedium(ctx: Context): Typeface? {
        init(ctx.assets)
        return vialogLTMedium
    }

    /**
     *
     * @return the Typeface holding the VialogLTCom-Regular font.
     */
    fun getVialogLTRegular(ctx: Context): Typeface? {
        init(ctx.assets)
        return vialogLTRegular
    }

    /**
     *
     * @return the Typeface holding the VialogLTCom-Bold font.
     */
    fun getVialogLTBold(ctx: Context): Typeface? {
        init(ctx.assets)
        return vialogLTBold
    }

    /**
     *
     * @return the Typeface holding the VialogLTCom-Light font.
     */
    fun getVialogLTLight(ctx: Context): Typeface? {
        init(ctx.assets)
        return vialogLTLight
    }
}
