/*
 * Delays text-change callbacks from an EditText until typing pauses for delayMillis. Each
 * afterTextChanged removes the pending runnable and posts a new one carrying the current text on a
 * main-thread Handler, so only the last edit within the window reaches the callback. create builds
 * the instance and attaches the watcher; watch then sets the callback and the delay.
 */
package de.elnovel.mobitick.view.widget

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference

class EditTextDebounce private constructor(editText: EditText) {

    private var delayMillis = 300
    private val debounceHandler: Handler = Handler(Looper.getMainLooper())
    private var debounceCallback: ((String) -> Unit)? = null
    private var debounceWorker: Runnable = DebounceRunnable("", null)
    /**
     * The EditText is read from this reference only once, in init.
     */
    private val editTextWeakReference: WeakReference<EditText> = WeakReference(editText)

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            debounceHandler.apply {
                removeCallbacks(debounceWorker)
            }
            // The runnable captures the callback current at edit time, so a later watch call
            // affects only later edits.
            debounceWorker = DebounceRunnable(s.toString(), debounceCallback)
            // With a delay of 300 ms, edits at 0 ms and 200 ms give one callback, at 500 ms, with
            // the second text.
            debounceHandler.postDelayed(debounceWorker, delayMillis.toLong())
        }
    }

    private class DebounceRunnable(
        private val result: String,
        private val debounceCallback: ((String) -> Unit)?
    ) : Runnable {
        override fun run() {
            debounceCallback?.invoke(result)
        }
    }

    init {
        editTextWeakReference.get()?.addTextChangedListener(textWatcher)
    }

    private fun setDelayMillis(delayMillis: Int) {
        this.delayMillis = delayMillis
    }

    fun watch(callback: ((result: String) -> Unit)?, delayMillis: Int) {
        debounceCallback = callback
        this.delayMillis = delayMillis
    }

    companion object {
        fun create(editText: EditText): EditTextDebounce {
            return EditTextDebounce(editText)
        }

        fun create(editText: EditText, delayMillis: Int): EditTextDebounce {
            val editTextDebounce = EditTextDebounce(editText)
            editTextDebounce.setDelayMillis(delayMillis)
            return editTextDebounce
        }
    }
}
