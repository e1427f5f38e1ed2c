/*
 * Connects a RecyclerView choice list backed by a SimpleChoiceAdapter to a form field. Incoming
 * values pass through an optional ChoiceValidator before becoming the adapter's selection, and
 * selections made in the adapter flow back out through onItemSelected to notifyValueChanged. The
 * RecyclerView is made focusable so that losing focus or pressing back can close the dropdown.
 * Expanding the list requests focus unless an external OnExpandListener handles the change first.
 */
package de.rendavia.ui.share.widget.delegate;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.model.share.form.choice.Choice;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;
import de.rendavia.ui.share.form.attribute.ValidCandidatesAttribute;
import de.rendavia.ui.share.form.fields.BaseFieldDelegate;
import de.rendavia.ui.share.utils.SoftInputUtils;
import de.rendavia.ui.share.widget.choice.BaseChoiceAdapter;
import de.rendavia.ui.share.widget.choice.EosExpandableChoiceAdapter;
import de.rendavia.ui.share.widget.choice.SimpleChoiceAdapter;

public class EosChoiceFieldDelegate extends BaseFieldDelegate
        implements View.OnFocusChangeListener, View.OnKeyListener,
        BaseChoiceAdapter.OnItemSelectedListener<Choice>, EosExpandableChoiceAdapter.OnExpandListener {

    private final RecyclerView mRecyclerView;
    private final SimpleChoiceAdapter mAdapter;
    private final TextView mErrorView;
    private final TextManager mTextManager;

    /**
     * Null until set; while null, setValue passes values to the adapter unchanged.
     */
    private ChoiceValidator mChoiceValidator;
    /**
     * Consulted before the default expand handling and may consume the event.
     */
    private EosExpandableChoiceAdapter.OnExpandListener mExpandListener;

    public EosChoiceFieldDelegate(FieldIdent ident,
                               RecyclerView recyclerView,
                               SimpleChoiceAdapter adapter,
                               TextView error,
                               TextManager textManager) {
        super(ident);
        mRecyclerView = recyclerView;
        mErrorView = error;
        mAdapter = adapter;
        mTextManager = textManager;

        // The delegate listens to the adapter's expand changes itself and forwards them to
        // mExpandListener in onExpandedChanged.
        adapter.setExpandListener(this);
        recyclerView.setFocusable(true);
        // Without focusability in touch mode, requestFocus on expand would not succeed on touch
        // input and onFocusChange would not fire.
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setOnFocusChangeListener(this);
        recyclerView.setOnKeyListener(this);

        mAdapter.setOnItemSelectedListener(this);
    }

    @Override public View getFocusView() {
        return mRecyclerView;
    }

    @Override public FieldValue getValue() {
        return mAdapter.getSelectedValue();
    }

    @Override public void setValue(FieldValue value) {

        // To validate the value
        if (mChoiceValidator != null) {
            // Whatever the validator returns, even a different value, is what the adapter selects.
            value = mChoiceValidator.validate(value);
        }

        mAdapter.setSelectedValue(value);
    }

    @Override protected void onEnabledChanged(boolean enabled) {
        mRecyclerView.setEnabled(enabled);
    }

    @Override protected void onErrorChanged(ValidationResult error) {
        mErrorView.setText(error.getMessage(mTextManager));
        mErrorView.setVisibility(error.isError() ? View.VISIBLE : View.GONE);
    }

    @Override protected boolean onUpdateAttribute(FieldAttribute attribute) {
        // The base handling runs first, so base attributes keep working; a
        // ValidCandidatesAttribute returns true whatever super reported.
        boolean handled = super.onUpdateAttribute(attribute);

        if (attribute instanceof ValidCandidatesAttribute) {
            //noinspection unchecked

            ValidCandidatesAttribute validattr = (ValidCandidatesAttribute) attribute;
            mAdapter.setValidCandidates(validattr.getCandidates());
            return true;
        }

        return handled;
    }

    @Override public void onItemSelected(Choice item) {

        if (item == null) {
            // A cleared selection is reported as FieldValue.empty() instead of null.
            notifyValueChanged(FieldValue.empty());

        } else {
            notifyValueChanged(item.getValue());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed only when the adapter reports it can close; otherwise returning false
        // lets the press propagate.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAdapter.isCloseable()) {
            mAdapter.performClose();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // always close dropdown when focus is lost
        if (!hasFocus) {
            // Losing focus closes the dropdown; gaining focus hides the soft keyboard, since this
            // field takes no text input.
            mAdapter.performClose();
        } else {
            SoftInputUtils.hideSoftInput(v.getContext(), v);
        }

        // notify focus state to listeners
        notifyFocusChanged(hasFocus);
    }

    /**
     * Returns true only when the external listener consumed the change; the delegate's own focus
     * request never reports the event as handled.
     */
    @Override public boolean onExpandedChanged(boolean expanded) {

        // first let external listeners handle
        if (mExpandListener != null && mExpandListener.onExpandedChanged(expanded)) {
            return true;
        }

        // on expand, request focus
        if (expanded) {
            mRecyclerView.requestFocus();
        }

        return false;
    }

    public ChoiceValidator getChoiceValidator() {
        return mChoiceValidator;
    }

    public void setChoiceValidator(ChoiceValidator choiceValidator) {
        mChoiceValidator = choiceValidator;
    }

    public SimpleChoiceAdapter getAdapter() {
        return mAdapter;
    }

    public EosExpandableChoiceAdapter.OnExpandListener getExpandListener() {
        return mExpandListener;
    }

    public void setExpandListener(EosExpandableChoiceAdapter.OnExpandListener expandListener) {
        mExpandListener = expandListener;
    }

    /**
     * Hook that lets callers substitute or correct a value before setValue hands it to the
     * adapter.
     */
    public interface ChoiceValidator {

        FieldValue validate(FieldValue original);
    }
}
