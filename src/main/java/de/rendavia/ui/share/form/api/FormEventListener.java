/*
 * The callback a form receives from its fields. One method reports a changed value and the other
 * reports gained or lost focus.
 */
package de.rendavia.ui.share.form.api;

import androidx.annotation.NonNull;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;

public interface FormEventListener {

    void onFieldValueChanged(@NonNull FieldIdent field, @NonNull FieldValue value);

    void onFieldFocusChanged(@NonNull FieldIdent field, boolean hasFocus);

}
