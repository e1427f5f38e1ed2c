/*
 * Text adapter over Choice items, each pairing a FieldValue with display text, so callers can
 * select by value. setSelectedValue resolves a value in one of three ways: to a stored choice, to
 * a new choice formatted by ChoiceFormatter, or to the first displayed choice. The result goes to
 * the base adapter's setSelectedChoice, which promotes it when needed. An optional collection of
 * valid values disables the rows whose value is not in it.
 */
package de.rendavia.ui.share.widget.choice;

import android.widget.TextView;

import androidx.annotation.LayoutRes;

import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.model.share.form.choice.Choice;

import java.util.Collection;
import java.util.List;

/**
 * This adapter only formats a value into text
 */
public class SimpleChoiceAdapter extends TextViewChoiceAdapter<Choice> {

    private ChoiceFormatter mChoiceFormatter;
    /**
     * null means no restriction, so every choice is enabled.
     */
    private Collection<FieldValue> mValidCandidates = null;

    public SimpleChoiceAdapter(@LayoutRes int closedElementLayout,
                               @LayoutRes int choiceLayoutRes) {
        super(closedElementLayout, choiceLayoutRes);
    }

    @Override
    protected void bindChoice(TextView v, Choice choice) {
        v.setText(choice.getText());
    }

    @Override
    protected boolean isChoiceEnabled(Choice choice) {
        return mValidCandidates == null || mValidCandidates.contains(choice.getValue());
    }

    public Collection<FieldValue> getValidCandidates() {
        return mValidCandidates;
    }

    public void setValidCandidates(Collection<FieldValue> validCandidates) {
        mValidCandidates = validCandidates;
        // Rows are rebound so their enabled state follows the new collection.
        notifyDataSetChanged();
    }

    public FieldValue getSelectedValue() {
        Choice choice = getSelectedChoice();
        // An empty FieldValue, rather than null, signals that nothing is selected.
        return choice == null ? FieldValue.empty() : choice.getValue();
    }

    public void setSelectedValue(FieldValue value) {
        if (value.isEmpty()) {
            setSelectedChoice(null);
            return;
        }
        // The lookup object carries no text, so findChoice only matches by Choice equality. On a
        // match it returns the stored choice with its text.
        Choice choice = findChoice(new Choice(value, null));
        if (choice == null) {
            CharSequence text = mChoiceFormatter == null
                    ? null : mChoiceFormatter.format(value);
            if (text == null) {
                // Select default value
                selectDefault();
                return;
            }
            // The value is not among the choices, so it becomes a new choice that the base adapter
            // inserts as an extra front row.
            choice = new Choice(value, text);
        }
        setSelectedChoice(choice);
    }

    private void selectDefault() {
        List<Choice> idOptions = getChoices();
        if (idOptions.isEmpty()) {
            setSelectedChoice(null);
        } else {
            // This is the first displayed row, which can be a previously promoted choice rather
            // than the first original choice.
            setSelectedChoice(idOptions.get(0));
        }
    }

    public ChoiceFormatter getChoiceFormatter() {
        return mChoiceFormatter;
    }

    public void setChoiceFormatter(ChoiceFormatter choiceFormatter) {
        mChoiceFormatter = choiceFormatter;
    }

    public interface ChoiceFormatter {
        CharSequence format(FieldValue value);
    }
}
