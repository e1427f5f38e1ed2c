/*
 * Installs a custom view into an AppCompat activity's support action bar, carrying an optional
 * unread-count badge and either a title or a logo. One overload inflates a layout resource and
 * returns the inflated view. The other assembles a LinearLayout around a caller-supplied TextView
 * and returns nothing. When the activity has no support action bar, both leave it untouched, and
 * the first returns null.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.readystatesoftware.viewbadger.BadgeView

import de.elnovel.mvgfahrinfo.muenchen.R

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.Validate

object ActionBarHelper {
    fun configureActionBar(activity: AppCompatActivity, headerTitle: String, currentMessagesCount: Int): View? {
        Validate.notNull(activity, "activity must not be null")

        val actionBar = activity.supportActionBar
        var result: View? = null

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)

            val inflater = activity.layoutInflater
            // Inflating with a null parent leaves the XML root's layout params unapplied; the view
            // gets its params only when set as the action bar's custom view.
            result = inflater.inflate(R.layout.actionbar_customview, null)

            val badgeView = result!!.findViewById<View>(R.id.actionbar_badge) as BadgeView

            // Zero or negative counts hide the badge with GONE, so it takes no space; a positive
            // count such as 3 shows the text "3".
            if (currentMessagesCount > 0) {
                badgeView.text = Integer.toString(currentMessagesCount)
                badgeView.visibility = View.VISIBLE
            } else {
                badgeView.text = ""
                badgeView.visibility = View.GONE
            }

            // Without a title the logo is shown instead
            if (StringUtils.isBlank(headerTitle)) {
                val view = result!!.findViewById<View>(R.id.actionbar_logo)
                view.visibility = View.VISIBLE
            } else {
                val viewTitleView = result!!.findViewById<View>(R.id.actionbar_title) as TextView
                viewTitleView.text = headerTitle
                viewTitleView.visibility = View.VISIBLE
            }

            actionBar.customView = result
        }

        return result
    }


    @JvmOverloads
    fun configureActionBar(activity: AppCompatActivity, titleView: TextView, currentMessagesCount: Int = 0) {
        Validate.notNull(activity, "activity must not be null")
        Validate.notNull(titleView, "titleView must not be null")

        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            val content = LinearLayout(activity)
            content.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            content.gravity = Gravity.CENTER_VERTICAL


            // The badge sits in its own RelativeLayout added before the title, so in the
            // horizontal LinearLayout it appears to the left of it, pushed down 5 pixels from the
            // top.
            if (currentMessagesCount > 0) {
                val badgeContainer = RelativeLayout(activity)
                val newParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                badgeContainer.gravity = Gravity.TOP
                badgeContainer.setPadding(0, 5, 0, 0)
                badgeContainer.layoutParams = newParams

                val badgeView = BadgeView(activity)
                badgeView.gravity = Gravity.TOP
                badgeView.setTextColor(Color.WHITE)
                badgeView.text = Integer.toString(currentMessagesCount)
                badgeContainer.addView(badgeView)

                content.addView(badgeContainer)
            }

            content.addView(titleView)

            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.customView = content
        }
    }
}
