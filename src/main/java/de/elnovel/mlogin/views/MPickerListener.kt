/*
 * Callback that MPicker fires on each selectedItem assignment, with null when the selection is
 * cleared.
 */
package de.elnovel.mlogin.views

interface MPickerListener {
    fun onItemSelected(item: MPicker.Item?)
}
