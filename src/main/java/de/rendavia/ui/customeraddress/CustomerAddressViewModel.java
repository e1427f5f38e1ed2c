/*
 * Holds the state of a billing-address form. initialize loads the customer data and the country
 * list concurrently and publishes them through LiveData, and save writes the form values back as
 * the customer's billing address. The running load and save subscriptions each sit in an
 * AtomicReference, so a new request disposes the old one and onCleared disposes both. Whether the
 * customer was already shown survives recreation: saveState writes the flag under
 * SAVE_LOADED_CUSTOMER, and initialize reads it back before deciding whether to load the customer
 * again.
 */
package de.rendavia.ui.customeraddress;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.Event;
import de.rendavia.core.customer.CountryDatabase;
import de.rendavia.core.customer.CustomerManager;
import de.rendavia.core.model.customer.Country;
import de.rendavia.core.model.customer.CustomerAddress;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.model.share.form.choice.Choice;
import de.rendavia.ui.share.form.validation.FieldRefMapper;
import de.rendavia.ui.share.form.validation.FormErrorMapper;
import de.rendavia.ui.share.form.validation.FormValidationResult;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

public class CustomerAddressViewModel extends ViewModel {

    /**
     * Shown until the database list arrives, and kept when reading it throws an IOException or
     * yields no countries; countryChoices only ever receives this list or a non-empty mapped one,
     * so the picker is never empty.
     */
    static final List<Choice> FALLBACK_COUNTRIES = Arrays.asList(
            new Choice(FieldValue.of("DE"), "Deutschland"),
            new Choice(FieldValue.of("AT"), "Österreich"),
            new Choice(FieldValue.of("CH"), "Schweiz")
    );

    /**
     * Bundle key for the loaded-customer flag, prefixed with the class name to keep it apart from
     * keys other classes put in the same Bundle.
     */
    private static final String SAVE_LOADED_CUSTOMER = CustomerAddressViewModel.class.getName() + ".LOADED_CUSTOMER";

    public static final FieldIdent FIELD_STREET = new FieldIdent("address_street");
    public static final FieldIdent FIELD_HOUSE_NO = new FieldIdent("address_houseno");
    public static final FieldIdent FIELD_POSTAL_CODE = new FieldIdent("address_postal");
    public static final FieldIdent FIELD_CITY = new FieldIdent("address_city");
    public static final FieldIdent FIELD_COUNTRY = new FieldIdent("address_country");
    /**
     * The five fields save reads from FormValues, listed in the order withAddress takes them.
     */
    public static final FieldIdent[] ALL_FIELDS = {
            FIELD_STREET,
            FIELD_HOUSE_NO,
            FIELD_POSTAL_CODE,
            FIELD_CITY,
            FIELD_COUNTRY,
    };


    /**
     * Turns a save failure into per-field errors: FieldRefMapper maps the names street,
     * houseNumber, postalCode, city and country to this screen's field idents, together with the
     * two prefix strings passed to it.
     */
    private static final FormErrorMapper FORM_ERROR_MAPPER;

    static {
        Map<String, FieldIdent> fieldMap = new HashMap<>();
        fieldMap.put("street", FIELD_STREET);
        fieldMap.put("houseNumber", FIELD_HOUSE_NO);
        fieldMap.put("postalCode", FIELD_POSTAL_CODE);
        fieldMap.put("city", FIELD_CITY);
        fieldMap.put("country", FIELD_COUNTRY);
        FORM_ERROR_MAPPER = new FormErrorMapper(
                new FieldRefMapper(
                        fieldMap,
                        "customer",
                        "customer.arg0"
                )
        );
    }


    private final CustomerManager customerManager;
    private final CountryDatabase countryDatabase;
    private final MutableLiveData<List<Choice>> countryChoices = new MutableLiveData<>();
    private final MutableLiveData<Event<CustomerData>> customerData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isSaving = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isFinished = new MutableLiveData<>();
    private final MutableLiveData<Throwable> loadingError = new MutableLiveData<>();
    /**
     * Holds a save failure that maps to no single field; cancelError resets it to null.
     */
    private final MutableLiveData<Throwable> currentError = new MutableLiveData<>();
    /**
     * Wrapped in Event so the UI can mark each validation result as handled.
     */
    private final MutableLiveData<Event<FormValidationResult>> formErrors = new MutableLiveData<>();
    /**
     * DisposableHelper.set disposes whatever was stored before, so at most one load and one save
     * run at a time.
     */
    private final AtomicReference<Disposable> loadDisposable = new AtomicReference<>();
    private final AtomicReference<Disposable> saveDisposable = new AtomicReference<>();
    /**
     * True once the customer's data event was handled; restored from the Bundle so that a
     * recreated instance skips reloading the customer.
     */
    private boolean loadedCustomer;

    @Inject
    public CustomerAddressViewModel(
            CustomerManager customerManager,
            CountryDatabase countryDatabase
    ) {
        this.customerManager = customerManager;
        this.countryDatabase = countryDatabase;
        // Set before any load starts, so observers get the three fallback countries and a loading
        // state right away.
        this.countryChoices.setValue(FALLBACK_COUNTRIES);
        this.isLoading.setValue(true);
    }

    public void initialize(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Must be restored before loadCustomerData below, which reads the flag while building
            // its Completable.
            loadedCustomer = savedInstanceState.getBoolean(SAVE_LOADED_CUSTOMER, false);
        }

        // mergeWith runs both loads concurrently and completes only once both have. isLoading
        // turns false only then; an error from either load goes to loadingError and leaves
        // isLoading true.
        DisposableHelper.set(
                loadDisposable,
                loadCustomerData(customerManager)
                        .mergeWith(loadCountries())
                        .subscribe(
                                () -> isLoading.setValue(false),
                                loadingError::setValue
                        )
        );
    }

    public void saveState(Bundle outState) {
        // the customer counts as loaded once its data event was handled
        //noinspection ConstantConditions
        if (!loadedCustomer) {
            // Only a handled event counts: if the data arrived but was never consumed, the flag
            // stays false and a restored instance loads the customer again.
            Event<CustomerData> event = customerData.getValue();
            loadedCustomer = event != null && event.isHandled();
        }

        outState.putBoolean(SAVE_LOADED_CUSTOMER, loadedCustomer);
    }

    @Override
    protected void onCleared() {
        // Disposing leaves both references marked disposed, so a later set on them disposes the
        // new subscription immediately.
        DisposableHelper.dispose(loadDisposable);
        DisposableHelper.dispose(saveDisposable);
        super.onCleared();
    }

    @CheckReturnValue
    private Completable loadCustomerData(CustomerManager customerManager) {
        if (loadedCustomer) {
            // The restored screen already showed this customer, so no data event is emitted and
            // customerData stays empty.
            return Completable.complete();
        } else {
            // Delivered on the main thread because MutableLiveData.setValue must be called there.
            return customerManager.waitForCustomerData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(customerData -> this.customerData.setValue(Event.of(customerData)))
                    .ignoreElement();
        }
    }

    @CheckReturnValue
    private Completable loadCountries() {
        // The blocking database read sits inside create, so it runs on the io scheduler chosen
        // below.
        return Single.<List<Choice>>create(emitter -> {
            List<Country> countries;
            try {
                countries = countryDatabase.getCountries();
            } catch (IOException e) {
                // An unreadable database is not treated as a loading error: the failure is logged
                // and the three fixed countries are emitted instead.
                Log.e("Countries", "", e);
                emitter.onSuccess(FALLBACK_COUNTRIES);
                return;
            }

            List<Choice> choices = CollectionUtils.map(
                    countries,
                    country -> new Choice(FieldValue.of(country.getCode()), country.getName())
            );

            // Example: a database returning zero countries maps to an empty list, so the three
            // fallback choices are emitted instead.
            if (choices.size() > 0) {
                emitter.onSuccess(choices);
            } else {
                emitter.onSuccess(FALLBACK_COUNTRIES);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(countryChoices::setValue)
                .ignoreElement();
    }

    public void save(FormValues values) {
        // Disposes any save still in flight before the new one is stored.
        DisposableHelper.set(saveDisposable, null);
        DisposableHelper.set(
                saveDisposable,
                customerManager.waitForCustomerData()
                        .flatMapCompletable(customerData -> {
                            // Starts from the existing billing address, or from an empty
                            // CustomerAddress when there is none, and replaces its five address
                            // parts with the form's strings.
                            @SuppressWarnings("ConstantConditions")
                            CustomerData newCustomerData = customerData.withBillingAddress(
                                    (customerData.getBillingAddress() != null ? customerData.getBillingAddress() : new CustomerAddress()).withAddress(
                                            values.getValue(FIELD_STREET).getString(),
                                            values.getValue(FIELD_HOUSE_NO).getString(),
                                            values.getValue(FIELD_POSTAL_CODE).getString(),
                                            values.getValue(FIELD_CITY).getString(),
                                            values.getValue(FIELD_COUNTRY).getString()
                                    )
                            );

                            return customerManager.saveCustomerData(newCustomerData, true);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(d -> isSaving.setValue(true))
                        .doFinally(() -> isSaving.setValue(false))
                        .subscribe(
                                () -> isFinished.setValue(true),
                                throwable -> {
                                    // A valid mapping result means no field could be blamed, so
                                    // the throwable is published as a general error; otherwise the
                                    // field errors go to the form as an Event.
                                    FormValidationResult result = FORM_ERROR_MAPPER.mapThrowable(throwable);
                                    if (result.isValid()) {
                                        currentError.setValue(throwable);
                                    } else {
                                        formErrors.setValue(Event.of(result));
                                    }
                                }
                        )
        );
    }

    public void cancelSaving() {
        // Disposes the running save; doFinally still resets isSaving, while isFinished and both
        // error LiveData keep their values.
        DisposableHelper.set(saveDisposable, null);
    }

    public void cancelError() {
        // Null means no error is pending.
        currentError.setValue(null);
    }

    /**
     * The getters below return the mutable holders typed as LiveData, so only this class sets
     * their values.
     */
    public LiveData<List<Choice>> countryChoices() {
        return countryChoices;
    }

    public LiveData<Throwable> loadingError() {
        return loadingError;
    }

    public LiveData<Event<FormValidationResult>> formErrors() {
        return formErrors;
    }

    public LiveData<Throwable> currentError() {
        return currentError;
    }

    public LiveData<Event<CustomerData>> customerData() {
        return customerData;
    }

    public LiveData<Boolean> isSaving() {
        return isSaving;
    }

    public LiveData<Boolean> isFinished() {
        return isFinished;
    }

    public LiveData<Boolean> isLoading() {
        return isLoading;
    }
}
