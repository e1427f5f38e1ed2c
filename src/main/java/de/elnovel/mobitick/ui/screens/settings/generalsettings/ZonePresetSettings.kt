/*
 * Shows a settings section where a switch turns on zone suggestions for a season ticket and, while
 * it is on, two radio options choose between all zones and a range the user picks in a zone
 * picker. Compose state held in this function mirrors the view model's hasSeasonTicket, hasDLT and
 * presetZones. Each user action updates both the local state, which drives selection and
 * visibility, and the matching view model property.
 */
package de.elnovel.mobitick.ui.screens.settings.generalsettings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.model.toRange
import de.elnovel.mobitick.ui.components.menu.MenuCaptionSecondary
import de.elnovel.mobitick.ui.components.menu.MenuRadio
import de.elnovel.mobitick.ui.components.menu.MenuSeparator
import de.elnovel.mobitick.ui.components.menu.MenuSwitch
import de.elnovel.mobitick.ui.components.zones.ZoneRangePicker
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangePickerState

@Composable
fun ZonePresetSettingsView(viewModel: GeneralSettingsViewModel) {
    val context = LocalContext.current

    // Because of remember, these values are read from the view model only when the composable
    // first enters the composition, so later outside changes to the view model are not picked up
    // here.
    var seasonTicketChecked by remember { mutableStateOf(viewModel.hasSeasonTicket) }
    var mvvChecked by remember { mutableStateOf(!viewModel.hasDLT) }
    // A null preset falls back to a range holding only ZONE_M.
    var zoneRange by remember { mutableStateOf(viewModel.presetZones ?: ZoneRange.only(Zone.ZONE_M)) }

    Column {
        MenuSeparator()

        val titleText = context.getString(R.string.mt_settings_suggestions)
        MenuCaptionSecondary(titleText)

        val text = context.getString(R.string.mt_settings_suggestions_switch_text)
        MenuSwitch(
            title = text,
            info = R.string.mt_settings_suggestions_switch_info,
            checked = seasonTicketChecked,
            onCheckedChange = {
                seasonTicketChecked = it
                viewModel.hasSeasonTicket = it
                if (it) {
                    // Turning the switch on resets to the MVV option with only zone M and stores
                    // that range; turning it off leaves the stored range untouched.
                    mvvChecked = true
                    zoneRange = ZoneRange.only(Zone.ZONE_M)
                    viewModel.presetZones = zoneRange
                }
            }
        )

        AnimatedVisibility(visible = seasonTicketChecked) {
            Column {
                val dltRadioText = context.getString(R.string.mt_settings_suggestions_radio_dlt)
                // Choosing this option replaces the range with all zones as returned by
                // getAllZones and records hasDLT as true.
                MenuRadio(
                    title = dltRadioText,
                    selected = !mvvChecked,
                    onClick = {
                        mvvChecked = false
                        zoneRange = Zone.getAllZones().toRange()
                        viewModel.presetZones = zoneRange
                        viewModel.hasDLT = true
                    })
                val mvvRadioText = context.getString(R.string.mt_settings_suggestions_radio_mvv)
                MenuRadio(
                    title = mvvRadioText,
                    selected = mvvChecked,
                    onClick = {
                        mvvChecked = true
                        zoneRange = ZoneRange.only(Zone.ZONE_M)
                        viewModel.presetZones = zoneRange
                        viewModel.hasDLT = false
                    })
                // The picker is shown only while the MVV option is selected.
                AnimatedVisibility(visible = mvvChecked) {
                    // The picker state is rebuilt from zoneRange on every recomposition, so a
                    // range picked in the picker comes back through onZoneRangeChanged and appears
                    // in the new state.
                    val state = ZoneRangePickerState(zoneRange)
                    ZoneRangePicker(
                        state = state,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        onZoneRangeChanged = {
                            zoneRange = it
                            viewModel.presetZones = it
                        }
                    )
                }

            }
        }
    }
}
