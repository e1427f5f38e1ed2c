/*
 * A non-persisted attribute that carries an integer password strength for a field. The value is
 * fixed at construction, no range is checked here, and isPersisted always returns false.
 */
package de.rendavia.ui.share.form.attribute;

import androidx.annotation.NonNull;

import de.rendavia.ui.share.form.api.attribute.FieldAttribute;

public class PasswordStrengthAttribute implements FieldAttribute {

    private final int mStrength;

    public PasswordStrengthAttribute(int strength) {
        mStrength = strength;
    }

    public int getStrength() {
        return mStrength;
    }

    @NonNull
    @Override
    public Class<?> getIdentifier() {
        return PasswordStrengthAttribute.class;
    }

    @Override
    public boolean isPersisted() {
        return false;
    }
}
