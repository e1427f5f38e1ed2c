package de.elnovel.mobitick.api

/**
 *  Provides a display handler to the mobitick SDK. You should implement it in your Activity class
 */
interface MobitickDisplayHandler {
    /**
     * Sets the brightness of the screen to max. Use setBrightnessToMax for an easy implementation
     */
    fun setDisplayBrightnessToMax()

    /**
     * Sets the brightness of the screen back to default. Use resetBrightness for an easy implementation
     */
    fun restoreDisplayBrightnessToMax()
}
