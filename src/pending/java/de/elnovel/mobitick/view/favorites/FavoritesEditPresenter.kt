/*
 * Loads the favorites when attached, keeps a local copy, and deletes entries by list position.
 * Both operations go through the use case, deliver on the main thread and are registered with the
 * base presenter's disposer. Each success ends by showing either the list or the empty state.
 * Failures go to the load error or save error callback.
 */
package de.elnovel.mobitick.view.favorites

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.FavoritesUseCase
import de.elnovel.mobitick.view.BasePresenter

internal class FavoritesEditPresenter(
    private val view: FavoritesEditView
) : BasePresenter() {

    private val favoritesUseCase = FavoritesUseCase()
    /**
     * This is a local mirror filled by onAttached, and delete indexes into it, so a delete before
     * the first load succeeds always throws.
     */
    private val favorites = ArrayList<Favorite>()

    fun delete(position: Int) {
        // The entry is removed locally only after the server delete succeeds. The position must be
        // a valid index or this throws.
        val id = favorites[position].id
        // On success, entries are removed by id, not by position, so every entry sharing that id
        // goes. A list reloaded in the meantime is still handled correctly.
        favoritesUseCase.delete(id)
            .observeOnMain()
            .subscribeToDisposer(
                onSuccess = {
                    favorites.removeAll { it.id == id }
                    if (favorites.isEmpty()) {
                        view.showFavoritesEmpty()
                    } else {
                        view.showFavorites(favorites)
                    }
                },
                onError = { view.showSaveError(it) }
            )
    }

    override fun onAttached() {
        favoritesUseCase.getAll()
            .observeOnMain()
            .subscribeToDisposer(
                onSuccess = {
                    favorites.clear()
                    favorites.addAll(it)

                    if (favorites.isEmpty()) {
                        view.showFavoritesEmpty()
                    } else {
                        // It shows the freshly fetched list, which has the same contents the local
                        // copy was just filled with.
                        view.showFavorites(it)
                    }
                },
                onError = {
                    view.showLoadError(it)
                }
            )
        // Tracking is recorded right after subscribing, before the load result arrives.
        trackScreen(Tracking.Screen.FAVORITES_EDIT)
    }
}
