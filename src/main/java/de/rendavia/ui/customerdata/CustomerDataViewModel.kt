/*
 * Drives a customer personal-data form. It loads the customer record, publishes loading, saving,
 * finished and error states through LiveData, and saves edited values back through the customer
 * manager. initialize must run first: it restores the flags that saveState wrote and starts the
 * load unless an earlier instance already delivered the data. It also emits form errors passed in
 * the arguments, but only once per screen. Validation parameters are built at construction,
 * including a birth date check for a minimum age and at most 150 years back.
 */
package de.rendavia.ui.customerdata

import android.os.Bundle
import de.rendavia.core.model.error.ErrorResponseDto

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import de.rendavia.common.Event
import de.rendavia.common.CalendarUtils
import de.rendavia.common.diminish
import de.rendavia.common.emit
import de.rendavia.common.time.Day
import de.rendavia.common.time.TimeSource
import de.rendavia.core.customer.CustomerManager
import de.rendavia.core.model.customer.CustomerData
import de.rendavia.core.model.form.FormValues
import de.rendavia.core.model.form.ident.FieldIdent
import de.rendavia.core.model.form.ident.PersonIdent
import de.rendavia.core.model.form.validation.ValidationError
import de.rendavia.core.model.form.validation.ValidationResult
import de.rendavia.core.model.form.validation.ValidationSuccess
import de.rendavia.core.model.form.value.FieldValue
import de.rendavia.core.share.utils.DateFieldValueHelper
import de.rendavia.ems.ui.R
import de.rendavia.ui.share.action.ActionKeys
import de.rendavia.ui.share.form.validation.FieldRefMapper
import de.rendavia.ui.share.form.validation.FormErrorMapper
import de.rendavia.ui.share.form.validation.FormValidator
import de.rendavia.ui.share.form.validation.validators.SingleFieldValidator

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

import javax.inject.Inject

class CustomerDataViewModel @Inject constructor(
	private val customerManager: CustomerManager,
	private val timeSource: TimeSource
): ViewModel() {

	companion object {

		val FIELD_GENDER = PersonIdent.GENDER

		val FIELD_FIRST_NAME = PersonIdent.FIRST_NAME

		val FIELD_LAST_NAME = PersonIdent.LAST_NAME

		val FIELD_BIRTH_DATE = PersonIdent.BIRTH_DATE

		/**
		 * createValidators walks this array and gives every entry except the birth date a plain
		 * valid rule.
		 */
		val ALL_FIELDS = arrayOf(FIELD_GENDER, FIELD_FIRST_NAME, FIELD_LAST_NAME, FIELD_BIRTH_DATE)

		/**
		 * Translates server error references such as "dateOfBirth" into form field idents, both
		 * for errors passed in the start arguments and for failures from save.
		 */
		private val FORM_ERROR_MAPPER = FormErrorMapper(
			FieldRefMapper(
				mapOf(
					"gender" to FIELD_GENDER,
					"firstName" to FIELD_FIRST_NAME,
					"lastName" to FIELD_LAST_NAME,
					"dateOfBirth" to FIELD_BIRTH_DATE
				),
				"customer.arg0", "customer"
			)
		)

		/**
		 * Bundle keys carry the class name as a prefix so they do not clash with other entries in
		 * the same Bundle.
		 */
		private val SAVE_FORM_VALUES_LOADED = "${CustomerDataViewModel::class.java.name}.FORM_VALUES_LOADED"

		private val SAVE_ERRORS_SHOWN = "${CustomerDataViewModel::class.java.name}.ERRORS_SHOWN"

		private val SAVE_LOADED_CUSTOMER = "${CustomerDataViewModel::class.java.name}.LOADED_CUSTOMER"
	}

	private var formValuesLoaded = false

	/**
	 * Set once argument errors have been handled, so a recreated screen does not emit them again.
	 */
	private var errorsShown = false

	/**
	 * True once the UI has handled the customer Event; initialize then skips the reload.
	 */
	private var loadedCustomer = false

	private val _customerData = MutableLiveData<Event<CustomerData>>()
	val customerData = _customerData.diminish()

	private val _isLoading = MutableLiveData<Boolean>()
	val isLoading = _isLoading.diminish()

	private val _isSaving = MutableLiveData<Boolean>()
	val isSaving = _isSaving.diminish()

	private val _isFinished = MutableLiveData<Boolean>()
	val isFinished = _isFinished.diminish()

	private val _loadingError = MutableLiveData<Throwable>()
	val loadingError = _loadingError.diminish()

	private val _currentError = MutableLiveData<Throwable>()
	val currentError = _currentError.diminish()

	private val _formErrors = MutableLiveData<Event<FormValidator.Result>>()
	val formErrors = _formErrors.diminish()

	private val _formValidatorParams = MutableLiveData<FormValidator.Parameters>()
	val formValidatorParams = _formValidatorParams.diminish()

	/**
	 * Separate SerialDisposables let a new load or save dispose its predecessor without touching
	 * the other chain.
	 */
	private val loadDisposable = SerialDisposable()

	private val saveDisposable = SerialDisposable()

	init {
		// 12 is the minimum age in years that the birth date validator enforces.
		_formValidatorParams.value = createValidators(12)
	}

	fun initialize(args: Bundle?, savedInstanceState: Bundle?) {
		when (savedInstanceState) {
			null -> {
			}
			else -> {
				formValuesLoaded = savedInstanceState.getBoolean(SAVE_FORM_VALUES_LOADED)
				errorsShown = savedInstanceState.getBoolean(SAVE_ERRORS_SHOWN)
				loadedCustomer = savedInstanceState.getBoolean(SAVE_LOADED_CUSTOMER, false)
			}
		}
		// Only onComplete clears isLoading, so after a failure it stays true and loadingError
		// carries the cause.
		_isLoading.value = true
		loadDisposable.set(loadCustomerData(customerManager).subscribeBy(
			onError = {
				_loadingError.value = it
			},
			onComplete = {
				_isLoading.value = false
			}
		))
		if (!errorsShown) {
			errorsShown = true
			// Missing args or a missing extra give an empty list, which maps to a valid result and
			// emits nothing.
			val errors = args?.getParcelableArrayList<ErrorResponseDto>(ActionKeys.Extra.FORM_ERRORS) ?: emptyList<ErrorResponseDto>()
			FORM_ERROR_MAPPER.mapErrors(errors).takeIf { !it.isValid() }?.also {
				_formErrors.emit(it)
			}
		}
	}

	fun saveState(outState: Bundle) {
		if (!loadedCustomer) {
			// The flag is set only if the UI already handled the Event; otherwise a restored
			// instance would skip the load and the form would never receive its data.
			loadedCustomer = _customerData.value?.isHandled == true
		}
		outState.putBoolean(SAVE_LOADED_CUSTOMER, loadedCustomer)
		outState.putBoolean(SAVE_FORM_VALUES_LOADED, formValuesLoaded)
		outState.putBoolean(SAVE_ERRORS_SHOWN, errorsShown)
	}

	@CheckReturnValue
	private fun loadCustomerData(customerManager: CustomerManager): Completable {
		// When the customer is already loaded, this completes at once, so isLoading is cleared
		// without emitting the customer data again.
		return if (loadedCustomer) {
			Completable.complete()
		} else {
			// The LiveData value is set on the main thread; the element is then dropped so
			// subscribers see only completion or error.
			customerManager.waitForCustomerData()
				.observeOn(AndroidSchedulers.mainThread()).doOnSuccess { customerData ->
					_customerData.value = Event.of(customerData)
				}.ignoreElement()
		}
	}

	override fun onCleared() {
		// Disposing both subscriptions stops callbacks from writing to LiveData after the
		// ViewModel is gone.
		saveDisposable.set(null)
		loadDisposable.set(null)
		super.onCleared()
	}

	fun save(values: FormValues) {
		// Disposing the earlier save first runs its doFinally, which resets isSaving before the
		// new subscription sets it to true.
		saveDisposable.set(null)
		// Fresh customer data is fetched so the form values are merged into the current record.
		saveDisposable.set(customerManager.waitForCustomerData()
			.flatMapCompletable { saveCustomer(values, it) }
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSubscribe { _isSaving.value = true }
			.doFinally { _isSaving.value = false }
			.subscribe({
				_isFinished.value = true
			}, { throwable ->
				FORM_ERROR_MAPPER.mapThrowable(throwable).also { result ->
					if (result.isValid()) {
						_currentError.value = throwable
					} else {
						_formErrors.value = Event.of(result)
					}
				}
			})
		)
	}

	@CheckReturnValue
	private fun saveCustomer(values: FormValues, oldData: CustomerData): Completable {
		// A UTC calendar turns the parsed date into epoch millis without a local offset before it
		// becomes a Day.
		val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
		val isDateParsed = DateFieldValueHelper.parse(
			values.getValue(FIELD_BIRTH_DATE).string,
			calendar
		) == DateFieldValueHelper.Result.OK
		// An empty or unparseable birth date is saved as null.
		val birthDate: Day? = when {
		isDateParsed -> Day(calendar.timeInMillis)
			else -> null
		}
		// Blank text fields are stored as null rather than as empty strings.
		val newCustomerData = oldData.withPersonalData(
			firstName = values.getValue(FIELD_FIRST_NAME).string.takeIf { it.isNotBlank() },
			lastName = values.getValue(FIELD_LAST_NAME).string.takeIf { it.isNotBlank() },
			dateOfBirth = birthDate,
			gender = values.getValue(FIELD_GENDER).string.takeIf { it.isNotBlank() }
		)
		return customerManager.saveCustomerData(newCustomerData, false)
	}

	private fun createValidators(minAge: Int): FormValidator.Parameters {
		return FormValidator.Parameters.builder().apply {
			ALL_FIELDS.forEach { field ->
				if (FIELD_BIRTH_DATE != field) {
					valid(field)
				}
			}
			validator(object : SingleFieldValidator(FIELD_BIRTH_DATE) {
				override fun validate(field: FieldIdent, value: FieldValue): ValidationResult {
					// One calendar is reused: it first holds the parsed birth date, then today's
					// start of day for both bounds.
					val birthDate = GregorianCalendar(TimeZone.getTimeZone("UTC"))
					return when (DateFieldValueHelper.parse(value.string, birthDate)) {
						DateFieldValueHelper.Result.OK -> {
							val now = timeSource.epochMillis
							val birthDateMillis = birthDate.timeInMillis
							birthDate.timeInMillis = now
							CalendarUtils.setStartOfDay(birthDate)

							// minValidDate is the same object, so add shifts today's start of day
							// back 150 years.
							var minValidDate = birthDate
							minValidDate.add(Calendar.YEAR, -150)
							if (birthDateMillis > now || birthDateMillis < minValidDate.timeInMillis) {
								return ValidationError.resMessage(R.string.ems_account_birth_date_invalid)
							}

							// The shared calendar was moved back 150 years, so it is reset to
							// today's start of day before minAge is subtracted.
							minValidDate = birthDate
							minValidDate.timeInMillis = now
							CalendarUtils.setStartOfDay(minValidDate)
							minValidDate.add(Calendar.YEAR, -minAge)
							// Example with minAge 12: a birth date later than today's start of day
							// minus 12 years gets the minimum-age error.
							when {
								birthDateMillis > minValidDate.timeInMillis -> {
									ValidationError.resMessage(R.string.ems_account_birth_date_minAge, minAge)
								}
								else -> {
									ValidationSuccess.INSTANCE
								}
							}
						}
						// An empty field passes, which matches saveCustomer storing null.
						DateFieldValueHelper.Result.EMPTY -> ValidationSuccess.INSTANCE
						else -> ValidationError.resMessage(R.string.ems_account_birth_date_invalid)
					}
				}
			})
		}.build()
	}

	fun clearCurrentError() {
		// Observers receive null, which lets the UI dismiss the shown error.
		_currentError.value = null
	}

	fun cancelSaving() {
		// Disposes the running save: doFinally resets isSaving, and neither isFinished nor any
		// error is set.
		saveDisposable.set(null)
	}
}
