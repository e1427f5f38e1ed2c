/*
 * Runs the favorite-creation dialog. Name edits start an async validation. Save creates the
 * favorite through FavoritesUseCase. Each result reaches the view on the main thread. Validation
 * results show or hide the error and enable or disable save. A failed save shows an error and
 * re-enables the button. Subscriptions are registered through subscribeToDisposer from
 * BasePresenter.
 */
package de.elnovel.mobitick.view.favorites

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.http.FavoriteCreateDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.FavoritesUseCase
import de.elnovel.mobitick.view.BasePresenter
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class FavoriteCreatePresenter(private val view: FavoriteCreateView) : BasePresenter() {

    private val useCase = FavoritesUseCase()

    /**
     * Numbers each validation request so only the newest request's reply is rendered and a slow,
     * stale check cannot overwrite a newer result.
     */
    private var latestNameCheck = 0

    private fun renderNameValidation(isValid: Boolean) {
        if (isValid) {
            view.hideError()
            view.toggleSaveButton(true)
        } else {
            view.showError(R.string.mt_favorite_create_validation_error_name)
            view.toggleSaveButton(false)
        }
    }

    private fun renderNameValidationError(error: Throwable) {
        view.showError(R.string.mt_favorite_create_validation_error_general)
        view.toggleSaveButton(false)
    }

    private fun renderSaveError(error: Throwable) {
        view.showError(R.string.mt_favorite_create_save_error)
        view.toggleSaveButton(true)
    }

    private fun renderSaveSuccessful(favoriteName: String) {
        view.closeWithSnackbar(R.string.mt_favorite_create_save_success)
    }

    fun cancel() {
        view.close()
    }

    fun create(name: String, productConfig: ProductUsersConfigDto) {
        val dto = FavoriteCreateDto(name, productConfig)
        // Emits the user-defined name once the create call completes, giving the success handler a
        // value.
        val saveObservable = useCase.create(dto).andThen(Single.just(dto.userDefinedName))
        subscribeToDisposer(saveObservable.observeOnMain(), { renderSaveSuccessful(it) }, { renderSaveError(it) })
    }

    fun isValidNewName(name: String?) {
        // Example: typing "ab" then "abc" makes checks 1 and 2. If check 1 answers last, 1 !=
        // latestNameCheck and its reply is dropped.
        val check = ++latestNameCheck
        // A null name is validated as an empty string.
        val isValid = rxSingle { useCase.isValidNewName(name ?: "") }.toObservable()
        subscribeToDisposer(
            isValid.observeOnMain(),
            { if (check == latestNameCheck) renderNameValidation(it) },
            { if (check == latestNameCheck) renderNameValidationError(it) }
        )
    }

    override fun onAttached() {
        super.onAttached()
        trackScreen(Tracking.Screen.FAVORITES_ADD)
    }
}
