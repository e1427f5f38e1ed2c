/*
 * Lets an Activity refresh the stored banners and look up a stored banner by its hash. Refreshing
 * reads the test-values preference and hands it to a BannerUpdater; lookups go to the shared
 * banner store, which may return null.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.controller

import android.app.Activity

import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity

class BannerController {

    private val bannerUpdater = BannerUpdater()

    fun updateBanners(activity: Activity) {
        val useTestData = AppPreferences.isTestValuesEnabled(activity)
        bannerUpdater.updateBanners(useTestData, activity)
    }

    fun getBannerByHash(hash: String): MediaObjectEntity? {
        return ServiceLocator2.getBanners().get(hash)
    }
}
