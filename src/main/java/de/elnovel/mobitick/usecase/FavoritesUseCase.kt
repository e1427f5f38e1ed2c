/*
 * Keeps a locally stored favorites list in step with the backend. Create and delete replace the
 * whole stored list with the list the server returns. Fetch pulls a fresh list sorted by name,
 * unless a deprecation error is present or the user has never logged in. getAll reads the store
 * first and falls back to fetch only when it is null or empty, turning fetch failures into an
 * empty list. Suspending work runs on the IO dispatcher.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.FavoriteCreateDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.model.toModel
import de.elnovel.mobitick.repository.FavoritesRepository
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class FavoritesUseCase(
    private val repository: FavoritesRepository = FavoritesRepository(ValviNor.services.mobitickSharedPrefs),
    private val backendService: BackendService = ValviNor.services.backendService,
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
    private val deprecationUseCase: DeprecationUseCase = DeprecationUseCase()
) {
    /**
     * Clears the favorites list and gets the resulting favorites list.
     */
    suspend fun clearAndGetAll(): List<Favorite> {
        return withContext(Dispatchers.IO) {
            // Clearing first forces getAll to go to fetch, so the result comes from the server, or
            // is empty if that fetch fails.
            repository.clear()
            getAll()
        }
    }

    /**
     * Creates a Favorite
     */
    fun create(favorite: FavoriteCreateDto): Completable {
        return backendService.createFavorite(favorite)
            .map { favorites -> favorites.map { it.toModel() } }
            .doOnSuccess { repository.replaceAll(it) }
            .ignoreElement()
    }

    /**
     * Delete a Favorite
     */
    suspend fun delete(id: Long) {
        withContext(Dispatchers.IO) {
            val response = backendService.deleteFavorite(id).map { it.toModel() }
            repository.replaceAll(response)
        }
    }

    suspend fun fetch(): List<Favorite> {
        return withContext(Dispatchers.IO) {
            // Both guards return an empty list without touching the store, so any cached favorites
            // stay in place.
            if (deprecationUseCase.hasDeprecationError()) {
                emptyList()
            } else if (!sessionUseCase.isLoggedInOnce()) {
                emptyList()
            } else {
                backendService.getFavorites().map { it.toModel() }.sortedBy { it.name }.also {
                    repository.clear()
                    repository.replaceAll(it)
                }
            }
        }
    }

    /**
     * Requests all favorites. Fetches them from the server if no cache is available.
     */
    suspend fun getAll(): List<Favorite> {
        return withContext(Dispatchers.IO) {
            val repoFavorites = repository.getAll()
            if (repoFavorites.isNullOrEmpty()) {
                try {
                    fetch()
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                repoFavorites.sortedBy { it.name }
            }
        }
    }

    /**
     * Requests all favorites as flow.
     */
    fun getAllFlow(): Flow<List<Favorite>> {
        return repository.getAllFlow().map { it.sortedBy { fav -> fav.name } }.catch { emit(emptyList()) }
    }

    /**
     * Gets the product configuration for a favorite.
     */
    suspend fun getProductConfig(id: Long): ProductDefaultConfigDto {
        return withContext(Dispatchers.IO) {
            try {
                backendService.getFavoriteProductConfig(id)
            } catch (e: Exception) {
                // Only FAVORITE_INVALID_ERROR triggers a delete on the server and locally; the
                // exception is rethrown in every case, so callers still see the failure.
                if (e is RestError && e.type == ErrorType.FAVORITE_INVALID_ERROR) {
                    delete(id)
                }
                throw e
            }
        }
    }

    suspend fun isValidNewName(name: String): Boolean {
        if (name.isBlank()) {
            return false
        }
        // This may hit the server when the store is empty; on a fetch failure the list is empty
        // and any non-blank name passes.
        val favorites = getAll()
        // The comparison is trimmed and case-insensitive, so " Home " clashes with an existing
        // "home" and is rejected.
        return favorites.none {
            it.name.trim().equals(name.trim(), ignoreCase = true)
        }
    }
}
