/*
 * Reads and writes the activity window's screen brightness; the setter reassigns the window
 * attributes so the change takes effect.
 */
package de.elnovel.mobitick.common

import android.app.Activity

var Activity.brightness: Float
    get() {
        return this.window.attributes.screenBrightness
    }
    set(value) {
        val oldAttributes = this.window.attributes
        oldAttributes.screenBrightness = value
        this.window.attributes = oldAttributes
    }
