/*
 * Presenter for the passenger form and the passenger list: it validates the form fields, builds a
 * Passenger from the form values and either passes it straight to the view or saves it through
 * PassengerManager first, depending on login state. A passenger whose uid comes from the view's
 * edit passenger is updated, and one without a uid is created; both end with usePassenger on
 * success. Edit and delete requests from the list go through fillEditForm, editPassenger and
 * deletePassenger. The view, and through it the FormManager, is fetched anew on every call through
 * getView().
 */
package de.rendavia.ui.passenger;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.Day;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.core.passenger.PassengerManager;
import de.rendavia.core.share.utils.DateFieldValueHelper;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.passenger.PassengerConfigContract.PassengerConfigView;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.form.validation.validators.SingleFieldValidator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

public class PassengerConfigPresenterImpl extends BasePresenter<PassengerConfigContract.PassengerConfigView>
        implements PassengerConfigContract.PassengerConfigPresenter {

    private final FormValidator mFormValidator;
    private final TimeSource mTimeSource;
    private final ActionRegistry mActionRegistry;
    private final PassengerManager mPassengerManager;
    private final LoginManager mLoginManager;
    private final LifecycleOwner mLifecycleOwner;


    @Inject
    PassengerConfigPresenterImpl(@NonNull FormValidator.Factory formValidatorFactory, TimeSource timeSource, ActionRegistry actionRegistry, PassengerManager passengerManager, LoginManager loginManager, LifecycleOwner lifecycleOwner) {
        // The validator and its rules are built once here, and its birth-date rule reads
        // mTimeSource each time it validates.
        mFormValidator = configValidator(formValidatorFactory);
        mTimeSource = timeSource;
        mActionRegistry = actionRegistry;
        mPassengerManager = passengerManager;
        mLoginManager = loginManager;
        mLifecycleOwner = lifecycleOwner;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Each new list from the manager is passed through SafeUtils.safe and then shown; the
        // observation is bound to mLifecycleOwner, not to the presenter.
        mPassengerManager.passengers().observe(mLifecycleOwner, passengerList -> getView().showPassengers(SafeUtils.safe(passengerList)));
    }

    @Override
    public void onFieldValueChanged(FieldIdent ident, FieldValue value) {
        // While the user edits, only the changed field is validated and the result is applied
        // lazily.
        mFormValidator.validateField(getFormManager(), ident).applyLazily(getFormManager());
    }

    @Override
    public void onFieldFocusChanged(FieldIdent ident, boolean hasFocus) {
        // When a field loses focus it is validated again and the result is applied eagerly;
        // gaining focus triggers nothing.
        if (!hasFocus) {
            mFormValidator.validateField(getFormManager(), ident).applyEagerly(getFormManager());
        }
    }

    @Override
    public void savePassenger(FormValues values) {
        // The logged-out path skips form validation and PassengerManager entirely; the passenger
        // is built from the form as it stands and handed to the view.
        if (!mLoginManager.isLoggedIn()) {
            // not logged in: use the passenger without saving it
            usePassenger(generatePassenger());
            return;
        }

        // applyEagerly returns whether validation passed; on failure nothing is saved and no
        // progress is shown.
        if (mFormValidator.validate(values).applyEagerly(getFormManager())) {
            getView().showProgress(true, R.string.ems_eos_progress_save_passenger);
            Passenger passenger = generatePassenger();
            // The uid is null unless the view returned an edit passenger with a uid, so new
            // entries are created and edited ones are updated.
            if (passenger.getUid() == null) {
                createPassenger(passenger);
            } else {
                updatePassenger(passenger);
            }
        }
    }

    @Override
    public void deletePassenger(@NonNull Passenger passenger) {
        // Deleting needs a login; otherwise a NotLoggedInException is passed to showError and the
        // manager is not called.
        if (!mLoginManager.isLoggedIn()) {
            getView().showError(0, new NotLoggedInException());
            return;
        }

        getView().showProgress(true, R.string.ems_eos_progress_delete_passenger);
        // On success only the progress indicator is hidden; nothing else in the view is changed
        // here.
        mPassengerManager.deletePassenger(passenger.getUid(), new PassengerManager.PassengerCallback() {
            @Override
            public void onPassengerCallSuccess(Passenger passenger) {
                getView().showProgress(false, -1);
            }

            @Override
            public void onPassengerCallFailed(Throwable throwable) {
                getView().showProgress(false, -1);
                getView().showError(0, throwable);

            }
        });
    }

    @Override
    public void fillEditForm(Passenger editPassenger) {
        FormManager formManager = getFormManager();
        formManager.setValue(PassengerConfigView.FIELD_FIRST_NAME, FieldValue.of(editPassenger.getFirstName()));
        formManager.setValue(PassengerConfigView.FIELD_LAST_NAME, FieldValue.of(editPassenger.getLastName()));
        formManager.setValue(PassengerConfigView.FIELD_GENDER, FieldValue.of(editPassenger.getGender()));
        Calendar calendar;
        int year;
        int month;
        int day;
        if (editPassenger.getDateOfBirth() != null) {
            calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(editPassenger.getDateOfBirth().getMillis());
            year = calendar.get(Calendar.YEAR);
            // For example, calendar MONTH 11 becomes 12 for DateFieldValueHelper.create.
            month = calendar.get(Calendar.MONTH) + 1;   //Month start with Zero
            day = calendar.get(Calendar.DATE);
            formManager.setValue(PassengerConfigView.FIELD_BIRTH_DATE, FieldValue.of(
                    DateFieldValueHelper.create(year, month, day)
            ));
        }

    }

    @Override
    public void editPassenger(Passenger passenger) {
        // The passenger travels to the action as a Parcelable under EXTRA_EDIT_PASSENGER before
        // the view runs it.
        Action action = mActionRegistry.get("passenger_config");
        action.initArguments().putParcelable(PassengerConfigFragment.EXTRA_EDIT_PASSENGER, passenger);
        getView().executeAction(action, 0);
    }

    @Override
    public void usePassenger(Passenger passenger) {
        // The single place where a finished passenger reaches the view, whether it was saved or
        // not.
        getView().selectPassenger(passenger);
    }

    @NonNull
    private FormValidator configValidator(@NonNull FormValidator.Factory formValidatorFactory) {
        FormValidator.Parameters.ParametersBuilder paramsBuilder =
                FormValidator.Parameters.builder();

        // All fields except the birth date are required
        for (FieldIdent ident : PassengerConfigView.ALL_FIELDS) {
            if (!PassengerConfigView.FIELD_BIRTH_DATE.equals(ident)) {
                paramsBuilder.required(ident);
            }
        }

        // Birth date must lie within the last 150 years and not in the future
        paramsBuilder.validator(new SingleFieldValidator(PassengerConfigView.FIELD_BIRTH_DATE) {
            @Override
            protected ValidationResult validate(FieldIdent ident, FieldValue value) {
                // One UTC calendar is first filled by parsing and then reused for the lower bound.
                GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

                switch (DateFieldValueHelper.parse(value.getString(), c)) {
                    case OK:
                        long nowMillis = mTimeSource.getEpochMillis();
                        // The parsed instant must be read before c is reset to now, since
                        // setTimeInMillis overwrites it.
                        long birthDate = c.getTimeInMillis();
                        c.setTimeInMillis(nowMillis);
                        // The lower bound is the current instant moved back 150 calendar years; a
                        // birth date before it, or after the current instant, is rejected.
                        c.add(Calendar.YEAR, -150);
                        if (birthDate > nowMillis ||
                                birthDate < c.getTimeInMillis()) {
                            return ValidationError.resMessage(R.string.ems_account_birth_date_invalid);
                        }
                        return ValidationSuccess.INSTANCE;
                    // Any parse result other than OK gives the same error as an out-of-range date.
                    default:
                        return ValidationError.resMessage(R.string.ems_account_birth_date_invalid);
                }
            }
        });

        // All rules are fixed here, so changing a rule means changing this method.
        return formValidatorFactory.create(paramsBuilder.build());
    }

    private void updatePassenger(Passenger passenger) {
        // On success the passenger the manager returns, not the local one, is used; a null result
        // only hides the progress indicator.
        mPassengerManager.updatePassenger(passenger, new PassengerManager.PassengerCallback() {
            @Override
            public void onPassengerCallSuccess(Passenger passenger) {
                getView().showProgress(false, -1);
                if (passenger != null) {
                    usePassenger(passenger);
                }
            }

            @Override
            public void onPassengerCallFailed(Throwable throwable) {
                getView().showProgress(false, -1);
                getView().showError(0, throwable);
            }
        });
    }

    private void createPassenger(Passenger passenger) {
        // Same flow as updatePassenger but for a passenger without a uid; the saved copy returned
        // by the manager is passed on.
        mPassengerManager.savePassenger(passenger, new PassengerManager.PassengerCallback() {
            @Override
            public void onPassengerCallSuccess(Passenger savedPassenger) {
                getView().showProgress(false, -1);
                if (savedPassenger != null) {
                    usePassenger(savedPassenger);
                }
            }

            @Override
            public void onPassengerCallFailed(Throwable throwable) {
                getView().showProgress(false, -1);
                getView().showError(0, throwable);
            }
        });

    }

    /**
     * Reads the four form values and builds a Passenger; uid comes from the view's edit passenger,
     * or is null.
     */
    private Passenger generatePassenger() {
        Map<FieldIdent, FieldValue> values = getFormManager().getValues();
        String firstName = values.get(PassengerConfigView.FIELD_FIRST_NAME).getString();
        String lastName = values.get(PassengerConfigView.FIELD_LAST_NAME).getString();
        String dateOfBirth = values.get(PassengerConfigView.FIELD_BIRTH_DATE).getString();
        String gender = values.get(PassengerConfigView.FIELD_GENDER).getString();

        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        Day birthDay = null;
        // Only an OK parse gives a birth day; an empty or unparsable field leaves dateOfBirth null
        // without any error.
        switch (DateFieldValueHelper.parse(dateOfBirth, calendar)) {
            case OK:
                // Day is built from the UTC midnight millis that the parse step wrote into the
                // calendar.
                birthDay = new Day(calendar.getTimeInMillis());
                break;
            default:
                break;
        }
        Passenger editPassenger = getView().getEditPassenger();
        return Passenger.builder()
                .uid(editPassenger != null ? editPassenger.getUid() : null)
                .firstName(firstName)
                .lastName(lastName)
                .dateOfBirth(birthDay)
                .gender(gender)
                .build();

    }

    /**
     * Every form access goes through the current view, so calls made without an attached view
     * reach getView() first.
     */
    private FormManager getFormManager() {
        return getView().getFormManager();
    }
}
