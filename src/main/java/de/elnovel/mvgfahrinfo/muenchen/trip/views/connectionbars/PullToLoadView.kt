/*
 * RelativeLayout that inflates a progress indicator and a message line, set up from XML with a
 * loading text, an error text and whether progress shows. Attributes are read first and then the
 * layout is inflated, so the visibility and text applied during inflation reflect them.
 * updateState reapplies the loading state and text, while showMessage switches to the error text
 * and shows progress.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import de.elnovel.mvgfahrinfo.muenchen.R

class PullToLoadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    private var loadingText: String? = null
    private lateinit var messageView: TextView
    private lateinit var progressView: View
    private var showLoading = false
    private var errorText: String? = null
    private fun inflateLayout() {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.pull_to_load_view, this)
        progressView = findViewById(R.id.pull_to_load_progress)
        if (showLoading) {
            progressView.visibility = VISIBLE
        } else {
            progressView.visibility = GONE
        }
        messageView = findViewById<View>(R.id.pull_to_load_message) as TextView
        // Sets the message to loadingText; when that is null the message text is cleared.
        updateState()
    }

    fun updateState() {
        if (!showLoading) {
            progressView.visibility = GONE
        } else {
            progressView.visibility = VISIBLE
        }
        messageView.text = loadingText
    }

    /**
     * With no error text the current message stays as it is, and progress is made visible in
     * either case.
     */
    fun showMessage() {
        if (errorText != null) {
            messageView.text = errorText
        }
        progressView.visibility = VISIBLE
    }

    /**
     * This block comes after the property declarations, so their defaults are assigned first and
     * are not written over the attribute values read here.
     */
    init {
        if (attrs != null) {
            val typedArr =
                context.theme.obtainStyledAttributes(attrs, R.styleable.PullToLoadView, 0, 0)
            try {
                loadingText = typedArr.getString(R.styleable.PullToLoadView_loadingText)
                errorText = typedArr.getString(R.styleable.PullToLoadView_errorText)
                // Defaults to true when the attribute is absent, but without attrs at all
                // showLoading stays false.
                showLoading = typedArr.getBoolean(R.styleable.PullToLoadView_showLoading, true)
            } finally {
                typedArr.recycle();
            }
        }
        inflateLayout()
    }
}
