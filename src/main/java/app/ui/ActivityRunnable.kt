/*
 * Rebuilds the wrapped activity's options menu when run; the activity must be an
 * AppCompatActivity.
 */
package app.ui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class ActivityRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        (activity as AppCompatActivity).supportInvalidateOptionsMenu()
    }
}
