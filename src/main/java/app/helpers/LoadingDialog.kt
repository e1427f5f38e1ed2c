/*
 * Shows a ProgressDialog whose content is a custom inflated layout with a message, a featured
 * progress indicator and an optional cancel button. The layout is inflated once and reused: show
 * sets the message and indicator on it before displaying, and the overridden onCreate puts the
 * stored message in again when the dialog first builds its content.
 */
package app.helpers

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.FeaturedLoadingIndicators
import de.elnovel.mvgfahrinfo.muenchen.R

class LoadingDialog(private val activity: Activity, cancellable: Boolean) {

    private val view: View
    private val dialog: ProgressDialog
    /**
     * Kept so onCreate, which runs during the first show, can set the text on the view.
     */
    private var message: CharSequence? = null
    private var cancelListener: View.OnClickListener? = null

    init {
        view = activity.layoutInflater.inflate(R.layout.loadingDialog, null)

        // use android progress dialog
        dialog = object : ProgressDialog(activity) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // A message that was never set shows as empty text.
                view.findViewById<TextView>(R.id.loadingMessage).text = message ?: ""
                setContentView(view)
            }
        }

        // One flag controls both back-button cancel and cancel by touching outside.
        dialog.setCancelable(cancellable)
        dialog.setCanceledOnTouchOutside(cancellable)
    }

    private fun setIndicatorDrawable(icon: Int) {
        view.findViewById<ProgressBar>(R.id.loadingProgress).indeterminateDrawable = activity.resources.getDrawable(icon)
    }

    fun dismiss() {
        // Guarded so dismissing before show, or twice, does nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun setCancelClickListener(onCancelClickListener: View.OnClickListener?) {
        cancelListener = onCancelClickListener
        view.findViewById<TextView>(R.id.loadingCancel).setOnClickListener(onCancelClickListener)
    }

    fun show(message: String) {
        this.message = message
        view.findViewById<TextView>(R.id.loadingMessage).text = message
        setIndicatorDrawable(FeaturedLoadingIndicators.getInstance().getFeaturedLoadingIndicatorDrawableResId(activity))
        dialog.show()
        // Called after show, by which point the dialog has run onCreate and holds the content
        // view.
        DialogTextStyler.applyDialogTextSize(dialog)
    }

    @JvmOverloads
    fun setCancelButtonVisible(visible: Boolean, overrideText: String? = null) {
        if (visible) {
            val cancelButton = view.findViewById<TextView>(R.id.loadingCancel)
            // A null or empty override keeps the button's current label.
            if (overrideText != null && overrideText.isNotEmpty()) {
                cancelButton.text = overrideText
            }
            cancelButton.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            view.findViewById<View>(R.id.loadingCancel).visibility = View.INVISIBLE
        }
    }
}
