/*
 * Wraps an inflated picker layout in a FrameLayout: tapping the click area opens a list dialog
 * built from the current items, and choosing a row assigns selectedItem. That setter writes the
 * row text into the inner text field and then notifies the listener. Validation is delegated to
 * the inner MEditText, which also receives any validator assigned here. setItems must be called
 * before a tap for the dialog to appear.
 */
package de.elnovel.mlogin.views

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.textfield.TextInputEditText

import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.MValidator

open class MPicker : FrameLayout {

    data class Item(val type: Any, val text: String)

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Shared by all constructors. Kotlin runs property initializers before a secondary constructor
     * body, so the pickerTitle read here is not reset to empty afterwards. The styled attributes
     * are read only when attrs is present.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAtt: Int, defStyleRes: Int) {
        inflate(context, R.layout.view_picker, this)

        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MPicker, defStyleAtt, defStyleRes)
            try {
                val pickerEditLayout = findViewById<MEditText>(R.id.pickerEdit)
                pickerEditLayout.label = a.getString(R.styleable.MPicker_pickerLabel)
                // A missing pickerTitle attribute becomes an empty title rather than null.
                pickerTitle = a.getString(R.styleable.MPicker_pickerTitle) ?: ""
            } finally {
                a.recycle()
            }
        }

        // The guard stops repeated taps from stacking several dialogs while one is open.
        findViewById<View>(R.id.pickerClickView).setOnClickListener {
            if (!isShowingPicker) {
                showPicker()
            }
        }
    }

    /**
     * Set just before the dialog is shown; cleared when a row is chosen or the dialog is
     * cancelled.
     */
    private var isShowingPicker: Boolean = false
    private fun showPicker() {
        // With no items the tap does nothing, and the flag stays false.
        if (items.isEmpty()) {
            return
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(pickerTitle)

        val itemTexts: Array<String> = items.map {it.text}.toTypedArray()
        // The which index maps straight back into items. For example, with items [Item(1,"A"),
        // Item(2,"B")], tapping the second row gives which = 1 and selects Item(2,"B").
        builder.setItems(itemTexts) { dialog, which ->
            selectedItem = items[which]
            isShowingPicker = false
        }

        builder.setOnCancelListener {
            isShowingPicker = false
        }

        isShowingPicker = true
        builder.show()
    }

    private var pickerTitle: CharSequence = ""

    var listener: MPickerListener? = null

    fun validate() {
        findViewById<MEditText>(R.id.pickerEdit).validate()
    }

    fun isValid() : Boolean {
        return findViewById<MEditText>(R.id.pickerEdit).isValid()
    }

    /**
     * Replaced as a whole by setItems and read only when the dialog opens, so changes take effect
     * on the next tap.
     */
    private var items: Array<Item> = arrayOf()

    fun setItems(items: Array<Item>) {
        this.items = items
    }

    var selectedItem : Item? = null
        set(value) {
            // A null value clears the shown text, so assigning null resets the picker.
            if (value == null) {
                findViewById<TextInputEditText>(R.id.inputEdit).setText("")
            } else {
                findViewById<TextInputEditText>(R.id.inputEdit).setText(value.text)
            }

            // The field is stored before the listener runs, so a listener that reads selectedItem
            // sees the new value. The listener fires on every assignment, including null and
            // repeats of the same item.
            field = value
            listener?.onItemSelected(value)
        }

    var validator : MValidator? = null
        set(value) {
            findViewById<MEditText>(R.id.pickerEdit).validator = value
        }
}
