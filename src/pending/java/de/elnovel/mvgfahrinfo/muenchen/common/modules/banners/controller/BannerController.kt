package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.controller

import android.app.Activity

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

class BannerController {

    private val bannerUpdater = BannerUpdater()

    fun updateBanners(activity: Activity) {
        // The test-values preference is passed on, and BannerUpdater sends its negation to the
        // backend.
        val useTestData = PreferencesRepository.isUseTestValues(activity)
        bannerUpdater.updateBanners(useTestData, activity)
    }

    /**
     * Looks up a stored banner by its hash; the result is null when none is found.
     */
    fun getBannerByHash(hash: String): MediaObjectEntity? {
        return RepositoryProvider.getMediaObjectRepository().get(hash)
    }
}
