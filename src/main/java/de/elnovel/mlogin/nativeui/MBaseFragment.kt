/*
 * Serves as the base for the app's screens. Each subclass supplies a layout and a title resource;
 * its view is inflated from that layout and its title is pushed to the hosting MBaseActivity.
 * Navigation, progress and dialogs are routed through that activity and do nothing when no such
 * activity is attached.
 */
package de.elnovel.mlogin.nativeui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.elnovel.mlogin.R

abstract class MBaseFragment: Fragment() {

    abstract val layoutRes: Int
    abstract val titleRes: Int

    init {
        // Every fragment starts with an empty arguments bundle, so subclasses can add arguments
        // without a null check.
        arguments = Bundle()
    }

    val baseActivity: MBaseActivity?
    get() = activity as? MBaseActivity

    /**
     * called after the token has been refreshed, does nothing by default
     */
    open fun onTokenRefreshed() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        baseActivity?.setTitleName(getString(titleRes))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the soft keyboard each time this view is torn down.
        baseActivity?.hideSoftkeyboard()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutRes, container, false)
    }

    @JvmOverloads
    fun loadFragmentWithReplace(fragment: MBaseFragment,
                                withBackStack: Boolean = true) {
        baseActivity?.loadFragmentWithReplace( fragment, withBackStack)
    }

    protected
    fun showProgressBar( show: Boolean) {
        baseActivity?.showProgressBar( show)
    }

    fun showMessageBox(title: String, msg: String, okListener : (() -> Void)? = null) {
        // Returns without showing anything if the fragment is detached. The OK listener runs
        // before the dialog is dismissed.
        val ctx = context ?: return
        AlertDialog.Builder( ctx)
                .setTitle( title)
                .setMessage( msg)
                .setPositiveButton( R.string.ok) { dialog, _ ->
                    okListener?.invoke()
                    dialog.dismiss()
                }
                .show()
    }

    fun showErrorMessage(msg: String) {
        val ctx = context ?: return
        showMessageBox( ctx.getString( R.string.dialog_error), msg)
    }

}
