/*
 * Keeps the launch count in the app rating preferences under the key that
 * AppRatingStore.startCount reads, so both work on one value. The count is 0 until it is first
 * set.
 */
package app.favorites

import android.content.Context
import app.rating.AppRatingPreferences
import app.ratingstore.AppRatingStore

class FavoritesRepositoryImpl(context: Context) : FavoritesRepository2 {
    private val preferences = AppRatingPreferences(context)

    override var launchCount: Int
        get() = preferences.getInt(AppRatingStore.KEY_LAUNCH_COUNT, 0)
        set(value) {
            preferences.putInt(AppRatingStore.KEY_LAUNCH_COUNT, value)
        }
}
