package de.elnovel.mlogin.views

interface MEditTextListener {
    /**
     * Called on every change of the field's text.
     */
    fun onTextChanged(editText: MEditText)
}
