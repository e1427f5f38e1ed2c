/*
 * Shows a banner above departure or trip results. The first item that has a banner hash names the
 * banner, the stored banner is loaded off the main thread, and its image is put into the given
 * view. Analytics events use the screen name as their prefix, so a departure banner is reported as
 * departure_results_banner_display.
 */
package app.banner

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import analytics.Analytics
import app.banners.BannerStore
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the stored banner that a result names by its hash (the first departure or connection that
 * has one) in the screen's banner view; a tap opens the banner's link.
 */
class BannerController(private val activity: Activity, private val bannerView: ImageView) {

    fun showDepartureBanner(departures: List<Departure>) =
        show(departures.firstNotNullOfOrNull { it.bannerHash }, "departure_results")

    fun showConnectionBanner(connections: List<Connection>) =
        show(connections.firstNotNullOfOrNull { it.bannerHash }, "trip_results_list")

    private fun show(bannerHash: String?, screen: String) {
        if (bannerHash == null) return
        // The store lookup runs on the IO dispatcher. If no banner is stored, or the stored banner
        // has no content, the coroutine ends and the view is left untouched.
        CoroutineScope(Dispatchers.IO).launch {
            val banner = BannerStore().getBannerByHash(bannerHash) ?: return@launch
            val content = banner.content ?: return@launch
            withContext(Dispatchers.Main) {
                // View work runs on the main thread. Bytes that do not decode into a bitmap end
                // here, before the view is made visible or any event is tracked.
                val bitmap = BitmapFactory.decodeByteArray(content, 0, content.size) ?: return@withContext
                bannerView.visibility = View.VISIBLE
                bannerView.setImageBitmap(bitmap)
                val link = banner.link
                if (!link.isNullOrEmpty()) {
                    bannerView.setOnClickListener {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                        Analytics.trackEvent("${screen}_banner_click", "link", link)
                    }
                }
                Analytics.trackEvent("${screen}_banner_display", "bannerHash", bannerHash)
            }
        }
    }
}
