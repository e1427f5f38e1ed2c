/*
 * Swaps the support action bar's title for an inflated custom header that holds a message-count
 * badge and either the given title or a default header. It returns null and changes nothing when
 * the activity has no support action bar. Whether the refresh progress bar was visible is read
 * first, and that state is restored afterwards for a BaseFragmentActivity.
 */
package app.helpers

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity

/**
 * Builds the custom action bar header view.
 */
object HeaderViewBuilder {

    fun createHeaderView(
        activity: AppCompatActivity,
        headerTitle: String,
        currentMessagesCount: Int
    ): View? {
        val actionBar = activity.supportActionBar ?: return null
        // A missing progress bar gives null, which compares as not visible.
        val prevRefreshState = activity.findViewById<ProgressBar>(R.id.refreshProgressBar)?.visibility == View.VISIBLE

        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayShowCustomEnabled(true)

        val inflater = activity.layoutInflater
        val customNav = inflater.inflate(R.layout.customActionBar, null)

        val messagesView = customNav.findViewById<TextView>(R.id.messagesCount)
        // Zero or negative counts hide the badge with GONE, so it takes no space; a count of 3
        // shows "3".
        if (currentMessagesCount > 0) {
            messagesView.text = currentMessagesCount.toString()
            messagesView.visibility = View.VISIBLE
        } else {
            messagesView.text = ""
            messagesView.visibility = View.GONE
        }

        val titleTextView = customNav.findViewById<View>(R.id.titleText) as TextView
        // Titles of only whitespace count as blank and show the default header instead.
        if (headerTitle.isBlank()) {
            customNav.findViewById<View>(R.id.defaultHeader).visibility = View.VISIBLE
        } else {
            (customNav.findViewById<View>(R.id.headerTitleText) as TextView).apply {
                text = headerTitle
                visibility = View.VISIBLE
            }
        }

        actionBar.setCustomView(customNav)

        if (prevRefreshState && activity is BaseFragmentActivity) {
            activity.setProgressBarVisible(true)
        }

        return customNav
    }
}
