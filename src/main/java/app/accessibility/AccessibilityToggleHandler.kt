/*
 * Keeps the accessibility switches and the transport-type switches of a settings screen consistent
 * when one switch is flipped. onSwitchChanged receives the changed switch and its new state. It
 * warns when no stair option is left, ties each info switch to its use switch, and calls
 * resetConflictingTransportTypes when an info switch is enabled. That method unchecks RAD and
 * CAR_SHARING and shows a toast naming what it turned off. Both maps must contain every key used
 * here, because each lookup uses !!.
 */
package app.accessibility

import android.content.Context
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.Toast
import app.helpers.ToastFactory
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions.Option

object AccessibilityToggleHandler {
    
    private fun resetConflictingTransportTypes(
        context: Context,
        transportTypeMap: Map<TransportType, Switch>
    ) {
        // Both states are read before either switch is unchecked, so the toast names only what was
        // actually on.
        val isRadActive = transportTypeMap[TransportType.RAD]!!.isChecked
        val isCarSharingActive = transportTypeMap[TransportType.CAR_SHARING]!!.isChecked
        if (isRadActive || isCarSharingActive) {
            transportTypeMap[TransportType.RAD]!!.isChecked =
                false
            transportTypeMap[TransportType.CAR_SHARING]!!.isChecked =
                false
            // For example, RAD on and car sharing off selects radDisabledInfo, while both on
            // selects radAndCarSharingDisabledInfo.
            val stringId = if (isRadActive && !isCarSharingActive) {
                R.string.radDisabledInfo
            } else if (isCarSharingActive && !isRadActive) {
                R.string.carSharingDisabledInfo
            } else if (isCarSharingActive && isRadActive) {
                R.string.radAndCarSharingDisabledInfo
            } else 0
            ToastFactory.makeToast(
                context,
                context.getString(stringId), Toast.LENGTH_LONG
            ).show()
        }
    }

    fun onSwitchChanged(
        context: Context,
        accessibilityMap: Map<Option, Switch>,
        transportTypeMap: Map<TransportType, Switch>,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // This runs on every call, whichever switch changed, and reads the switches' current
        // states, so the warning also appears when an unrelated switch is flipped while all three
        // stair options are off.
        if (!accessibilityMap[Option.USE_SOLID_STAIRS]!!.isChecked &&
            !accessibilityMap[Option.USE_ESCALATORS]!!.isChecked &&
            !accessibilityMap[Option.USE_ELEVATORS]!!.isChecked
        ) {
            ToastFactory.makeToast(
                context,
                context.getString(R.string.noStairsOptionSelectedInfo), Toast.LENGTH_LONG
            ).show()
        }
        // Enabling elevator info forces elevator use on, and turning elevator use off clears
        // elevator info, so the info switch is never left on without its use option; the escalator
        // pair below follows the same rule.
        if (accessibilityMap[Option.SHOW_ELEVATORS_INFO] == buttonView && isChecked) {
            accessibilityMap[Option.USE_ELEVATORS]!!.isChecked = true
            resetConflictingTransportTypes(context, transportTypeMap)
        }
        if (accessibilityMap[Option.USE_ELEVATORS] == buttonView && !isChecked) {
            accessibilityMap[Option.SHOW_ELEVATORS_INFO]!!.isChecked =
                false
        }
        if (accessibilityMap[Option.SHOW_ESCALATORS_INFO] == buttonView && isChecked) {
            accessibilityMap[Option.USE_ESCALATORS]!!.isChecked = true
            resetConflictingTransportTypes(context, transportTypeMap)
        }
        if (accessibilityMap[Option.USE_ESCALATORS] == buttonView && !isChecked) {
            accessibilityMap[Option.SHOW_ESCALATORS_INFO]!!.isChecked =
                false
        }
    }

}
