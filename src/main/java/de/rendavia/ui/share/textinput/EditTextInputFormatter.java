/*
 * Keeps an EditText's text split into chunks of a fixed length with single spaces between them,
 * and drops characters outside an optional allowed set. beforeTextChanged notes whether one
 * whitespace character is being deleted. afterTextChanged then also removes the character before
 * the cursor and rebuilds the whole text. The mModifying flag stops the edits made inside
 * afterTextChanged from re-entering the watcher.
 */
package de.rendavia.ui.share.textinput;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import java.util.Arrays;

public class EditTextInputFormatter implements TextWatcher {

    /**
     * Number of characters between two separators. Each group takes mChunkLength + 1 positions,
     * counting its trailing space.
     */
    private final int mChunkLength;
    /**
     * A sorted copy of the allowed characters, so that binarySearch works and later changes to the
     * caller's array have no effect. Null allows every character except spaces.
     */
    private final char[] mCharacters;
    private boolean mModifying;
    private boolean mBackspaceOverSeparator;

    public EditTextInputFormatter(int chunkLength, char[] characters) {
        mChunkLength = chunkLength;
        if (characters != null) {
            mCharacters = Arrays.copyOf(characters, characters.length);
            Arrays.sort(mCharacters);
        } else {
            mCharacters = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mModifying) {
            return;
        }

        mBackspaceOverSeparator = false;
        // A single character removed with nothing added is a backspace or a delete. It is flagged
        // only when the removed character is whitespace.
        if (after == 0 && count == 1) {
            final char remC = s.charAt(start);
            if (Character.isWhitespace(remC)) {
                // Backspace over spaces or new lines leads to special handling.
                mBackspaceOverSeparator = true;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mModifying) {
            return;
        }

        mModifying = true;

        // Deleting a separator would be undone at once by the loop below, which puts the space
        // back. Removing the character before the cursor as well makes the backspace step over the
        // separator into the previous chunk.
        if (mBackspaceOverSeparator) {
            // Backspace at /[ ]/
            int selectionStart = Selection.getSelectionStart(s);
            s.delete(selectionStart - 1, selectionStart);
            mBackspaceOverSeparator = false; // reset state (just to be sure)
        }

        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);

            // With a chunk length of 4, indices 4, 9 and 14 must be spaces. For "12345", index 4
            // holds '5', so a space is inserted there and the text becomes "1234 5".
            final boolean sepFollows = (i + 1) % (mChunkLength + 1) == 0;
            final boolean isSpace = Character.isSpaceChar(c);

            if (sepFollows) {
                if (!isSpace) {
                    s.insert(i, " ");
                }
            } else {
                if (isSpace || !characterOk(c)) {
                    // Stray spaces and disallowed characters are removed. i is decremented so the
                    // character that shifts into this index gets checked too.
                    s.delete(i, i + 1);
                    --i;
                }
            }
        }

        mModifying = false;
    }

    private boolean characterOk(char character) {
        return mCharacters == null || Arrays.binarySearch(mCharacters, character) >= 0;
    }
}
