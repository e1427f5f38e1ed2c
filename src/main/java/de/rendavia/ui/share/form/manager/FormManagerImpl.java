/*
 * Coordinates the field delegates of one form. It keeps them in registration order in a list and
 * indexed by identifier in a map, and it passes the listener, executor and attribute updates on to
 * every delegate. Values are read or written by identifier; unknown identifiers are skipped or
 * answered with an empty value or null. saveInstanceState gathers each field's value and
 * attributes into a parcelable SavedState. restoreInstanceState writes them back only to the
 * fields registered at that moment, so delegates must be set before restoring.
 */
package de.rendavia.ui.share.form.manager;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.common.SelfIdentifyingUtils;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.form.FieldActionExecutor;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.form.api.FormEventListener;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class FormManagerImpl implements FormManager {

    /**
     * The list gives the fan-out order and the map serves lookups; setFieldDelegates always clears
     * and refills both together.
     */
    private final Collection<FieldDelegate> mFieldList = new ArrayList<>();
    private final Map<FieldIdent, FieldDelegate> mFieldMap = new HashMap<>();

    private FormEventListener mEventListener;
    private FieldActionExecutor mActionExecutor;

    @Inject
    public FormManagerImpl() {
    }

    @Override
    public void restoreInstanceState(Parcelable parcelable) {
        // Only currently registered fields are restored: saved entries for other identifiers are
        // ignored, and a field with no saved value or attributes is left as it is.
        SavedState savedState = (SavedState) parcelable;

        // If Field has a new value, set it...
        for (FieldDelegate field : mFieldList) {
            FieldValue value = savedState.mValues.get(field.getIdentifier());
            if (value != null) {
                field.setValue(value);
            }

            Collection<FieldAttribute> fieldAttributes = savedState.mAttributes.get(field.getIdentifier());
            if (fieldAttributes != null) {
                // setAttributes replaces the field's attributes and runs the hook for each one, so
                // saved errors and enabled states are applied to the view again.
                field.setAttributes(fieldAttributes);
            }
        }
    }

    @Override
    public SavedState saveInstanceState() {
        Map<FieldIdent, Collection<FieldAttribute>> attributeMap = new HashMap<>();
        for (FieldDelegate field : mFieldList) {
            // Attributes are stored under the same identifiers as the values, so writeToParcel can
            // pair each field's value with its attributes.
            attributeMap.put(field.getIdentifier(), field.getAttributes());
        }

        SavedState state = new SavedState();
        state.mValues = getValues();
        state.mAttributes = attributeMap;
        return state;
    }

    @Override
    public void setFieldDelegates(Collection<? extends FieldDelegate> fieldDelegates) {
        // The old delegates are detached from the listener first, so they stop reporting into this
        // form once they are replaced.
        for (FieldDelegate delegate : mFieldList) {
            delegate.setEventListener(null);
        }
        mFieldList.clear();
        mFieldMap.clear();

        // A null collection leaves the form with no fields.
        if (fieldDelegates != null) {
            mFieldList.addAll(fieldDelegates);
            SelfIdentifyingUtils.intoMap(fieldDelegates, mFieldMap);
        }

        // New delegates receive whatever listener and executor were set earlier, so those setters
        // work whether they are called before or after this method.
        for (FieldDelegate delegate : mFieldList) {
            delegate.setEventListener(mEventListener);
            delegate.setActionExecutor(mActionExecutor);
        }
    }

    @Override
    public void setEventListener(FormEventListener formEventListener) {
        // The listener is also kept so that delegates added later by setFieldDelegates receive it.
        mEventListener = formEventListener;
        for (FieldDelegate field : mFieldList) {
            field.setEventListener(mEventListener);
        }
    }

    @Override
    public void setActionExecutor(FieldActionExecutor actionExecutor) {
        mActionExecutor = actionExecutor;
        for (FieldDelegate field : mFieldList) {
            field.setActionExecutor(actionExecutor);
        }
    }

    @Override
    public FieldValue getValue(FieldIdent field) {
        FieldDelegate fieldDelegate = getField(field);
        if (fieldDelegate == null) {
            // An unknown identifier yields FieldValue.empty() rather than null.
            return FieldValue.empty();
        }
        return fieldDelegate.getValue();
    }

    @Override
    public void setValue(FieldIdent field, FieldValue value) {
        FieldDelegate fieldDelegate = getField(field);
        if (fieldDelegate != null) {
            fieldDelegate.setValue(value);
        }
    }

    @Override
    public Map<FieldIdent, FieldValue> getValues() {
        final Map<FieldIdent, FieldValue> returnMap = new HashMap<>();

        for (FieldDelegate field : mFieldList) {
            returnMap.put(field.getIdentifier(), field.getValue());
        }

        return returnMap;
    }

    @Override
    public void setValues(Map<? extends FieldIdent, ? extends FieldValue> values) {
        // Entries whose identifier is not registered are skipped, and registered fields missing
        // from the map keep their current values.
        for (Map.Entry<? extends FieldIdent, ? extends FieldValue> entry : values.entrySet()) {
            FieldDelegate field = getField(entry.getKey());
            if (field != null) {
                field.setValue(entry.getValue());
            }
        }
    }

    @Override
    public void updateAttribute(FieldIdent field, FieldAttribute attribute) {
        FieldDelegate fieldDelegate = getField(field);
        if (fieldDelegate != null) {
            fieldDelegate.updateAttribute(attribute);
        }
    }

    @Override
    public void updateAttributeAll(FieldAttribute attribute) {
        for (FieldDelegate field : mFieldList) {
            // Every field receives the same attribute instance.
            field.updateAttribute(attribute);
        }
    }

    @Override
    public <T extends FieldAttribute> T getAttribute(FieldIdent field, Class<T> identifier) {
        FieldDelegate fieldDelegate = getField(field);
        if (fieldDelegate != null) {
            return fieldDelegate.getAttribute(identifier);
        }
        // Null is returned both for an unknown field and for a field that has no attribute of that
        // class.
        return null;
    }

    @Override
    public FieldDelegate getField(FieldIdent field) {
        return mFieldMap.get(field);
    }

    @Override
    public void dispatchActivityResult(FieldIdent identifier, int requestCode, int resultCode, Intent data) {
        FieldDelegate fieldDelegate = mFieldMap.get(identifier);
        if (fieldDelegate != null) {
            fieldDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parcel layout: the number of value entries, then for each entry its identifier, its value,
     * an attribute count and that many attribute slots.
     */
    public static final class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        Map<FieldIdent, FieldValue> mValues;
        Map<FieldIdent, Collection<FieldAttribute>> mAttributes;

        // Internal Constructor
        SavedState() {
        }

        private SavedState(Parcel in) {
            // Reads must follow exactly the order used by writeToParcel, or every later field is
            // misread.
            int valuesSize = in.readInt();

            mValues = new HashMap<>();
            mAttributes = new HashMap<>();
            for (int i = 0; i < valuesSize; i++) {
                FieldIdent identifier = in.readParcelable(FieldIdent.class.getClassLoader());
                FieldValue value = FieldValue.VALUE_CREATOR.createFromParcel(in);

                mValues.put(identifier, value);

                int attCount = in.readInt();
                // A field written with count 0 gets no attribute entry, so restoring leaves its
                // attributes untouched. If the count is above zero but every slot is null, an
                // empty list is stored, and restoring then clears that field's attributes.
                if (attCount > 0) {
                    ArrayList<FieldAttribute> attributes = new ArrayList<>();

                    for (int x = 0; x < attCount; x++) {
                        FieldAttribute attribute = in.readParcelable(FieldAttribute.class.getClassLoader());
                        // A null slot stands for an attribute that was not persisted, and it is
                        // dropped here.
                        if (attribute != null) {
                            attributes.add(attribute);
                        }
                    }

                    mAttributes.put(identifier, attributes);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mValues.size());

            // One record is written per value entry, and its attributes are looked up under the
            // same identifier.
            for (Map.Entry<FieldIdent, FieldValue> entry : mValues.entrySet()) {
                dest.writeParcelable(entry.getKey(), flags);
                FieldValue.writeValueToParcel(entry.getValue(), dest, flags);

                Collection<FieldAttribute> attributeCollection = mAttributes.get(entry.getKey());
                if (attributeCollection == null) {
                    // A restored state holds no entry for fields without attributes
                    dest.writeInt(0);
                    continue;
                }
                // The count includes attributes that are not persisted, each of which is written
                // as a null slot, so the reader consumes exactly this many slots. For example,
                // attributes A, B, C with B not persisted are written as count 3 and slots A,
                // null, C, and read back as [A, C].
                dest.writeInt(attributeCollection.size());

                for (FieldAttribute attribute : attributeCollection) {
                    if (attribute.isPersisted()) {
                        // Any persisted attribute must implement Parcelable, otherwise this cast
                        // throws a ClassCastException.
                        dest.writeParcelable((Parcelable) attribute, flags);
                    } else {
                        dest.writeParcelable(null, flags);
                    }
                }
            }
        }
    }
}
