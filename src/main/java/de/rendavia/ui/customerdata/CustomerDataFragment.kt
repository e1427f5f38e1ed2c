/*
 * Builds a customer form from a gender choice list, first and last name inputs and a three-part
 * birth date group, and connects it to CustomerDataViewModel through LiveData. onCreate obtains
 * and initializes the view model. onViewCreated registers one field delegate per field with the
 * base form and then subscribes to loading, saving, data, error and validator streams. Loaded
 * customer data is written into the form manager once. Save validates the form and hands the form
 * manager to the view model, and an isFinished value of true returns RESULT_OK. Dialog references
 * live in fields so onDestroyView can dismiss them.
 */
package de.rendavia.ui.customerdata

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.common.SafeUtils
import de.rendavia.common.time.TimeSource
import de.rendavia.core.model.customer.CustomerData
import de.rendavia.core.model.customer.Gender
import de.rendavia.core.model.form.FormValues
import de.rendavia.core.model.form.value.FieldValue
import de.rendavia.core.share.utils.DateFieldValueHelper
import de.rendavia.ems.ui.R
import de.rendavia.ui.customerdata.CustomerDataViewModel.Companion.FIELD_BIRTH_DATE
import de.rendavia.ui.customerdata.CustomerDataViewModel.Companion.FIELD_FIRST_NAME
import de.rendavia.ui.customerdata.CustomerDataViewModel.Companion.FIELD_GENDER
import de.rendavia.ui.customerdata.CustomerDataViewModel.Companion.FIELD_LAST_NAME
import de.rendavia.ui.model.share.form.choice.Choice
import de.rendavia.ui.share.base.BaseFormFragment
import de.rendavia.ui.share.dialog.ThemeDialog
import de.rendavia.ui.share.form.api.FieldDelegate
import de.rendavia.ui.share.form.validation.DefaultFormValidator
import de.rendavia.ui.share.utils.EditTextDateHelper
import de.rendavia.ui.share.utils.SoftInputUtils
import de.rendavia.ui.share.utils.ThemeUtils
import de.rendavia.ui.share.widget.choice.SimpleChoiceAdapter
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory
import de.rendavia.ui.share.widget.delegate.inputgroup.DayMonthYearValueAccessor
import de.rendavia.ui.share.widget.delegate.inputgroup.EosTextInputGroupFieldDelegateFactory
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout
import java.util.Calendar
import java.util.GregorianCalendar
import javax.inject.Inject

/**
 * Form page for entering the customer's gender, name and date of birth.
 */
class CustomerDataFragment : BaseFormFragment() {
    /**
     * Used in onCreate to obtain the view model, so injection must happen before onCreate runs or
     * this lateinit access throws.
     */
    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory
    @Inject
    lateinit var eosChoiceFieldDelegateFactory: EosChoiceFieldDelegateFactory
    @Inject
    lateinit var eosTextInputLayoutFieldDelegateFactory: EosTextInputLayoutFieldDelegateFactory
    @Inject
    lateinit var eosTextInputGroupFieldDelegateFactory: EosTextInputGroupFieldDelegateFactory
    @Inject
    lateinit var editTextDateHelper: EditTextDateHelper
    @Inject
    lateinit var timeSource: TimeSource

    /**
     * Assigned in onCreate; onViewCreated, onSaveInstanceState and the click and dismissal
     * handlers all depend on it being set.
     */
    lateinit var viewModel: CustomerDataViewModel
    /**
     * Non-null only while the saving dialog is open; showSaving checks for null so a repeated true
     * value does not stack a second dialog.
     */
    private var progressDialog: Dialog? = null
    private var loadingErrorDialog: Dialog? = null
    private var currentErrorDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getText(R.string.ems_eos_customerdata_title))
        viewModel = ViewModelProviders.of(this, vmFactory).get(CustomerDataViewModel::class.java)
        // Gets both the arguments and the saved bundle; onSaveInstanceState writes into that
        // bundle through viewModel.saveState.
        viewModel.initialize(arguments, savedInstanceState)
        // Observed with the fragment as owner, so the finish signal does not depend on the view;
        // null or false values are ignored.
        viewModel.isFinished.observe(this, Observer { isFinished ->
            if (isFinished == true) {
                finishCustomerData()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ems_eos_customerdata_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.saveButton)?.setOnClickListener { v ->
            if (validateForm()) {
                SoftInputUtils.hideSoftInput(v)
                // save data
                viewModel.save(getFormManager() as FormValues)
            }
        }

        val delegates = ArrayList<FieldDelegate>()
        // Gender gets a choice-list delegate, and every other entry is cast to EosTextInputLayout,
        // so a view of another type there throws ClassCastException.
        FIELD_VIEW_IDS.forEach { (elementId, viewId) ->
            val viewElement = view.findViewById<View>(viewId)
            when (elementId) {
                FIELD_GENDER -> {
                    val choiceAdapter = SimpleChoiceAdapter(
                            R.layout.ems_view_eos_choice_item_expander, R.layout.ems_view_eos_choice_item)
                    choiceAdapter.setClosedNumberOfElements(4)

                    // Choice values are Gender enum names such as FEMALE, so a gender loaded in
                    // showCustomerData selects an entry only if it carries the same name.
                    val data = ArrayList<Choice>()
                    data.add(Choice(FieldValue.of(Gender.FEMALE.name), getText(R.string.ems_eos_customerdata_gender_female)))
                    data.add(Choice(FieldValue.of(Gender.MALE.name), getText(R.string.ems_eos_customerdata_gender_male)))
                    data.add(Choice(FieldValue.of(Gender.DIVERSE.name), getText(R.string.ems_eos_customerdata_gender_diverse)))
                    choiceAdapter.setChoices(data)
                    choiceAdapter.setChoiceFormatter { it.string }
                    val recyclerView = viewElement as RecyclerView
                    recyclerView.adapter = choiceAdapter

                    // Add decoration
                    val padding = ThemeUtils.getDimensionPixelSize(requireContext(), R.attr.emsScreenSidePaddingHalf, TypedValue())
                    // Spacing between choice items comes from the theme's half side padding,
                    // resolved to pixels.
                    recyclerView.addItemDecoration(ItemPaddingDecoration(padding))
                    val errorView = view.findViewById<TextView>(R.id.gender_error)
                    delegates.add(eosChoiceFieldDelegateFactory.create(elementId, recyclerView, choiceAdapter, errorView))
                }
                else -> delegates.add(eosTextInputLayoutFieldDelegateFactory.create(elementId, viewElement as EosTextInputLayout))
            }
        }

        // The view with id birth_date_error is the container whose tv_status child shows the error
        // for the whole date group.
        val dateOfBirthRoot = view.findViewById<View>(R.id.birth_date_error)

        val errorView: TextView = dateOfBirthRoot.findViewById(R.id.tv_status)
        val dayElement: EosTextInputLayout = view.findViewById(R.id.til_birth_day)
        val monthElement: EosTextInputLayout = view.findViewById(R.id.til_birth_month)
        val yearElement: EosTextInputLayout = view.findViewById(R.id.til_birth_year)

        val day = dayElement.editText
        val month = monthElement.editText
        val year = yearElement.editText
        editTextDateHelper.setupBirthdayFieldFocus(day, month, year)

        // The birth date is one form field fed by three inputs, with DayMonthYearValueAccessor
        // joining and splitting its value.
        delegates.add(eosTextInputGroupFieldDelegateFactory.create(
                FIELD_BIRTH_DATE,
                errorView,
                DayMonthYearValueAccessor(),
                dayElement,
                monthElement,
                yearElement
        ))
        // Delegates are registered before the observers below, whose callbacks write values and
        // set the validator through the form.
        setFieldDelegates(delegates)

        // Observe ViewModel
        viewModel.isLoading.observe(viewLifecycleOwner, Observer { loading -> showLoading(loading == true) })
        viewModel.isSaving.observe(viewLifecycleOwner, Observer { showSaving(it == true) })
        // once() lets the data be applied only the first time, so a recreated view keeps what the
        // user typed instead of reloading it; a null event throws.
        viewModel.customerData.observe(viewLifecycleOwner, Observer { event ->
            if (event!!.once()) {
                showCustomerData(event.value)
            }
        })
        viewModel.loadingError.observe(viewLifecycleOwner, Observer { updateLoadingError(it) })
        viewModel.currentError.observe(viewLifecycleOwner, Observer { updateCurrentError(it) })
        // A null params value throws here; each new params value replaces the validator.
        viewModel.formValidatorParams.observe(viewLifecycleOwner, Observer { params ->
            setFormValidator(DefaultFormValidator.create(params!!))
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // View model state goes into the bundle before the superclass saves its own.
        viewModel.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Delegates are detached before the views go away, and every dialog is dismissed and
        // dropped so none outlives the view.
        setFieldDelegates(null)
        progressDialog?.dismiss()
        progressDialog = null
        loadingErrorDialog?.dismiss()
        loadingErrorDialog = null
        currentErrorDialog?.dismiss()
        currentErrorDialog = null

        super.onDestroyView()
    }

    private fun showCustomerData(customer: CustomerData) {
        // Smart input is off while values are written programmatically and turned back on at the
        // end of this method.
        editTextDateHelper.setSmartInput(false)
        getFormManager().setValue(FIELD_GENDER, FieldValue.of(SafeUtils.safe(customer.gender)))
        getFormManager().setValue(FIELD_FIRST_NAME, FieldValue.of(SafeUtils.safe(customer.firstName)))
        getFormManager().setValue(FIELD_LAST_NAME, FieldValue.of(SafeUtils.safe(customer.lastName)))
        val dateOfBirth = customer.dateOfBirth
        if (dateOfBirth != null) {
            // set DOB only if provided
            val calendar = GregorianCalendar()
            // GregorianCalendar uses the device's default time zone, so the same millis can yield
            // a different day than in UTC.
            calendar.timeInMillis = dateOfBirth.millis
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
            val month = calendar.get(Calendar.MONTH) + 1
            val year = calendar.get(Calendar.YEAR)

            // The helper takes year, month, day in that order, for example create(1990, 3, 15).
            getFormManager().setValue(FIELD_BIRTH_DATE, FieldValue.of(DateFieldValueHelper.create(year, month, day)))
        }
        editTextDateHelper.setSmartInput(true)
    }

    private fun updateLoadingError(throwable: Throwable?) {
        // Any previous dialog is closed first; a null value just clears it without showing a new
        // one.
        loadingErrorDialog?.dismiss()

        if (throwable != null) {
            loadingErrorDialog = buildErrorDialog(ERROR_CLOSE, throwable).show()
        }
    }

    private fun updateCurrentError(throwable: Throwable?) {
        currentErrorDialog?.dismiss()
        if (throwable != null) {
            currentErrorDialog = buildErrorDialog(ERROR_CURRENT, throwable).show()
        }
    }

    /**
     * Only a RESULT_CANCELED dismissal is acted on; other result codes leave the fragment and the
     * error state untouched.
     */
    override fun onErrorDismissed(reason: Int, tr: Throwable, resultCode: Int) {
        if (resultCode != Activity.RESULT_CANCELED) {
            return
        }
        // A loading error closes the page, since there is no data to edit; any other reason asks
        // the view model to clear its current error.
        if (ERROR_CLOSE == reason) {
            // Close because of loading error
            finish()
        } else {
            viewModel.clearCurrentError()
        }
    }

    private fun showLoading(loading: Boolean) {
        // While loading, the save button and scroll content are hidden and loadingView is shown;
        // the safe calls skip views missing from the layout.
        requireView().findViewById<Button>(R.id.saveButton)?.visibility = if (loading) View.GONE else View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.scrollView)?.visibility = if (loading) View.GONE else View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.loadingView)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun finishCustomerData() {
        // The OK result is set before finish so the caller receives it.
        returnResult(Activity.RESULT_OK, null)
        finish()
    }

    private fun showSaving(visible: Boolean) {
        if (visible) {
            if (progressDialog == null) {
                // Throws if the fragment is not attached. The dialog's button cancels it, and that
                // cancel runs cancelSaving on the view model.
                progressDialog = ThemeDialog.Builder(context!!)
                        .setShowProgress(true)
                        .setMessage(getText(R.string.ems_eos_customerdata_saving_msg))
                        .setPositiveButton(R.string.ems_btn_cancel, { dialogInterface, _ -> dialogInterface.cancel() })
                        .setOnCancelListener { viewModel.cancelSaving() }
                        .show()
            }
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    companion object {
        /**
         * Reason codes are passed to buildErrorDialog and come back in onErrorDismissed to pick
         * between closing and clearing.
         */
        val ERROR_CURRENT = 1
        val ERROR_CLOSE = 2
        /**
         * The birth date is absent here because its three inputs are wired separately as a group
         * in onViewCreated.
         */
        private val FIELD_VIEW_IDS = listOf(
                Pair(FIELD_GENDER, R.id.choice_gender),
                Pair(FIELD_FIRST_NAME, R.id.til_firstname),
                Pair(FIELD_LAST_NAME, R.id.til_lastname))

    }

}
