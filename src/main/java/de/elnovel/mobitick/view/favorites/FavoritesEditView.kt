/*
 * Callbacks for a favorites editing screen: the list, an empty state, and separate load and save
 * error paths.
 */
package de.elnovel.mobitick.view.favorites

import de.elnovel.mobitick.model.Favorite

internal interface FavoritesEditView {

    fun showFavorites(favorites: List<Favorite>)
    fun showFavoritesEmpty()
    fun showSaveError(error: Throwable)
    fun showLoadError(error: Throwable)
}
