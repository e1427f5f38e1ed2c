/*
 * Lets subclasses react only when exactly one character is typed. beforeTextChanged records how
 * many characters are being replaced and how many are being inserted. afterTextChanged calls
 * afterInsertSingle only for a one-character insert with no deletion. mChanging blocks re-entry
 * while the hook edits the text, and the finally block clears it even if the hook throws.
 */
package de.rendavia.ui.share.textinput;

import android.text.Editable;

public abstract class InputEventTextWatcher extends TextWatcherAdapter {

    private int mDeleteCount;
    private int mInsertCount;
    private boolean mChanging = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mDeleteCount = count;
        mInsertCount = after;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (mChanging) {
            return; // abort if changing
        }
        mChanging = true;

        try {
            // Single char insertion (the common case):
            if (mDeleteCount == 0 && mInsertCount == 1) {
                afterInsertSingle(s);
            }
        } finally {
            mChanging = false;
        }
    }

    /**
     * Hook for subclasses, which may edit the Editable; the default does nothing.
     */
    protected void afterInsertSingle(Editable s) {

    }
}
