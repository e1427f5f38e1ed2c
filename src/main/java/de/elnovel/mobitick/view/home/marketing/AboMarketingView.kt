/*
 * Contract for a view whose visibility a caller switches on or off.
 */
package de.elnovel.mobitick.view.home.marketing

interface AboMarketingView {
    fun visibility(visible: Boolean)
}
