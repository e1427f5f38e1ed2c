/*
 * Keeps form values in a single map that every method reads and writes directly. A missing field
 * reads as the shared empty value, not null. Equality compares the whole map.
 */
package de.rendavia.core.model.form;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;

import java.util.HashMap;
import java.util.Map;

public class MapFormValues implements FormValues {

    private final Map<FieldIdent, FieldValue> mValues;

    public MapFormValues() {
        mValues = new HashMap<>();
    }

    /**
     * Stores the given map itself, not a copy, so changes made through this object or through the
     * caller's reference show up in both.
     */
    public MapFormValues(Map<FieldIdent, FieldValue> values) {
        mValues = values;
    }

    @Override
    public FieldValue getValue(FieldIdent fieldIdent) {
        FieldValue value = mValues.get(fieldIdent);
        // An absent key yields FieldValue.empty(), so callers never get null for a field that was
        // never set.
        return value == null ? FieldValue.empty() : value;
    }

    @Override
    public void setValue(FieldIdent fieldIdent, FieldValue value) {
        mValues.put(fieldIdent, value);
    }

    @Override
    public Map<FieldIdent, FieldValue> getValues() {
        // Returns the backing map, not a snapshot, so edits to it change this object.
        return mValues;
    }

    @Override
    public void setValues(Map<? extends FieldIdent, ? extends FieldValue> valueMap) {
        // Merges into the current values: keys present in both take the new value, and other
        // existing keys stay.
        mValues.putAll(valueMap);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MapFormValues that = (MapFormValues) o;

        return mValues != null ? mValues.equals(that.mValues) : that.mValues == null;
    }

    @Override
    public int hashCode() {
        return mValues != null ? mValues.hashCode() : 0;
    }
}
