package splash

import android.app.Activity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

/**
 * Shows the system splash screen (Android 12 and later) until the start activity's first frame.
 */
object SplashScreenHelper {
    fun install(activity: Activity) = activity.installSplashScreen()
}
