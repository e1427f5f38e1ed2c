package de.rendavia.ui.sepaconfig.delegate;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watcher that formats the entered value to an IBAN format. The IBAN format is grouped into
 * blocks of four characters separated by a space.
 */
public class IbanFormattingTextWatcher implements TextWatcher {

    private final EditText editText;
    private final OnTextChangedListener onTextChanged;

    /**
     * Text before the current edit. afterTextChanged compares against it to find a single deleted
     * character.
     */
    private String textPreChange;
    /**
     * Guards against re-entry, since editText.setText inside afterTextChanged fires this watcher
     * again.
     */
    private boolean isChangingValue = false;

    public interface OnTextChangedListener {

        void onTextChanged(String newText);
    }

    /**
     * Creates a new instance of {@link IbanFormattingTextWatcher}.
     *
     * @param editText The associated edit text field.
     * @param onTextChanged Callback for whenever the text changed and processing is done.
     */
    public IbanFormattingTextWatcher(EditText editText, OnTextChangedListener onTextChanged) {
        this.editText = editText;
        this.onTextChanged = onTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This is to check if the user deleted a space
        // and cursor position will be in the middle of a group
        textPreChange = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-OP
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!isChangingValue) {
            isChangingValue = true;

            // Formatting works on a copy. The field is replaced at most once, through setText.
            Editable editable = new SpannableStringBuilder(s.toString());
            int selection = Selection.getSelectionStart(s);

            // The following lines handle when a user deletes a space
            // The implemented solution deletes the
            // character before the space and adds the space structure, resulting in moving
            // the space a character backwards
            if (textPreChange.length() == editable.length() + 1) {

                for (int i = 0; i < textPreChange.length() && i < editable.length(); i++) {
                    if (textPreChange.charAt(i) != editable.charAt(i)) {
                        char charDeleted = textPreChange.charAt(i);
                        if (Character.isSpaceChar(charDeleted)) {
                            String withoutSpace = textPreChange.substring(0, i - 1) + textPreChange.substring(i + 1);
                            editable = new SpannableStringBuilder(withoutSpace);
                            selection--;
                        }
                        break;
                    }
                }
            }

            int textLength = editable.length();
            for (int i = 0; i < textLength; i++) {
                char c = editable.charAt(i);

                // Indices 4, 9, 14 and so on must be spaces, giving groups of four, e.g.
                // "ABCDEFGH" becomes "ABCD EFGH". Misplaced spaces are removed and missing ones
                // inserted. The cursor shifts when it lies after the change.
                boolean shouldHaveSpace = (i % 5 == 4);
                boolean hasSpace = Character.isSpaceChar(c);

                if (shouldHaveSpace != hasSpace) {
                    if (!shouldHaveSpace) {
                        if (selection > i) {
                            selection--;
                        }
                        editable.delete(i, i + 1);
                        textLength--;
                        // Re-check the same index, because the next character has moved into it.
                        i--;
                    } else {
                        // The characterSelection needs to be taken care of, as the selection may already be at the end of the string
                        if (selection > i) {
                            selection++;
                        }
                        editable.insert(i, " ");
                        textLength++;
                    }
                }
            }

            // trim drops a separator left at the end, so "ABCD " becomes "ABCD". A space is only
            // inserted once a fifth character follows.
            final String toValue = editable.toString().trim();

            // If the cursor position lies beyond the formatted text, it is set to the
            // end of the field
            if (selection > toValue.length()) {
                selection = toValue.length();
            }

            // Assure that the value has changed before setting the text
            if (!toValue.equals(s.toString())) {
                editText.setText(toValue);
            }

            adjustSepaKeyboardOnInput(toValue);

            // The cursor is restored after setText, which moves it.
            editText.setSelection(selection);

            // Cleared before the callback, so text set by the listener is formatted again.
            isChangingValue = false;

            // The listener receives the formatted text, including spaces.
            onTextChanged.onTextChanged(toValue);
        }
    }

    /**
     * Switches the input type to numeric once the first two characters (the country code) are
     * alphabetic, otherwise keeps the capital characters input type.
     *
     * @param editable Current formatted text.
     */
    private void adjustSepaKeyboardOnInput(String editable) {
        // Only check for this if the length of the new string is at least 2,
        // We need to change keyboard at this point.
        if (editable.length() >= 2) {
            // First lets get the country code
            final String countryCode = editable.substring(0, 2);

            // Is the first 2 characters alphabetical?
            if (countryCode.matches("[a-zA-Z]+")) {
                // show numeric keyboard
                setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }
        } else {
            setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
    }

    /**
     * setInputType is called only when the type differs, so ordinary keystrokes leave the keyboard
     * configuration alone.
     */
    private void setEditTextInputType(int inputType) {
        if (editText.getInputType() != inputType) {
            editText.setInputType(inputType);
        }
    }
}
