/*
 * Shared passing validation result. It reports no error and has no message, so getMessage returns
 * null and callers must handle that.
 */
package de.rendavia.core.model.form.validation;

import de.rendavia.core.text.TextManager;

public final class ValidationSuccess implements ValidationResult {
    public static final ValidationSuccess INSTANCE = new ValidationSuccess();

    private ValidationSuccess() {
    }

    @Override
    public CharSequence getMessage(TextManager textManager) {
        return null;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public String toString() {
        return "ValidationSuccess";
    }
}
