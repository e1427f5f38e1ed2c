/*
 * Builds the two Oktoberfest language dialogs and performs the language switch they trigger. The
 * start dialog offers Bavarian. The end dialog can't be cancelled and only switches back to
 * German. Both dialogs log a tracking screen when built and put the current calendar year into
 * their text. Callers must show the returned dialog themselves. changeLanguage applies the locale
 * and saves the choice in AppPreferences, then restarts the app at StartupActivity after a short
 * delay.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Window
import android.widget.Button
import android.widget.TextView
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import navigation.ScreenNavigator
import java.util.Calendar

object BavarianFeatureDialog {

    /**
     * Yes dismisses first, then switches to Bavarian, which restarts the app, and then tracks
     * "yes". No only dismisses and tracks "no". The dialog stays cancelable, so Back or an outside
     * touch closes it with no event and no language change.
     */
    fun buildWiesnStart(activity: Activity): Dialog {
        EventTracker.trackScreen("bavarian_feature_dialog_start")

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.wiesn_feature_bavarian_language_dialog_start)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The format argument is the year read from the device clock at build time.
        dialog.findViewById<TextView>(R.id.dialog_bavarian_language_wiesn_title).text = activity.getString(R.string.dialog_bavarian_language__start_wiesn_headline, Calendar.getInstance().get(Calendar.YEAR))
        val okButton = dialog.findViewById<Button>(R.id.yesbutton)
        okButton.setOnClickListener {
            dialog.dismiss()
            changeLanguage(LanguageOptions.SupportedLanguages.BAVARIAN, activity)
            EventTracker.trackEvent("bavarian_language_accepted", "accepted", "yes")
        }
        val noButton = dialog.findViewById<Button>(R.id.nobutton)
        noButton.setOnClickListener {
            dialog.dismiss()
            EventTracker.trackEvent("bavarian_language_accepted", "accepted", "no")
        }
        return dialog
    }

    fun buildWiesnEnd(activity: Activity): Dialog {
        EventTracker.trackScreen("bavarian_feature_dialog_end")

        val dialog = Dialog(activity)
        // Not cancelable, so only the OK button closes it. Back can't dismiss it and leave
        // Bavarian selected after the feature ends.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.wiesn_feature_bavarian_language_dialog_end)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<TextView>(R.id.dialog_bavarian_language_wiesn_boldtext).text = activity.getString(R.string.dialog_bavarian_language__stop_wiesn_boldtext, Calendar.getInstance().get(Calendar.YEAR))
        val okButton = dialog.findViewById<Button>(R.id.yesbutton)
        okButton.setOnClickListener {
            dialog.dismiss()
            BavarianFeatureDialog.changeLanguage(LanguageOptions.SupportedLanguages.GERMAN, activity)
        }

        return dialog
    }

    /**
     * Order matters: the locale is applied to the base context and saved to preferences before the
     * restart is posted, so the restarted StartupActivity sees the new choice.
     */
    fun changeLanguage(language: LanguageOptions.SupportedLanguages, activity: Activity) {
        val locale = LanguageOptions.returnLanguageLocale(language)
        App.setLanguage(activity.baseContext, locale)

        AppPreferences.setLanguageOptions(activity, LanguageOptions(LanguageOptions.SupportedLanguagesWrapper(language, false)))

        // Restart the app from the startup screen so the new language is applied everywhere
        val handler = Handler()
        // The Handler runs this 150 ms later on the calling thread's looper, so the click handler
        // returns and the dialog dismissal is processed first.
        handler.postDelayed({
            ScreenNavigator.clearScreenHistory()
            val mainIntent = Intent(activity, StartupActivity::class.java)
            // NEW_TASK with CLEAR_TASK wipes the whole back stack, so no activity built in the old
            // language survives. The ScreenNavigator history is cleared above to match.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Marks the intent with the key from App.getLanguageAction() set to true.
            mainIntent.putExtra(App.getLanguageAction(), true)
            activity.startActivity(mainIntent)
            activity.finish()
        }, 150.toLong())
    }
}
