/*
 * Builds a passenger form with a two-way gender choice, first and last name fields and a birth
 * date split into day, month and year inputs, with a list of stored passengers below it. The add
 * button and the list's delete, edit and select callbacks go to the injected presenter, which
 * answers through view methods such as showPassengers, selectPassenger and showProgress. setupForm
 * creates one field delegate per input, onViewCreated hands them to the base form, and
 * onDestroyView withdraws them. When the arguments carry a passenger under EXTRA_EDIT_PASSENGER,
 * the screen switches to edit mode: the list is hidden, the labels change and the presenter fills
 * the form. Picking a passenger returns it to the caller as an OK result and closes the screen.
 */
package de.rendavia.ui.passenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.model.customer.Gender;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.share.form.choice.Choice;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.utils.EditTextDateHelper;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.choice.SimpleChoiceAdapter;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.inputgroup.DayMonthYearValueAccessor;
import de.rendavia.ui.share.widget.delegate.inputgroup.EosTextInputGroupFieldDelegateFactory;
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Shows a form to add or edit a passenger and a history of stored passengers to pick from.
 */
public class PassengerConfigFragment extends BaseFormFragment implements View.OnClickListener,PassengerConfigContract.PassengerConfigView,PassengerConfigHistoryAdapter.PassengerActionListener{
    /**
     * Argument key for the passenger to edit; the class-name prefix keeps it apart from other keys
     * in the same Bundle, and onCreate reads it back as a Parcelable Passenger.
     */
    public static final String EXTRA_EDIT_PASSENGER = PassengerConfigFragment.class.getName() + ".passenger_edit_id";
    /**
     * Maps each simple field to its view; the LinkedHashMap below keeps insertion order, so
     * setupForm creates the gender, first name and last name delegates in that order and then
     * appends the birth date delegate.
     */
    private static final Map<FieldIdent, Integer> FIELD_VIEW_IDS;
    private static final Map<FieldIdent, Integer> ERROR_VIEW_IDS;
    static {
        Map<FieldIdent, Integer> viewIds = new LinkedHashMap<>();
        viewIds.put(FIELD_GENDER, R.id.choice_gender);
        viewIds.put(FIELD_FIRST_NAME, R.id.til_firstname);
        viewIds.put(FIELD_LAST_NAME, R.id.til_lastname);
        FIELD_VIEW_IDS = Collections.unmodifiableMap(viewIds);

        // Error text views for fields whose view has no error display of its own; every entry of
        // FIELD_VIEW_IDS that is not an EosTextInputLayout needs a key here, because setupForm
        // unboxes this lookup into a view id.
        Map<FieldIdent, Integer> errorViewIds = new HashMap<>();
        errorViewIds.put(FIELD_GENDER, R.id.gender_error);
        ERROR_VIEW_IDS = Collections.unmodifiableMap(errorViewIds);
    }

    @Inject
    PassengerConfigContract.PassengerConfigPresenter mPresenter;
    @Inject
    EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory;
    @Inject
    EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory;
    @Inject
    EosTextInputGroupFieldDelegateFactory mEosTextInputGroupFieldDelegateFactory;
    @Inject
    EditTextDateHelper editTextDateHelper;
    @Inject
    TimeSource mTimeSource;
    @Inject
    PassengerConfigHistoryAdapter mPassengerHistoryAdapter;
    @Inject
    LoginManager mLoginManager;

    private TextView mEmptyListText;
    private TextView mButtonText;
    private TextView mFormTitle;
    private TextView mHistoryTitle;
    private RecyclerView mRecyclerView;
    private ProgressDialog mProgressDialog;
    private int mItemPadding;
    private List<FieldDelegate> mFields;
    private Passenger mEditPassenger = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ties the presenter to this fragment's lifecycle events, so the presenter must be a
        // LifecycleObserver.
        getLifecycle().addObserver(mPresenter);

        // Read here, before onViewCreated, because onViewCreated checks mEditPassenger to choose
        // edit mode; with no arguments or no such key the fragment stays in add mode.
        Bundle args = getArguments();
        if (args != null){
            mEditPassenger = args.getParcelable(EXTRA_EDIT_PASSENGER);
        }

        setTitle(getString(R.string.ems_eos_productconfig_passenger_title));

        // A null user id counts as logged out, and each value only swaps the empty-history text;
        // the early return skips updates while there is no view, because mEmptyListText is set
        // only in onViewCreated.
        mLoginManager.loginUid().observe(this, userId -> {
            final View view = getView();
            if (view == null) {
                return;
            }

            if (userId == null) {
                setupLoggedOutView();
            } else {
                setupLoggedInView();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_passenger_config_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context ctx = view.getContext();
        final TypedValue outValue = new TypedValue();
        // Resolved before setupForm, which reuses mItemPadding for the choice grid decoration;
        // resolving it later would pass 0 to that decoration.
        mItemPadding = ThemeUtils.getDimensionPixelSize(ctx, R.attr.emsScreenSidePaddingHalf, outValue);

        setupForm(view);

        mFormTitle = view.findViewById(R.id.passenger_form_title);
        mHistoryTitle = view.findViewById(R.id.passenger_history_title);
        mEmptyListText = view.findViewById(R.id.empty_list_text);
        // The third argument reverses the layout, so the list fills from the bottom and its last
        // passenger appears at the top.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx,LinearLayoutManager.VERTICAL,true);
        mRecyclerView = view.findViewById(R.id.passenger_history);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mPassengerHistoryAdapter);
        mRecyclerView.addItemDecoration(new ItemPaddingDecoration(mItemPadding));

        // The listener and the presenter's view are wired before the delegates are registered and
        // before edit mode, because setupEditMode asks the presenter to fill the form right away.
        mPassengerHistoryAdapter.setListener(this);
        mPresenter.setView(this);

        // Form events go to the presenter; setFieldDelegates then registers the delegates built in
        // setupForm, so mFields must already be filled.
        getFormManager().setEventListener(mPresenter);
        setFieldDelegates(mFields);

        if(mEditPassenger != null){
            setupEditMode();
        }
    }

    /**
     * Creates mFields, with one delegate per entry of FIELD_VIEW_IDS plus one grouped birth date
     * delegate, and styles and wires the add button. Each EosTextInputLayout gets a text delegate;
     * every other mapped view is treated as a choice list.
     */
    private void setupForm(View view){
        final Map<FieldIdent, List<Choice>> choiceMap = new HashMap<>();
        final List<Choice> genderChoices = new ArrayList<>();
        // Each choice stores the Gender enum name as its value, for example "MALE", alongside a
        // localized label.
        genderChoices.add(new Choice(FieldValue.of(Gender.MALE.name()), getText(R.string.ems_eos_customerdata_gender_male)));
        genderChoices.add(new Choice(FieldValue.of(Gender.FEMALE.name()), getText(R.string.ems_eos_customerdata_gender_female)));
        choiceMap.put(FIELD_GENDER, genderChoices);

        View addBtn = view.findViewById(R.id.btn_add);
        int primaryColor = ThemeUtils.getColor(view.getContext(), R.attr.colorPrimary, new TypedValue());
        // SRC_ATOP paints the theme's primary color only over the pixels the background already
        // draws, so the button keeps its shape.
        addBtn.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        addBtn.setOnClickListener(this);

        mFields = new ArrayList<>();
        for (Map.Entry<FieldIdent, Integer> viewIdCfg : FIELD_VIEW_IDS.entrySet()) {
            View fieldView = view.findViewById(viewIdCfg.getValue());
            FieldIdent fieldId = viewIdCfg.getKey();

            if (fieldView instanceof EosTextInputLayout) {
                EosTextInputLayout inputLayout = (EosTextInputLayout) fieldView;
                mFields.add(mEosTextInputLayoutFieldDelegateFactory.create(fieldId, inputLayout));
            } else {
                final SimpleChoiceAdapter choiceAdapter = new SimpleChoiceAdapter(R.layout.ems_view_eos_choice_item_expander, R.layout.ems_view_eos_choice_item);
                choiceAdapter.setClosedNumberOfElements(4);
                choiceAdapter.setChoices(choiceMap.get(fieldId));
                choiceAdapter.setChoiceFormatter(new SimpleChoiceAdapter.ChoiceFormatter() {
                    @Override
                    public CharSequence format(final FieldValue choice) {
                        return choice.getString();
                    }
                });
                // This cast throws ClassCastException if a mapped view is neither an
                // EosTextInputLayout nor a RecyclerView.
                RecyclerView recyclerView = (RecyclerView) fieldView;
                recyclerView.setAdapter(choiceAdapter);
                // Two columns place the two gender choices side by side in one row.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                recyclerView.addItemDecoration(new ItemPaddingDecoration(mItemPadding));

                TextView errorView = view.findViewById(ERROR_VIEW_IDS.get(fieldId));
                choiceAdapter.setChoiceFormatter(new SimpleChoiceAdapter.ChoiceFormatter() {
                    @Override
                    public CharSequence format(FieldValue choice) {
                        return choice.getString();
                    }
                });
                mFields.add(mEosChoiceFieldDelegateFactory.create(fieldId, recyclerView, choiceAdapter, errorView));
            }
        }

        // The birth date error text is the tv_status view nested inside the birth_date_error
        // container.
        View birthDateLayout = view.findViewById(R.id.birth_date_error);
        TextView errorView = birthDateLayout.findViewById(R.id.tv_status);
        EosTextInputLayout dayInputLayout = view.findViewById(R.id.til_birth_day);
        EosTextInputLayout monthInputLayout = view.findViewById(R.id.til_birth_month);
        EosTextInputLayout yearInputLayout = view.findViewById(R.id.til_birth_year);
        // Links focus across the three date inputs, which are passed in day, month, year order.
        editTextDateHelper.setupBirthdayFieldFocus(dayInputLayout.getEditText(), monthInputLayout.getEditText(), yearInputLayout.getEditText());
        // One delegate covers all three inputs under FIELD_BIRTH_DATE, so the form treats the
        // birth date as a single field with a single error view.
        mFields.add(mEosTextInputGroupFieldDelegateFactory.create(FIELD_BIRTH_DATE, errorView,
                new DayMonthYearValueAccessor(), dayInputLayout, monthInputLayout, yearInputLayout));

        // The button starts with the add wording; setupEditMode replaces it with the save wording.
        mButtonText = view.findViewById(R.id.tv_add_passenger);
        mButtonText.setText(R.string.ems_eos_passenger_config_btn_add);
    }

    /**
     * Needs the views found in onViewCreated and the presenter's view already set, because the
     * presenter fills the form from mEditPassenger at once.
     */
    private void setupEditMode(){
        setTitle(getString(R.string.ems_eos_productconfig_passenger_edit_title));
        mButtonText.setText(R.string.ems_eos_passenger_config_btn_save);
        mRecyclerView.setVisibility(View.GONE);
        mHistoryTitle.setVisibility(View.GONE);
        mFormTitle.setText(R.string.ems_eos_passenger_config_edit_person_label);
        mPresenter.fillEditForm(mEditPassenger);
    }

    private void setupLoggedInView() {
        mEmptyListText.setText(R.string.ems_eos_passenger_history_empty_logged_in);
    }

    private void setupLoggedOutView() {
        mEmptyListText.setText(R.string.ems_eos_passenger_history_empty_logged_out);
    }

    @Override
    public void onDestroyView() {
        // The delegates are withdrawn from the base form before mFields is dropped, and the
        // presenter's view is cleared, undoing the setView(this) in onViewCreated.
        setFieldDelegates(null);
        mPresenter.setView(null);
        mFields = null;
        // A showing dialog is dismissed here because it belongs to the activity window, which
        // outlives this view.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void showPassengers(final List<Passenger> persons) {
        mPassengerHistoryAdapter.setPassengerList(persons);
        mEmptyListText.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void editPassenger(Passenger passenger){
        mPresenter.editPassenger(passenger);
    }

    @Override
    public void onClick(View v){
        mPresenter.savePassenger(getFormManager());
    }

    @Override
    public void historyDeletePerson(Passenger person) {
        mPresenter.deletePassenger(person);
    }

    @Override
    public void historyEditPerson(Passenger person) {
        editPassenger(person);
    }

    @Override
    public void historySelectPerson(Passenger person) {
        mPresenter.usePassenger(person);
    }

    @Override
    public void selectPassenger(final Passenger passenger){
        Intent data = new Intent();
        data.putExtra(ActionKeys.Extra.PASSENGER, passenger);
        returnResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void executeAction(Action action, int resultRequestCode) {
        // Making this fragment the target with the request code routes the action's result back
        // here; only then does the base class run the action.
        action.setTargetFragment(this, resultRequestCode);
        executeAction(action);
    }

    @Override
    public Passenger getEditPassenger() {
        return mEditPassenger;
    }

    @Override
    public void showProgress(final boolean show, @StringRes final int messageRes) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (show) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(R.string.ems_progress_wait);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user cannot close the dialog; only a later showProgress call or onDestroyView removes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            if (messageRes > 0) {
                mProgressDialog.setMessage(getString(messageRes));
            }
            mProgressDialog.show();
        }
    }
}
