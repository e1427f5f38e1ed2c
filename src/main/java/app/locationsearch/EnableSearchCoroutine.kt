/*
 * Reloads the fragment's location history; throws if locationHistoryAdapter is null.
 */
package app.locationsearch

fun enableSearchCoroutine(fragment: TripSearchFragment) {
    fragment.locationHistoryAdapter!!.reloadHistory(true)
}
