/*
 * Shows the end-of-life screen. Its two buttons hand off to other apps through the screen
 * navigator, and the activity re-runs an end-of-life status check each time it resumes.
 */
package de.elnovel.mvgfahrinfo.muenchen.eol

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.eol.EolStatusCheck
import app.prefs.AppPreferences
import databinding.ActivityEndOfLifeBinding
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import navigation.ScreenNavigator
import java.util.concurrent.FutureTask

class EndOfLifeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEndOfLifeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEndOfLifeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.firstButton.setOnClickListener { onFirstButtonClick(this, it) }
        binding.secondButton.setOnClickListener { onSecondButtonClick(this, it) }
    }

    private fun onFirstButtonClick(activity: EndOfLifeActivity, source: View) {
        ScreenNavigator.openCompanionAppInfo(activity.packageManager, activity)
    }

    private fun onSecondButtonClick(activity: EndOfLifeActivity, source: View) {
        ScreenNavigator.openTransferGuide(activity.packageManager, activity)
    }

    override fun onResume() {
        super.onResume()

        // Running the check in onResume rather than onCreate repeats it whenever the user returns
        // to this screen.
        checkAppVersion()
    }

    private fun checkAppVersion() {
        BackgroundTasks.apply {
            // The check is wrapped in a FutureTask and registered with BackgroundTasks, whose
            // enabled state is then set from the test-values preference.
            registerTask(FutureTask(EolStatusCheck(this@EndOfLifeActivity, true)))
            setEnabled(AppPreferences.isTestValuesEnabled(this@EndOfLifeActivity))
        }
    }
}
