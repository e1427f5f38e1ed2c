/*
 * Contract through which MarketingPresenter shows or hides the marketing view.
 */
package de.elnovel.mobitick.view.home.marketing

interface MarketingView {
    fun visibility(visible: Boolean)
}
