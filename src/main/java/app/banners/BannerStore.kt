package app.banners

/**
 * Loads the banners from the backend into the banner store (start-up and the half-day refresh);
 * BannerController does that work.
 */
typealias BannerStore = de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.controller.BannerController
