/*
 * Contract for storing form field values keyed by FieldIdent, read and written one field at a time
 * or as a whole map.
 */
package de.rendavia.core.model.form;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;

import java.util.Map;

public interface FormValues {
    FieldValue getValue(FieldIdent fieldIdent);

    void setValue(FieldIdent field, FieldValue value);

    Map<FieldIdent, FieldValue> getValues();

    void setValues(Map<? extends FieldIdent, ? extends FieldValue> valueMap);
}
