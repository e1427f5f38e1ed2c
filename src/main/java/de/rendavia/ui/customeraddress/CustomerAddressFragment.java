/*
 * Shows a customer's billing address as an editable form and saves it through
 * CustomerAddressViewModel. onCreate gets the view model, subscribes to customer data, the
 * finished flag and form-error events, and then initializes it from the saved state. onViewCreated
 * binds each entry of FIELD_VIEW_IDS to a field delegate and installs a validator over all fields.
 * It also observes loading, saving, country choices and errors for the lifetime of the view. The
 * save button validates the form before handing the form manager to the view model, and a
 * dismissed loading error closes the fragment.
 */
package de.rendavia.ui.customeraddress;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.customer.CustomerAddress;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.share.form.choice.Choice;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.validation.DefaultFormValidator;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.utils.SoftInputUtils;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.choice.SimpleChoiceAdapter;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

public class CustomerAddressFragment extends BaseFormFragment {

    /**
     * Passed with loading-error dialogs so onErrorDismissed can tell them apart from save errors,
     * which are built with reason 0.
     */
    private static final int REASON_LOADING = 1;

    /**
     * The LinkedHashMap keeps insertion order, so delegates are created in the order street, house
     * number, postal code, city, country; the unmodifiable wrapper stops this shared static map
     * from being changed.
     */
    private static final Map<FieldIdent, Integer> FIELD_VIEW_IDS;
    static {
        final Map<FieldIdent, Integer> fieldToId = new LinkedHashMap<>();
        fieldToId.put(CustomerAddressViewModel.FIELD_STREET, R.id.til_street);
        fieldToId.put(CustomerAddressViewModel.FIELD_HOUSE_NO, R.id.til_house_number);
        fieldToId.put(CustomerAddressViewModel.FIELD_POSTAL_CODE, R.id.til_postal_code);
        fieldToId.put(CustomerAddressViewModel.FIELD_CITY, R.id.til_city);
        fieldToId.put(CustomerAddressViewModel.FIELD_COUNTRY, R.id.choice_country);
        FIELD_VIEW_IDS = Collections.unmodifiableMap(fieldToId);
    }

    /**
     * Assigned in onViewCreated and read by updateLoading, which is only observed through the view
     * lifecycle owner, so it never runs before these are set.
     */
    private View loadingView;
    private View contentView;
    private View saveButton;

    private CustomerAddressViewModel viewModel;

    /**
     * Created when onViewCreated reaches the country entry; updateCountryChoices later replaces
     * its choices in place.
     */
    private SimpleChoiceAdapter countriesAdapter;

    /**
     * Kept so that a new error or saving state can dismiss the previous dialog, and so that
     * onDestroyView can close whichever dialogs are still open.
     */
    private ThemeDialog loadingErrorDialog;
    private ThemeDialog errorDialog;
    private ThemeDialog savingDialog;

    @Inject
    ViewModelProvider.Factory vmFactory;

    @Inject
    EosTextInputLayoutFieldDelegateFactory eosTextInputLayoutFieldDelegateFactory;

    @Inject
    EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.ems_eos_account_address_data_title));

        viewModel = ViewModelProviders.of(this, vmFactory).get(CustomerAddressViewModel.class);

        // These observers use the fragment as owner, not the view, so they survive view
        // recreation; null events and events whose once() returns false are skipped.
        viewModel.customerData().observe(this, event -> {
            if (event == null || !event.once()) {
                return;
            }
            showCustomer(Objects.requireNonNull(event.getValue()));
        });

        // Only an explicit TRUE closes the screen; null or FALSE is ignored. The result is
        // RESULT_OK with no data.
        viewModel.isFinished().observe(this, finished -> {
            if (finished != Boolean.TRUE) {
                return;
            }
            returnResult(Activity.RESULT_OK, null);
            finish();
        });

        viewModel.formErrors().observe(this, event -> {
            if (event == null || !event.once()) {
                return;
            }
            event.getValue().applyEagerly(getFormManager());
        });

        // Called after the observers are registered; savedInstanceState is null on the first
        // creation and carries the bundle written by saveState after recreation.
        viewModel.initialize(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_customerdata_address_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(R.id.progress_loading);
        contentView = view.findViewById(R.id.scrollView);
        saveButton = view.findViewById(R.id.btn_save);

        // If validation fails nothing is saved and the keyboard stays open; the form manager is
        // passed only when every field is valid.
        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (validateForm()) {
                SoftInputUtils.hideSoftInput(v);
                viewModel.save(getFormManager());
            }
        });

        final List<FieldDelegate> fieldDelegates = new ArrayList<>();
        for (final Map.Entry<FieldIdent, Integer> entry : FIELD_VIEW_IDS.entrySet()) {
            final View fieldView = view.findViewById(entry.getValue());
            final FieldIdent field = entry.getKey();
            // The country field is a RecyclerView choice list and the others are
            // EosTextInputLayout views, so the casts depend on the layout ids matching this split.
            if (!field.equals(CustomerAddressViewModel.FIELD_COUNTRY)) {
                fieldDelegates.add(eosTextInputLayoutFieldDelegateFactory.create(field, (EosTextInputLayout) fieldView));
            } else {
                countriesAdapter = new SimpleChoiceAdapter(R.layout.ems_view_eos_choice_item_expander,
                        R.layout.ems_view_eos_choice_item);
                countriesAdapter.setClosedNumberOfElements(4);
                // The choices may not be loaded yet, so the current value, which may be null, goes
                // through SafeUtils.safe; updateCountryChoices fills in the list when it arrives.
                countriesAdapter.setChoices(SafeUtils.safe((List) viewModel.countryChoices().getValue()));
                countriesAdapter.setChoiceFormatter(FieldValue::getString);
                RecyclerView recyclerView = (RecyclerView) fieldView;
                recyclerView.setAdapter(countriesAdapter);
                recyclerView.addItemDecoration(new ItemPaddingDecoration(ThemeUtils.getDimensionPixelSize(requireContext(), R.attr.emsScreenSidePaddingHalf, new TypedValue())));
                TextView error = view.findViewById(R.id.tv_country_error);
                fieldDelegates.add(eosChoiceFieldDelegateFactory.create(field, recyclerView, countriesAdapter, error));
            }
        }
        setFieldDelegates(fieldDelegates);

        // Each field in ALL_FIELDS is registered with valid(...); validateForm in the save
        // listener checks against this set.
        final FormValidator.Parameters.ParametersBuilder validatorParametersBuilder = FormValidator.Parameters.builder();
        for (final FieldIdent validatedField : CustomerAddressViewModel.ALL_FIELDS) {
            validatorParametersBuilder.valid(validatedField);
        }
        setFormValidator(DefaultFormValidator.create(validatorParametersBuilder.build()));

        // Observed with the view lifecycle owner, so these callbacks stop at onDestroyView and
        // never touch views from a destroyed layout; they are registered again each time the view
        // is created.
        viewModel.isLoading().observe(getViewLifecycleOwner(), this::updateLoading);
        viewModel.isSaving().observe(getViewLifecycleOwner(), this::updateSavingDialog);
        viewModel.countryChoices().observe(getViewLifecycleOwner(), this::updateCountryChoices);
        viewModel.currentError().observe(getViewLifecycleOwner(), this::updateCurrentError);
        viewModel.loadingError().observe(getViewLifecycleOwner(), this::updateLoadingError);
    }

    @Override
    public void onDestroyView() {
        // Dialogs are closed before the view goes away, and the references are cleared so the next
        // view starts without stale dialogs.
        if (savingDialog != null) {
            savingDialog.dismiss();
            savingDialog = null;
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        if (loadingErrorDialog != null) {
            loadingErrorDialog.dismiss();
            loadingErrorDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the view model's state into the bundle that initialize receives in onCreate after
        // recreation.
        viewModel.saveState(outState);
    }

    private void showCustomer(final CustomerData customer) {
        final FormManager formManager = getFormManager();
        CustomerAddress billingAddress = customer.getBillingAddress();

        // With no billing address the form keeps whatever values it already has; each part is
        // passed through SafeUtils.safe before being wrapped as a FieldValue.
        if (billingAddress != null) {
            formManager.setValue(CustomerAddressViewModel.FIELD_STREET, FieldValue.of(SafeUtils.safe(billingAddress.getStreet())));
            formManager.setValue(CustomerAddressViewModel.FIELD_HOUSE_NO, FieldValue.of(SafeUtils.safe(billingAddress.getHouseNumber())));
            formManager.setValue(CustomerAddressViewModel.FIELD_POSTAL_CODE, FieldValue.of(SafeUtils.safe(billingAddress.getPostalCode())));
            formManager.setValue(CustomerAddressViewModel.FIELD_CITY, FieldValue.of(SafeUtils.safe(billingAddress.getCity())));
            formManager.setValue(CustomerAddressViewModel.FIELD_COUNTRY, FieldValue.of(SafeUtils.safe(billingAddress.getCountry())));
        }
    }

    private void updateLoading(final Boolean isLoading) {
        // Null counts as not loading; for example, before the first value arrives the content and
        // the save button are shown.
        final boolean loading = isLoading == Boolean.TRUE;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentView.setVisibility(loading ? View.GONE : View.VISIBLE);
        saveButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    private void updateSavingDialog(final Boolean isSaving) {
        if (isSaving == Boolean.TRUE) {
            // The null check stops a second dialog from stacking on a repeated TRUE; the dismiss
            // listener clears the reference so a later TRUE builds a new one, and cancelling calls
            // cancelSaving on the view model.
            if (savingDialog == null) {
                savingDialog = new ThemeDialog.Builder(requireContext())
                        .setTitle(R.string.ems_eos_customerdata_saving_msg)
                        .setMessage(R.string.ems_progress_wait)
                        .setShowProgress(true)
                        .setPositiveButton(R.string.ems_btn_cancel, null)
                        .setOnCancelListener(dialog -> viewModel.cancelSaving())
                        .setOnDismissListener(dialog -> savingDialog = null)
                        .show();
            }
        } else if (savingDialog != null) {
            savingDialog.dismiss();
            savingDialog = null;
        }
    }

    private void updateCurrentError(final Throwable error) {
        // Any previous dialog is closed first; a null error therefore just clears the display.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (error != null) {
            // Built with reason 0, so dismissing it goes to the base onErrorDismissed, and
            // cancelling tells the view model to clear the error.
            errorDialog = buildErrorDialog(0, error).setOnCancelListener(dialog -> viewModel.cancelError()).show();
        }
    }

    private void updateLoadingError(final Throwable error) {
        if (loadingErrorDialog != null) {
            loadingErrorDialog.dismiss();
        }
        if (error != null) {
            // Built with REASON_LOADING, so when it is dismissed onErrorDismissed finishes the
            // fragment instead of leaving an empty form.
            loadingErrorDialog = buildErrorDialog(REASON_LOADING, error).show();
        }
    }

    private void updateCountryChoices(final List<Choice> countryChoices) {
        // A null list throws here instead of clearing the choices.
        countriesAdapter.setChoices(Objects.requireNonNull(countryChoices));
    }

    @Override
    protected void onErrorDismissed(final int reason, final Throwable error, final int errorCode) {
        if (reason == REASON_LOADING) {
            // close the fragment if the error dialog was caused by a load operation
            finish();
        } else {
            super.onErrorDismissed(reason, error, errorCode);
        }
    }
}
