/*
 * Chooses the loading-indicator animation, letting a named featured set override the default
 * style. A single instance registers the sets in a map by name. The chosen name is kept in app
 * preferences, and any name not in the map is stored or read as the empty string, which means no
 * featured set. getFeaturedLoadingIndicatorDrawableResId picks a random drawable from the featured
 * set, or falls back to the current style. The update task, run as a Callable, copies the spinner
 * name from the server config into preferences once that config has loaded.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.features

import android.app.Activity
import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LoadingIndicatorStyle
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import app.prefs.AppPreferences
import java.util.concurrent.Callable

class FeaturedLoadingIndicators private constructor() {

    /**
     * Keyed by indicator name; the empty string is never a key, which is what lets it mean no
     * featured set.
     */
    private val featuredLoadingIndicatorMap = HashMap<String, FeaturedLoadingIndicator>()
    inner class FeaturedLoadingIndicator {
        var name: String? = null
        var drawableResourceIDs: IntArray? = null

        fun getRandomAnimationResourceID(): Int {
            val drawableResourceIDs = drawableResourceIDs
            // Scales Math.random() in [0,1) to an index: with six wiesn drawables, 0.5 gives 3.0
            // and index 3; the modulo keeps the index inside the array.
            return drawableResourceIDs!![(drawableResourceIDs.size * Math.random()).toInt() % drawableResourceIDs.size]
        }
    }

    /**
     * Registers the only two accepted names, wiesn and tram; any other name passed to
     * setFeaturedLoadingIndicator is stored as empty.
     */
    init {
        val wiesnFeaturedLoadingIndicator = FeaturedLoadingIndicator()
        wiesnFeaturedLoadingIndicator.name = "wiesn"
        wiesnFeaturedLoadingIndicator.drawableResourceIDs = WIESN_LOADING_INDICATOR_DRAWABLE_RESOURCE_IDS
        featuredLoadingIndicatorMap[wiesnFeaturedLoadingIndicator.name!!] = wiesnFeaturedLoadingIndicator

        val tram140FeaturedLoadingIndicator = FeaturedLoadingIndicator()
        tram140FeaturedLoadingIndicator.name = "tram"
        tram140FeaturedLoadingIndicator.drawableResourceIDs = TRAM140__LOADING_INDICATOR_DRAWABLE_RESOURCE_IDS
        featuredLoadingIndicatorMap[tram140FeaturedLoadingIndicator.name!!] = tram140FeaturedLoadingIndicator
    }

    fun setFeaturedLoadingIndicator(context: Context, name: String) {
        val validFeaturedLoadingIndicatorName = if (featuredLoadingIndicatorMap.containsKey(name)) name else ""
        AppPreferences.setFeaturedLoadingIndicator(context, validFeaturedLoadingIndicatorName)
    }

    private fun getFeaturedLoadingIndicatorName(context: Context): String {
        val storedFeatureName = AppPreferences.getFeaturedLoadingIndicator(context)
        // A stored name that is no longer in the map also reads as empty.
        return if (featuredLoadingIndicatorMap.containsKey(storedFeatureName)) storedFeatureName else ""
    }

    fun hasFeaturedLoadingIndicator(context: Context): Boolean {
        val featuredLoadingIndicatorName = getFeaturedLoadingIndicatorName(context)
        return !featuredLoadingIndicatorName.isEmpty()
    }

    fun getFeaturedLoadingIndicator(context: Context): FeaturedLoadingIndicator {
        val featuredLoadingIndicatorName = getFeaturedLoadingIndicatorName(context)
        // Throws on the empty name, so callers must check hasFeaturedLoadingIndicator first, as
        // getFeaturedLoadingIndicatorDrawableResId does.
        return featuredLoadingIndicatorMap[featuredLoadingIndicatorName]!!
    }

    fun getFeaturedLoadingIndicatorDrawableResId(context: Context): Int {
        return if (hasFeaturedLoadingIndicator(context)) {
            val indicator = getFeaturedLoadingIndicator(context)
            indicator.getRandomAnimationResourceID()
        } else {
            LoadingIndicatorStyle.current().resId
        }
    }

    fun getFeaturedLoadingIndicatorUpdateFutureTask(activity: Activity): FeaturedLoadingIndicatorUpdateFutureTask {
        return FeaturedLoadingIndicatorUpdateFutureTask(activity)
    }

    inner class FeaturedLoadingIndicatorUpdateFutureTask(private val activity: Activity) : Callable<Boolean> {

        @Throws(Exception::class)
        override fun call(): Boolean {
            val previousLoadingIndicatorName = getFeaturedLoadingIndicatorName(activity)
            var result = false
            if (previousLoadingIndicatorName != null) {
                val serverConfig = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))!!
                // Without a loaded server config the task returns false and leaves the preference
                // unchanged.
                if (serverConfig.lastLoaded() == null) {
                    return result
                }
                val newLoadingIndicatorName: String? = serverConfig.get(BackgroundTasks.ConfigKey.SPINNER_FEATURE_NAME)
                if (newLoadingIndicatorName != null) {
                    // Writes only on a change; the result is true whenever the config carries a
                    // name, even one that is unchanged or unknown.
                    if (previousLoadingIndicatorName != newLoadingIndicatorName) {
                        setFeaturedLoadingIndicator(activity, newLoadingIndicatorName)
                    }
                    result = true
                }
            }
            return result
        }
    }

    companion object {
        private var instance: FeaturedLoadingIndicators? = null

        private val WIESN_LOADING_INDICATOR_DRAWABLE_RESOURCE_IDS = intArrayOf(
            R.drawable.loading_indicator_wiesn_animation_1,
            R.drawable.loading_indicator_wiesn_animation_2,
            R.drawable.loading_indicator_wiesn_animation_3,
            R.drawable.loading_indicator_wiesn_animation_4,
            R.drawable.loading_indicator_wiesn_animation_5,
            R.drawable.loading_indicator_wiesn_animation_6
        )
        private val TRAM140__LOADING_INDICATOR_DRAWABLE_RESOURCE_IDS = intArrayOf(
            R.drawable.loading_indicator_tram140_feature_animation
        )

        /**
         * Created on the first call and shared afterwards, so the map is built once.
         */
        fun getInstance(): FeaturedLoadingIndicators {
            if (instance == null) {
                instance = FeaturedLoadingIndicators()
            }
            return instance!!
        }
    }
}
