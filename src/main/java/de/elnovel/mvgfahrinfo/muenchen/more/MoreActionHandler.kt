/*
 * Turns more-screen events into system actions: opening screens, the in-app review prompt, viewing
 * links and composing mail. handleEvent dispatches on the event type. Item and internal-link
 * events either navigate, start a review or fall through to openLink. openLink sends a view intent
 * for web, phone and app-link URLs, and a mail chooser for mailto URLs with diagnostics appended
 * to the body. Every call works only through the activity passed to the constructor.
 */
package de.elnovel.mvgfahrinfo.muenchen.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import androidx.core.net.MailTo
import androidx.fragment.app.FragmentActivity
import app.helpers.DiagnosticsInfo
import de.elnovel.mvgfahrinfo.muenchen.R
import com.google.android.play.core.review.ReviewManagerFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.more.model.MoreItem
import navigation.ScreenNavigator
import timber.log.Timber

/**
 * Handles more-screen actions and interactions with system services.
 */
class MoreActionHandler(private val activity: FragmentActivity) {

    fun handleEvent(event: MoreEvent) {
        when (event) {
            is MoreEvent.ItemEvent -> handleItemEvent(event.item)
            is MoreEvent.UrlEvent -> openLink(event.url)
            is MoreEvent.InternalLinkEvent -> handleInternalLink(event.url)
        }
    }

    private fun handleItemEvent(item: MoreItem) {
        when (item) {
            is MoreItem.NavItem -> handleNavItem(item)
            is MoreItem.LinkItem -> openLink(item.url)
            is MoreItem.Section -> {}
        }
    }

    private fun handleNavItem(item: MoreItem.NavItem) {
        // Ids other than these three are silently ignored.
        when (item.id) {
            "feedback" -> ScreenNavigator.openFeedback(activity)
            "rate" -> requestReview()
            "network" -> ScreenNavigator.openNetworkMaps(activity)
        }
    }

    private fun handleInternalLink(url: String) {
        // The app's own store page is turned into the in-app review prompt instead of opening the
        // store listing.
        if (url == "https://play.google.com/store/apps/details?id=de.elnovel.mvgfahrinfo.muenchen") {
            requestReview()
        } else {
            openLink(url)
        }
    }

    private fun requestReview() {
        val manager = ReviewManagerFactory.create(activity)
        val task = manager.requestReviewFlow()
        // If requesting the review info fails, nothing is shown and no error is logged; the flow
        // is launched only with a successfully obtained ReviewInfo.
        task.addOnCompleteListener {
            if (it.isSuccessful) {
                manager.launchReviewFlow(activity, it.result).addOnCompleteListener { Timber.i("on review") }
            }
        }
    }

    private fun openLink(url: String) {
        // URLs matching none of these prefixes and not starting with mailto fall through both
        // branches and do nothing.
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("tel:") ||
            url.startsWith(activity.getString(R.string.appLinkPrefix))
        ) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // no app available to handle the link
            }
        } else if (url.startsWith("mailto:")) {
            try {
                val mailToData = MailTo.parse(url)
                // A missing body becomes empty, so the diagnostics text is still sent as the whole
                // mail text.
                val body = mailToData.body ?: ""
                ShareCompat.IntentBuilder(activity)
                    .setType("message/rfc822")
                    .addEmailTo(mailToData.to ?: "")
                    .addEmailCc(mailToData.cc ?: "")
                    .setSubject(mailToData.subject)
                    .setText(body + buildShareText())
                    .startChooser()
            } catch (e: ActivityNotFoundException) {
                // no app available to send the mail
            }
        }
    }

    /**
     * When diagnosticsInfo is null, null is passed as that format argument; the version tag is
     * always included.
     */
    private fun buildShareText(): String =
        activity.getString(R.string.mailAppInfo, (activity.applicationContext as App).diagnosticsInfo?.toString(), DiagnosticsInfo.buildVersionTag(activity))
}
