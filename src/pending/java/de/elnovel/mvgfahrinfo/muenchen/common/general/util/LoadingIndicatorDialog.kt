package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.FeaturedLoadingIndicators

/**
 * Wraps one ProgressDialog and one inflated content view that every show call reuses; only the
 * progress drawable and title message change between shows.
 */
class LoadingIndicatorDialog(private val activity: Activity, dismissOnOuterClick: Boolean) {

    val isShown: Boolean
        get() = this.progressDialog.isShowing

    var onCancelClickListener: View.OnClickListener? = null
        set(l) {
            field = l
            // The listener goes straight onto the shared view, so it stays in effect for every
            // later show.
            this.customContentView.findViewById<TextView>(R.id.loading_indicator_cancellation_text).setOnClickListener(l)
        }

    /**
     * Must stay declared above the init block, because property initializers run in order and the
     * dialog's onCreate uses this view.
     */
    private val customContentView = this.activity.layoutInflater.inflate(R.layout.loading_indicator_content, null)
    private val progressDialog: ProgressDialog
    private var message: CharSequence? = null

    init {
        this.progressDialog = object : ProgressDialog(this.activity) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(customContentView)
            }

            override fun onStart() {
                super.onStart()
                val title = customContentView.findViewById<View>(R.id.loading_indicator_title) as TextView
                // A null message gives an empty title instead of leftover text.
                title.text = message ?: ""
            }
        }

        // The same flag controls both back-button cancel and cancel on an outside touch.
        this.progressDialog.setCancelable(dismissOnOuterClick)
        this.progressDialog.setCanceledOnTouchOutside(dismissOnOuterClick)
    }

    /**
     * Shows the `LoadingIndicatorDialog` with the featured loading animation.
     */
    fun show() {
        // Clears any message from an earlier call so this show has no title.
        this.message = null

        // Replaces the drawable before showing, so each show uses the animation passed to it.
        prepareProgressBar(FeaturedLoadingIndicators.getInstance().getFeaturedLoadingIndicatorDrawableResId(this.activity))

        this.progressDialog.show()
    }

    fun show(style: LoadingIndicatorStyle.Style) {

        this.message = null

        prepareProgressBar(style.resId)

        this.progressDialog.show()
    }

    /**
     * Shows the `LoadingIndicatorDialog` with the given `style` and message
     *
     * @param message   the message to show with the loading animation
     * @param style     the style of the loading animation to show
     */
    fun show(message: String, style: LoadingIndicatorStyle.Style) {

        this.message = message

        prepareProgressBar(style.resId)

        this.progressDialog.show()
    }

    fun show(message: String) {
        this.message = message

        prepareProgressBar(FeaturedLoadingIndicators.getInstance().getFeaturedLoadingIndicatorDrawableResId(this.activity))

        this.progressDialog.show()
    }

    /**
     * Hides the `LoadingIndicatorDialog`.
     */
    fun close() {

        // Dismisses only while showing, so calling close on a hidden dialog does nothing.
        if (this.progressDialog.isShowing)
            this.progressDialog.dismiss()
    }

    /**
     * Shows or hides the cancel text at the bottom of the LoadingIndicatorDialog.
     * If `show` is false, the text gets hidden. If `show` is true, the text is shown and,
     * if `customCancelText` is neither null nor empty, replaced by `customCancelText`.
     *
     * @param show              if true, then show the cancel text
     * @param customCancelText  the text to show as cancel text
     */
    @JvmOverloads
    fun showCancelButton(show: Boolean, customCancelText: String? = null) {
        if (show) {
            val cancellationText = customContentView.findViewById<TextView>(R.id.loading_indicator_cancellation_text)
            // A null or empty custom text keeps the current cancel text.
            customCancelText?.let { if(it.isNotEmpty()) cancellationText.text = it }
            cancellationText.visibility = View.VISIBLE
        } else {
            val cancellationText = customContentView.findViewById<View>(R.id.loading_indicator_cancellation_text)
            // INVISIBLE keeps the text's layout space, so the dialog size does not change.
            cancellationText.visibility = View.INVISIBLE
        }
    }

    private fun prepareProgressBar(resId: Int) {
        val progressBar = customContentView.findViewById<ProgressBar>(R.id.loading_indicator_progressbar)
        progressBar.indeterminateDrawable = this.activity.resources.getDrawable(resId)
    }
}
