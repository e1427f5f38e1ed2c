/*
 * The contract the presenter drives: a lib-mode flag and a visibility switch.
 */
package de.elnovel.mobitick.view.nointernet

interface NoInternetView {

    var onlyLibMode: Boolean

    fun visibility(visible: Boolean)
}
