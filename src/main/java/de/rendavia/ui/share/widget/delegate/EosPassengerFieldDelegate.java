/*
 * Binds a passenger picker, a PassengerChoiceAdapter shown in a RecyclerView, to a form field that
 * holds one Passenger. Both setValue and a returned activity result reset the adapter's list to
 * that single passenger, or to an empty list, and select it. The adapter's callbacks start the
 * "passenger_config" action with request code 1, and that action's result comes back through
 * onActivityResult. The list is also readable and writable as a PassengerListAttribute, and focus
 * and back-key handling close the dropdown.
 */
package de.rendavia.ui.share.widget.delegate;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import de.rendavia.common.CollectionUtils;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.core.text.TextManager;
import de.rendavia.ui.passenger.PassengerConfigFragment;
import de.rendavia.ui.productconfig.passenger.PassengerChoiceAdapter;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;
import de.rendavia.ui.share.form.fields.BaseFieldDelegate;
import de.rendavia.ui.share.utils.SoftInputUtils;

import java.util.ArrayList;
import java.util.List;

public class EosPassengerFieldDelegate extends BaseFieldDelegate
        implements View.OnFocusChangeListener, View.OnKeyListener, PassengerChoiceAdapter.PassengerActionListener {

    /**
     * onActivityResult ignores results whose request code does not match this value.
     */
    private static final int PASSENGER_REQUEST_CODE = 1;

    private final RecyclerView mRecyclerView;
    private final PassengerChoiceAdapter mAdapter;
    private final TextView mErrorView;
    private final TextManager mTextManager;
    private final ActionRegistry mActionRegistry;
    private final Gson mGson;

    public EosPassengerFieldDelegate(FieldIdent ident,
                                  RecyclerView recyclerView,
                                  PassengerChoiceAdapter adapter,
                                  TextView error,
                                  TextManager textManager,
                                  ActionRegistry actionRegistry,
                                  Gson gson) {
        super(ident);
        mRecyclerView = recyclerView;
        mErrorView = error;
        mAdapter = adapter;
        mTextManager = textManager;
        mActionRegistry = actionRegistry;
        mGson = gson;

        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setOnFocusChangeListener(this);
        recyclerView.setOnKeyListener(this);

        mAdapter.setListener(this);
    }

    /**
     * PassengerListAttribute is handled before super, so the base class never sees it; any other
     * attribute goes to super.
     */
    @Override protected boolean onUpdateAttribute(FieldAttribute attribute) {

        if (attribute instanceof PassengerListAttribute) {
            PassengerListAttribute listAttribute = (PassengerListAttribute) attribute;
            mAdapter.setPassengerList(listAttribute.getPassengers());
            return true;
        }

        return super.onUpdateAttribute(attribute);
    }

    @Override protected List<Class<? extends FieldAttribute>> getAdditionalAttributes() {
        // Declares PassengerListAttribute as an attribute type this delegate supports beyond the
        // base ones.
        return CollectionUtils.mkList(PassengerListAttribute.class);
    }

    @Override public <T extends FieldAttribute> T getAttribute(Class<T> type) {

        if (type == PassengerListAttribute.class) {
            // Builds a fresh attribute from the adapter's current list on every call.
            return type.cast(new PassengerListAttribute(mAdapter.getPassengerList()));
        } else {
            return super.getAttribute(type);
        }
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Super runs first, so base handling still happens for every result, including unrelated
        // request codes.
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent leaves the adapter untouched; resultCode is not checked, so any result
        // carrying an intent is applied.
        if(requestCode == PASSENGER_REQUEST_CODE && data != null) {
            List<Passenger> passengers = new ArrayList<>();

            final Passenger passenger = data.getParcelableExtra(ActionKeys.Extra.PASSENGER);
            if(passenger != null) {
                passengers.add(passenger);
            }
            // With no passenger extra this yields an empty list and a null selection.
            mAdapter.setPassengerList(passengers);
            mAdapter.setPassenger(passenger);
        }
    }

    @Override public View getFocusView() {
        return mRecyclerView;
    }

    @Override public FieldValue getValue() {
        return FieldValue.of(mAdapter.getPassenger());
    }

    @Override public void setValue(FieldValue value) {
        final List<Passenger> passengers = new ArrayList<>();

        // The passenger is decoded with Gson; a null result empties the list and clears the
        // selection.
        Passenger passenger = value.getParcelable(Passenger.class, mGson);
        if(passenger != null) {
            passengers.add(passenger);
        }

        mAdapter.setPassengerList(passengers);
        mAdapter.setPassenger(passenger);
    }

    @Override protected void onEnabledChanged(boolean enabled) {
        mRecyclerView.setEnabled(enabled);
    }

    @Override protected void onErrorChanged(ValidationResult error) {
        mErrorView.setText(error.getMessage(mTextManager));
        mErrorView.setVisibility(error.isError() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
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
            mAdapter.performClose();
        } else {
            // Gaining focus hides the soft keyboard; losing focus closes the dropdown.
            SoftInputUtils.hideSoftInput(v.getContext(), v);
        }

        // notify focus state to listeners
        notifyFocusChanged(hasFocus);
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override public void chooseOtherPerson() {
        // Looks up the action by the key "passenger_config" and tags it with
        // PASSENGER_REQUEST_CODE so the result reaches onActivityResult.
        executeAction(mActionRegistry.get("passenger_config"), PASSENGER_REQUEST_CODE);
    }

    @Override public void editPerson(Passenger passenger) {
        final Action action = mActionRegistry.get("passenger_config");
        // The passenger is placed in the action's arguments under EXTRA_EDIT_PASSENGER before the
        // action runs.
        action.initArguments().putParcelable(PassengerConfigFragment.EXTRA_EDIT_PASSENGER, passenger);
        executeAction(action, PASSENGER_REQUEST_CODE);
    }
}
