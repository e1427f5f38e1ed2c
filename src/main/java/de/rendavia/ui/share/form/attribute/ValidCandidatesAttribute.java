/*
 * A non-persisted attribute that holds the collection of values a field accepts. The constructor
 * keeps the given reference without copying, so later changes by the caller show through
 * getCandidates. Null is not rejected.
 */
package de.rendavia.ui.share.form.attribute;

import androidx.annotation.NonNull;

import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;

import java.util.Collection;

public class ValidCandidatesAttribute implements FieldAttribute {
    private final Collection<FieldValue> mCandidates;

    public ValidCandidatesAttribute(Collection<FieldValue> candidates) {
        this.mCandidates = candidates;
    }

    public Collection<FieldValue> getCandidates() {
        return mCandidates;
    }

    @NonNull
    @Override
    public Class<?> getIdentifier() {
        return ValidCandidatesAttribute.class;
    }

    @Override
    public boolean isPersisted() {
        return false;
    }
}
