/*
 * A fragment hosting a form through a FormManager, whose fields arrive later via
 * setFieldDelegates. Until fields are set, saved form state and field results are held back and
 * applied once they arrive. Actions requested by fields run through executeAction; those expecting
 * a result are tagged with a FieldRequest and target this fragment with REQUEST_FIELD, so
 * onReceivedResult can route the answer back to the field. An optional FormValidator checks fields
 * lazily on value change, eagerly on focus loss and for the whole form on demand.
 */
package de.rendavia.ui.share.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.model.share.form.FieldRequest;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.form.api.FormEventListener;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.manager.FormManagerImpl;
import de.rendavia.ui.share.form.validation.FormValidator;

import java.util.List;

public class BaseFormFragment extends BaseFragment implements FormManagerView, FormEventListener {
    private static final String SAVE_FORM = BaseFormFragment.class.getName() + ".FORM";

    /**
     * request code to listen for results from a field's request of the enclosing form
     */
    private static final int REQUEST_FIELD = 4;
    public static final int REQUEST_LAST = REQUEST_FIELD;

    private FormManager mFormManager;
    private FormValidator mFormValidator;

    /**
     * True only while non-null field delegates are set; only then is state taken from the manager.
     */
    private boolean mFormCreated;

    /**
     * Form state waiting to be restored, kept while no fields are set or after the view is
     * destroyed, and cleared once restored.
     */
    private Parcelable mFormState;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pending state wins over the manager's, because the manager may not hold the fields that
        // state belongs to.
        if (mFormState != null) {
            outState.putParcelable(SAVE_FORM, mFormState);
        } else if (mFormCreated) {
            outState.putParcelable(SAVE_FORM, mFormManager.saveInstanceState());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFormManager = new FormManagerImpl();
        if (savedInstanceState != null) {
            mFormState = savedInstanceState.getParcelable(SAVE_FORM);
        }
        // A request code of 0 means the field expects no result. For any other value, say 7, a
        // FieldRequest holding the field ident and 7 is attached under REQUEST_DATA and the result
        // returns with REQUEST_FIELD, where onReceivedResult unwraps it and dispatches 7 to that
        // field.
        mFormManager.setActionExecutor((ident, action, requestCodeAction) -> {
            if (requestCodeAction != 0) {
                action.initArguments()
                      .putParcelable(ActionKeys.Extra.REQUEST_DATA, new FieldRequest(ident,
                              requestCodeAction));
                action.setTargetFragment(this, REQUEST_FIELD);
            }
            executeAction(action);
        });
    }

    @Override
    public void onDestroyView() {
        if (mFormCreated) {
            // Captured here so setFieldDelegates can restore it when the view and its fields are
            // rebuilt.
            mFormState = mFormManager.saveInstanceState();
        }
        super.onDestroyView();
    }

    @Override
    protected void onReceivedResult(int requestCode, int resultCode, Intent data) {
        // Field results with null data fall through to the superclass. Before fields exist,
        // results are cached and later delivered by deliverActivityResults; an extra that is not a
        // FieldRequest is dropped.
        if (requestCode == REQUEST_FIELD && data != null) {
            if (!mFormCreated) {
                cacheActivityResult(requestCode, resultCode, data);
            } else {
                Parcelable extra = data.getParcelableExtra(ActionKeys.Extra.REQUEST_DATA);
                if (extra instanceof FieldRequest) {
                    FieldRequest fieldRequest = (FieldRequest) extra;
                    mFormManager.dispatchActivityResult(fieldRequest.getFieldIdent(),
                            fieldRequest.getRequestCode(), resultCode, data);
                }
            }
        } else {
            super.onReceivedResult(requestCode, resultCode, data);
        }
    }

    public void setFieldDelegates(final List<FieldDelegate> fieldDelegates) {
        // When live fields are replaced and nothing is pending, their state is captured first so
        // the new delegates get it restored. Passing null clears mFormCreated and leaves any state
        // pending.
        if (mFormState == null && mFormCreated) {
            mFormState = getFormManager().saveInstanceState();
        }
        getFormManager().setFieldDelegates(fieldDelegates);
        mFormCreated = fieldDelegates != null;
        if (mFormCreated) {
            if (mFormState != null) {
                getFormManager().restoreInstanceState(mFormState);
                mFormState = null;
            }
            deliverActivityResults();
        }
    }

    public void setFormValidator(final FormValidator formValidator) {
        mFormValidator = formValidator;
    }

    public boolean validateForm() {
        if (mFormValidator == null) {
            // validateForm requires setFormValidator to have been called first.
            throw new IllegalStateException("form validator not initialized");
        }
        return mFormValidator.validate(mFormManager).applyEagerly(mFormManager);
    }

    @Override
    public FormManager getFormManager() {
        return mFormManager;
    }

    @Override
    public void onFieldValueChanged(final FieldIdent ident, final FieldValue value) {
        // Value changes validate lazily and focus loss eagerly; both do nothing without a
        // validator.
        if (mFormValidator != null) {
            mFormValidator.validateField(getFormManager(), ident).applyLazily(getFormManager());
        }
    }

    @Override
    public void onFieldFocusChanged(final FieldIdent ident, final boolean hasFocus) {
        if (!hasFocus) {
            if (mFormValidator != null) {
                mFormValidator.validateField(getFormManager(), ident).applyEagerly(getFormManager());
            }
        }
    }
}
