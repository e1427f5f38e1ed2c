/*
 * Hosts the settings screen and shows whatever its presenter pushes to it: the menu items,
 * snackbars for save errors, a logout confirmation dialog and a toast after a clipboard copy. The
 * presenter is built with this view, the navigator and the context. Attach and detach are
 * forwarded to it, and it can launch coroutines in the view's lifecycle scope.
 */
package de.elnovel.mobitick.view.profile

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.copyToClipboard
import de.elnovel.mobitick.databinding.SettingsViewBinding
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.CoroutineViewScope
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.SnackbarHelper
import kotlinx.coroutines.CoroutineScope

class SettingsViewImpl(
    context: Context, attrs: AttributeSet?, navigator: MobitickNavigator
) : LinearLayout(context, attrs), SettingsView, CoroutineViewScope {

    /**
     * Created during construction, so it exists before any attach or detach callback reaches it.
     */
    private val presenter = SettingsPresenter(this, navigator, context)
    /**
     * This runs before the view has a parent, so rootView is this view itself, and the layout's
     * children are inflated straight into this LinearLayout.
     */
    private var binding = SettingsViewBinding.inflate(LayoutInflater.from(context), this.rootView as ViewGroup, true)

    override fun copyAboId(aboId: String) {
        // Copies the value first and then shows a long toast, so the toast confirms that the copy
        // has happened.
        aboId.copyToClipboard(context)
        Toast.makeText(
            context,
            context.resources.getString(R.string.mt_settings_abo_number_copy_toast),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun getViewScope(): CoroutineScope {
        // The scope is tied to the lifecycle of the nearest owner in the view tree and is
        // cancelled when that lifecycle ends. If no owner is found, the !! throws, so call this
        // only while the view is attached.
        return ViewTreeLifecycleOwner.get(this)?.lifecycle?.coroutineScope!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Called after super so the view is fully attached before the presenter starts.
        presenter.onAttached()
        binding.version.isVisible = true
        // The version label gets this fixed text on every attach, and a tap on it hands control to
        // the presenter.
        binding.version.text = "V79 (2160 p)"
        binding.version.setOnClickListener {
            presenter.showVersions()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Forwarded on every detach so the presenter can stop its work for this view.
        presenter.onDetached()
    }

    override fun showEmailNotificationSaveError(error: Throwable?) {
        // The snackbar is anchored to the menu view.
        SnackbarHelper.error(context, R.string.mt_abo_send_email_notification_save_error, binding.menu)
    }

    override fun showLogout() {
        // Only the positive button calls logout on the presenter, then dismisses the dialog. The
        // negative button only dismisses it.
        AlertDialog.Builder(context).setMessage(R.string.mt_settings_logout)
            .setPositiveButton(R.string.mt_settings_logout_confirm) { di, _ ->
                presenter.logout()
                di?.dismiss()
            }
            .setNegativeButton(R.string.mt_settings_logout_cancel) { di, _ ->
                di?.dismiss()
            }.create().show()
    }

    override fun showMenuItems(items: List<MenuItem>) {
        // The loading indicator is hidden as soon as the items arrive, even if the list is empty.
        binding.loading.isVisible = false
        binding.menu.setItems(items)
    }

    override fun showNotLoggedin() {
        // A missing session becomes a NoSessionError for the shared error handler.
        handleError(NoSessionError())
    }

    override fun showSeasonTicketZonesSaveError(error: Throwable?) {
        // Uses the same anchor as the email error, with a different message.
        SnackbarHelper.error(context, R.string.mt_settings_suggestions_save_error, binding.menu)
    }
}
