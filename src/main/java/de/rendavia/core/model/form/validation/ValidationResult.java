/*
 * Outcome of validating a field: whether it failed, and its display message.
 */
package de.rendavia.core.model.form.validation;

import de.rendavia.core.text.TextManager;

public interface ValidationResult {
    CharSequence getMessage(TextManager textManager);

    boolean isError();
}
