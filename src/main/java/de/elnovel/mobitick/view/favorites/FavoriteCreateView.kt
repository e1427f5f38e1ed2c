/*
 * Operations the favorite-creation presenter calls to close the dialog, show errors and toggle
 * saving.
 */
package de.elnovel.mobitick.view.favorites

interface FavoriteCreateView {

    fun close()

    fun closeWithSnackbar(messageResId: Int, vararg messageParams: String)

    fun hideError()

    fun showFavoriteName(name: String)

    fun showError(errorMessageResId: Int)

    fun toggleSaveButton(enabled: Boolean)
}
