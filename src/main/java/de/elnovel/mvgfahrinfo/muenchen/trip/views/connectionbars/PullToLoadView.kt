package de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.resourceids.Ids
import app.resourceids.Layouts
import app.resourceids.StyleableIds

class PullToLoadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    private var loadingText: String? = null
    private lateinit var messageView: TextView
    private lateinit var progressView: View
    private var showLoading = false
    private var errorText: String? = null
    /**
     * Inflates into this layout itself. It must run after the attributes are read, because
     * visibility depends on showLoading.
     */
    private fun inflateLayout() {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(Layouts.pull_to_load_view, this)
        progressView = findViewById(Ids.pull_to_load_progress)
        if (showLoading) {
            progressView.visibility = VISIBLE
        } else {
            progressView.visibility = GONE
        }
        messageView = findViewById<View>(Ids.pull_to_load_message) as TextView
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
     * Keeps the current text when errorText is null, and shows progress whatever showLoading says.
     */
    fun showMessage() {
        if (errorText != null) {
            messageView.text = errorText
        }
        progressView.visibility = VISIBLE
    }

    init {
        if (attrs != null) {
            val typedArr =
                context.theme.obtainStyledAttributes(attrs, StyleableIds.PullToLoadView, 0, 0)
            try {
                loadingText = typedArr.getString(StyleableIds.PullToLoadView_loadingText)
                errorText = typedArr.getString(StyleableIds.PullToLoadView_errorText)
                // Defaults to true when the attribute is missing. Without any attrs, showLoading
                // stays false.
                showLoading = typedArr.getBoolean(StyleableIds.PullToLoadView_showLoading, true)
            } finally {
                typedArr.recycle();
            }
        }
        inflateLayout()
    }
}
