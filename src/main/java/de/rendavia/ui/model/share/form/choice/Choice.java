/*
 * Pairs a field value with the text shown for it; equality and hashing look at the value only.
 */
package de.rendavia.ui.model.share.form.choice;

import de.rendavia.core.model.form.value.FieldValue;

/**
 * This class represents a choice: a field value together
 * with the text shown for it.
 */
public class Choice {

    private final FieldValue mValue;
    private final CharSequence mText;


    public Choice(FieldValue value, CharSequence text) {
        mValue = value;
        mText = text;
    }


    public FieldValue getValue() {
        return mValue;
    }

    public CharSequence getText() {
        return mText;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Choice choice = (Choice) o;
        // The display text is ignored, so two choices with the same value but different labels are
        // equal and hash alike. mValue must be non-null because it is called directly here and in
        // hashCode.
        return mValue.equals(choice.mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return Choice.class.getSimpleName() + "{" + mValue + ", text=" + mText + '}';
    }

}
