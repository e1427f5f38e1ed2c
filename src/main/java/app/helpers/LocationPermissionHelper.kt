/*
 * Requests the fine location permission, first showing a rationale dialog with a "don't ask again"
 * checkbox when the system says a rationale is due and the stored preference still allows it.
 * Ticking the checkbox writes the preference at once. The positive button starts the system
 * request, which uses request code 1 like the direct request.
 */
package app.helpers

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import app.dialogs.AlertBuilder
import app.dialogs.DialogButton
import app.prefs.AppPreferences
import de.elnovel.mobitick.R

internal class LocationPermissionHelper {
    companion object {
        private fun onDontAskAgainChanged(activity: Activity, buttonView: CompoundButton, checked: Boolean) {
            // Don't ask again is the inverse of 'should show warning'
            // If the Checkbox is checked, don't ask again = true
            // --> AppPreferences.shouldShowLocationPermissionDialog(context) = false
            AppPreferences.setLocationPermissionDialogShown(activity, !checked)
        }

        /**
         * The dialog and which parameters go unused; they only give the
         * DialogInterface.OnClickListener shape. Results come back to the activity's
         * onRequestPermissionsResult with request code 1.
         */
        private fun requestPermission(activity: Activity, dialog: DialogInterface, which: Int) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }

        private fun showDialog(activity: Activity, dialogText: String, onPositiveButtonClicked: DialogInterface.OnClickListener) {
            val view = activity.layoutInflater.inflate(R.layout.locationPermissionDialog, null)
            val messageText = view.findViewById<TextView>(R.id.permissionMessage)
            messageText.text = dialogText

            val checkbox = view.findViewById<CheckBox>(R.id.dontAskAgain)

            // Safe calls: if the layout has no dontAskAgain view, the dialog shows without the
            // checkbox behaviour.
            checkbox?.setOnCheckedChangeListener {
                    buttonView, isChecked -> this.onDontAskAgainChanged(activity, buttonView, isChecked)
            }

            checkbox?.typeface = ResourcesCompat.getFont(activity, R.font.vialog_font_family)

            val dialog = AlertBuilder(activity, true)
            dialog.showDialog(view,
                DialogButton.positive(
                    activity.resources.getString(R.string.dialogPositive),
                    onPositiveButtonClicked
                ),
                DialogButton.negative(activity.resources.getString(R.string.dialogNegative))
            )
        }

        /**
         * Does nothing if the permission is already granted. When a rationale is due, it shows the
         * dialog only if the preference allows it and otherwise returns without any request. In
         * every other case it requests directly, which covers the first request and the state
         * after the user chose not to be asked again, where the system may deny without showing a
         * prompt.
         */
        fun ensureLocationPermission(activity: Activity) {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    // After the checkbox was ticked this is false, so the rationale case ends
                    // silently.
                    if (AppPreferences.shouldShowLocationPermissionDialog(activity)) {
                        showDialog(
                            activity,
                            activity.getString(R.string.locationPermissionRationale),
                            { dialog, which -> this.requestPermission(activity, dialog, which) }
                        )
                    }
                } else {
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                }
            }
        }

    }
}
