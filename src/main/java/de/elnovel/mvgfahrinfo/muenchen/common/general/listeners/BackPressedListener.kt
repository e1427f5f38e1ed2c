package de.elnovel.mvgfahrinfo.muenchen.common.general.listeners

/**
 * Interface to be implemented by components that wish to respond to the Back Press
 */
interface BackPressedListener {

    /**
     * Called when the back button is pressed
     *
     * @return true if the event was handled, false otherwise
     */
    fun onBackPressed(): Boolean
}
