/*
 * Decides whether to show the Play in-app review flow and starts it. maybeShow checks the enabled
 * flag read at construction, then shouldAsk compares install age, start count and time since the
 * last prompt, all from AppRatingStore, against a configuration from AppPreferences. When the
 * check passes, requestReview stamps the last prompt date and clears the dismiss count, then asks
 * ReviewManager for a ReviewInfo. The companion callback reports the launched flow, or the
 * failure, through Analytics.
 */
package app.rating

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import de.elnovel.mvgfahrinfo.muenchen.common.modules.appRating.model.AppRatingConfiguration
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import app.ratingstore.AppRatingStore
import analytics.Analytics
import java.util.Date
import java.util.concurrent.TimeUnit
import timber.log.Timber
import com.google.android.gms.tasks.Task

class AppRatingDialog(private val context: Context) {
    private var configuration: AppRatingConfiguration? = null
    private val ratingStore: AppRatingStore = ServiceLocator2.appRatingStore()
    /**
     * Read once in init, so a later change to the preference takes effect only for a newly built
     * instance.
     */
    private var enabled: Boolean

    companion object {
        /**
         * Runs when requestReviewFlow completes. A successful task's ReviewInfo launches the flow,
         * and the screen and event are tracked once that flow completes, whatever its outcome; a
         * failed task is logged with its exception and tracked as an error event.
         */
        private fun onReviewRequested(manager: ReviewManager, activity: Activity, task: Task<ReviewInfo>) {
            if (task.isSuccessful()) {
                val resultInfo = task.getResult()
                manager.launchReviewFlow(activity, resultInfo).addOnCompleteListener {
                    Analytics.trackScreen("app_rating_dialog")
                    Analytics.trackEvent(
                        "app_rating_dialog",
                        "type",
                        "android_review_flow"
                    )
                }
            } else {
                Timber.e(task.getException(), "Requesting review flow failed with error")
                Analytics.trackEvent("app_rating_dialog", "error", "-1")
            }
        }
    }

    init {
        this.enabled = AppPreferences.isAppRatingEnabled(context)
    }

    private fun shouldAsk(): Boolean {
        // Reloaded on every call; when preferences hold no configuration, the fixed fallback below
        // is used instead.
        configuration = AppPreferences.getAppRatingConfiguration(context)
        Timber.d("appRatingConfiguration: $configuration")
        if (configuration == null) {
            configuration = AppRatingConfiguration(183, 50, 91)
        }
        // toDays truncates, so 47.9 days since install counts as 47 and must still reach the
        // threshold.
        val installEnough = daysSinceInstall() >= configuration!!.daysSinceInstallation
        val startsEnough = ratingStore.startCount() >= configuration!!.startsSinceInstallation
        val recentlyDismissed = daysSinceLastPrompt() >= configuration!!.daysBeforeReappearance

        // With a non-zero dismiss count, install age and start count decide. Otherwise the
        // daysBeforeReappearance threshold, measured from the last prompt (from the install date
        // before the first), replaces the install-age one.
        return if (hasBeenDismissed()) {
            installEnough && startsEnough
        } else {
            recentlyDismissed && startsEnough
        }
    }

    private fun daysSinceInstall(): Long {
        return TimeUnit.MILLISECONDS
            .toDays(Date().time - ratingStore.installDate().time)
    }

    private fun daysSinceLastPrompt(): Long {
        return TimeUnit.MILLISECONDS
            .toDays(Date().time - ratingStore.lastPromptDate().time)
    }

    /**
     * The date stamp and count reset happen before the flow starts, so the reappearance window
     * restarts even if the request later fails.
     */
    private fun requestReview(activity: Activity) {
        ratingStore.setLastPromptDate(Date())
        ratingStore.setDismissCount(0)

        startReviewFlow(activity)
    }

    private fun startReviewFlow(activity: Activity) {
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            onReviewRequested(
                manager,
                activity,
                task
            )
        }

        // Runs right after the request is queued, not when it completes, and repeats the same
        // prompt-date stamp and count reset.
        onLaterSelected()

    }

    private fun hasBeenDismissed(): Boolean {
        return ratingStore.dismissCount() != 0
    }

    private fun onLaterSelected() {
        Timber.d("RatingDialog: show again later selected")
        ratingStore.setLastPromptDate(Date())
        ratingStore.setDismissCount(0)
    }

    /**
     * Entry point for callers; nothing is requested when the feature is disabled or the thresholds
     * are not met.
     */
    fun maybeShow(activity: Activity) {
        if (enabled && shouldAsk()) {
            requestReview(activity)
        }
    }
}
