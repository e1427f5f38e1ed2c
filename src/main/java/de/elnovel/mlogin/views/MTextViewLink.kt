/*
 * Text view that underlines its text while a finger is pressed on it and removes the underline
 * when the touch ends or is cancelled. It acts as its own touch listener, toggling only the
 * underline bit of paintFlags.
 */
package de.elnovel.mlogin.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

open class MTextViewLink : MTextView, View.OnTouchListener {

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttrs: Int, defStyleRes: Int) {
        setOnTouchListener(this)
    }

    /**
     * Only the underline flag is toggled, and other paint flags are kept. Returning false leaves
     * the event unconsumed, so the view's own touch handling, such as click listeners, still runs.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        return false
    }
}
