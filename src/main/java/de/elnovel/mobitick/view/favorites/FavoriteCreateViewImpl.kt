/*
 * Shows the favorite-creation dialog, builds its layout through view binding and passes input to
 * FavoriteCreatePresenter, which calls back through FavoriteCreateView. onCreate must run before
 * any binding access, because the lateinit binding is set there. Attaching to the window starts
 * the presenter and fills the name field with the product group's display name. Detaching stops
 * the presenter.
 */
package de.elnovel.mobitick.view.favorites

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import de.elnovel.mobitick.common.hideKeyboard
import de.elnovel.mobitick.common.setAfterTextChangedListener
import de.elnovel.mobitick.databinding.FavoriteCreateBinding
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class FavoriteCreateViewImpl(context: Context, private val favoriteCreateConfig: FavoriteCreateConfig, private val viewScope: CoroutineScope) : Dialog(context), FavoriteCreateView {

    private lateinit var binding: FavoriteCreateBinding

    private val presenter: FavoriteCreatePresenter = FavoriteCreatePresenter(this)

    override fun close() {
        dismiss()
    }

    override fun closeWithSnackbar(messageResId: Int, vararg messageParams: String) {
        val message = context.getString(messageResId, *messageParams)
        // The success message is sent as an app event in viewScope on the IO dispatcher, while the
        // dialog dismisses at once.
        viewScope.launch(Dispatchers.IO) {
            emitEvent(Event.Show(AppMessage(message, AppMessageType.SUCCESS)))
        }
        dismiss()
    }

    override fun hideError() {
        binding.errorMessage.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
        // Runs after onCreate, so binding is ready. The display name becomes the default favorite
        // name.
        showFavoriteName(favoriteCreateConfig.productGroup.displayName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FavoriteCreateBinding.inflate(LayoutInflater.from(context))

        // Every edit re-validates the name, and the presenter discards replies to all but the
        // latest edit.
        binding.inputName.setAfterTextChangedListener {
            presenter.isValidNewName(it)
        }
        binding.saveBtn.setOnClickListener { view ->
            context.hideKeyboard(view)
            // productConfig is nullable in FavoriteCreateConfig, and this line requires it to be
            // set when save is pressed.
            presenter.create(binding.inputName.text.toString(), favoriteCreateConfig.productConfig!!)
        }
        binding.cancelBtn.setOnClickListener { view ->
            context.hideKeyboard(view)
            presenter.cancel()
        }

        setContentView(binding.root)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    override fun showError(errorMessageResId: Int) {
        binding.errorMessage.setText(errorMessageResId)
        binding.errorMessage.visibility = View.VISIBLE
    }

    override fun showFavoriteName(name: String) {
        binding.inputName.setText(name)
    }

    override fun toggleSaveButton(enabled: Boolean) {
        binding.saveBtn.isEnabled = enabled
    }
}
