/*
 * Holds a toggle's label, its checked state and a callback that receives a Boolean.
 */
package de.elnovel.mobitick.view.tour

data class SwitchButton(
    val buttonText: String,
    var buttonCheked: Boolean,
    var onClick: (Boolean) -> Unit,
)
