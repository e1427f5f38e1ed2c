/*
 * A text field whose right compound drawable works as a clear-or-close button. A tap released
 * inside the right compound padding clears the text, or calls the registered close listener if the
 * text is already empty. setCompoundDrawables records the right drawable so onTouchEvent knows a
 * button exists. setOnCloseDesiredListener must be called before an empty-field tap, or the
 * non-null assertion throws.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.search.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity

class SearchBox(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {
    private var rightDrawable: Drawable? = null
    private var rightBounds: Rect? = null
    private var closeListener: SearchActivity.OnCloseDesiredListener? = null

    fun moveCursorToEnd() {
        // Passing the same index as start and end gives an empty selection, which is a plain caret
        // after the last character.
        val pos = text!!.length
        setSelection(pos, pos)
    }

    protected fun finalize() {
        rightDrawable = null
        rightBounds = null
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after every layout pass, so the size is reset to 16dp even if other code changes
        // it.
        setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            16f
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (rightDrawable != null && isTouchOnClearIcon(event)) {
                val editable = text!!
                if (editable.length == 0) {
                    closeListener!!.onCloseDesired()
                } else {
                    editable.clear()
                }
                // Cancel the touch so the field does not process it further
                event.action = MotionEvent.ACTION_CANCEL
            }
        }
        return super.onTouchEvent(event)
    }

    private fun isTouchOnClearIcon(event: MotionEvent): Boolean {
        if (compoundDrawables[2] == null) return false
        // Any x inside the right compound padding counts; for example, with width 400 and
        // compoundPaddingRight 48, taps at x >= 352 hit.
        return event.x >= width - compoundPaddingRight
    }

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        // A null right drawable leaves the old reference in place, but isTouchOnClearIcon checks
        // the current compoundDrawables[2], so removing the drawable still disables the button.
        if (right != null) {
            rightDrawable = right
            rightBounds = rightDrawable!!.bounds
        }
        super.setCompoundDrawables(left, top, right, bottom)
    }

    fun setOnCloseDesiredListener(searchCloseListener: SearchActivity.OnCloseDesiredListener) {
        closeListener = searchCloseListener
    }

}
