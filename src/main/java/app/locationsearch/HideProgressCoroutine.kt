/*
 * Clears the controller's searching flag; a null controller is ignored.
 */
package app.locationsearch

import app.helpers.LocationSelectorController

fun hideProgressCoroutine(locationSelectorController: LocationSelectorController?) {
    locationSelectorController?.setSearching(false)
}
