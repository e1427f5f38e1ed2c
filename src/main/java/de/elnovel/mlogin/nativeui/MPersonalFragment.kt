/*
 * Shows the user's personal data (salutation, title, given and family name, and a birthdate when
 * the token allows it) and sends edits back to the profile and birthdate services. onViewCreated
 * wires up validators and listeners, then loadData fetches the profile and, if permitted, the
 * birthdate before onDataLoaded fills the views and stores the loaded values as originals. Every
 * input callback runs validateForm, which compares the views against those originals to enable or
 * disable the change button. change sends the profile first, then the birthdate, and
 * onChangeSuccess swaps in the success screen. The state field records the last operation, so
 * onTokenRefreshed can repeat it.
 */
package de.elnovel.mlogin.nativeui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.DateUtil
import de.elnovel.mlogin.commons.MValidator
import de.elnovel.mlogin.dto.request.ChangeBirthdateRequest
import de.elnovel.mlogin.dto.request.ChangeProfileRequest
import de.elnovel.mlogin.dto.response.BirthdateResponse
import de.elnovel.mlogin.dto.response.ProfileResponse
import de.elnovel.mlogin.service.MFailure
import de.elnovel.mlogin.service.MSuccess
import de.elnovel.mlogin.views.MButton
import de.elnovel.mlogin.views.MDatePicker
import de.elnovel.mlogin.views.MDatePickerListener
import de.elnovel.mlogin.views.MEditText
import de.elnovel.mlogin.views.MEditTextListener
import de.elnovel.mlogin.views.MPicker
import de.elnovel.mlogin.views.MPickerListener
import java.util.Calendar
import java.util.Date

class MPersonalFragment : MBaseFragment(), MEditTextListener, MPickerListener,
    MDatePickerListener {

    companion object {
        fun newInstance(): MPersonalFragment {
            return MPersonalFragment()
        }
    }

    /**
     * READ is set while loading and after a successful save, and WRITE once change starts;
     * onTokenRefreshed uses it to choose which operation to repeat.
     */
    enum class State {
        READ, WRITE
    }

    override val layoutRes: Int = R.layout.fragment_personal
    override val titleRes: Int = R.string.personal_title

    /**
     * Stays null until onDataLoaded runs. While it is null, hasProfileChanged returns false and
     * isProfileValid returns false, so the button stays disabled.
     */
    private var originalProfile: ProfileResponse? = null
    /**
     * Stays null before loading and also when the token lacks the birthdate scope; in both cases
     * hasBirthdateChanged returns false.
     */
    private var originalBirthdate: BirthdateResponse? = null
    private var state: State = State.READ

    /**
     * Lazy because getString needs the fragment's context. Each item's type string is matched
     * against profile.anrede and sent back as the anrede value of the change request.
     */
    private val anredeItems by lazy {
        arrayOf(
            MPicker.Item("HERR", getString(R.string.salutation_mr)),
            MPicker.Item("FRAU", getString(R.string.salutation_mrs))
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MButton>(R.id.changeBtn).setOnClickListener {
            change()
        }
        // The items must be set before onDataLoaded tries to select one of them.
        requireView().findViewById<MPicker>(R.id.anredePicker).setItems(anredeItems)
        requireView().findViewById<MEditText>(R.id.titleEdit)
            .setValidator(MValidator.titleValidator)
        requireView().findViewById<MEditText>(R.id.givenNameEdit)
            .setValidator(MValidator.givenNameValidator)
        requireView().findViewById<MEditText>(R.id.familyNameEdit)
            .setValidator(MValidator.familyNameValidator)
        requireView().findViewById<MEditText>(R.id.titleEdit).setMaxLength(25)
        requireView().findViewById<MEditText>(R.id.givenNameEdit).setMaxLength(30)

        // Listeners are attached before loadData. Any callback fired while onDataLoaded fills the
        // fields runs before the originals are stored, so validateForm then leaves the button
        // disabled.
        requireView().findViewById<MPicker>(R.id.anredePicker).listener = this
        requireView().findViewById<MEditText>(R.id.titleEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.givenNameEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.familyNameEdit).setListener(this)
        requireView().findViewById<MDatePicker>(R.id.birthdayPicker).setListener(this)
        loadData()
    }

    /**
     * Returns the item whose type equals the given string. For null or an unknown value it returns
     * null, and the picker is left with no selection.
     */
    private fun findAnredeItem(anrede: String?): MPicker.Item? {
        for (item in anredeItems) {
            if (item.type is String && item.type == anrede) {
                return item
            }
        }
        return null
    }

    // The later of 1900-01-01 and the date 120 years ago
    private fun getMinBirthdate(): Date {
        // Despite its name, this holds the fixed date 1900-01-01, not the current year.
        val currentYear = DateUtil.fromYearMonthDay(1900, Calendar.JANUARY, 1)

        val maxAge = DateUtil.diffYears(Date(), -120)

        return if (currentYear <= maxAge) maxAge else currentYear
    }

    /**
     * Fills the fields first and stores the originals afterwards. The main layout stays hidden
     * until this runs, so a failed load never shows the form.
     */
    fun onDataLoaded(profile: ProfileResponse, birthdate: BirthdateResponse?) {
        requireView().findViewById<MEditText>(R.id.titleEdit).setText(profile.title)
        requireView().findViewById<MEditText>(R.id.givenNameEdit).setText(profile.givenName)
        requireView().findViewById<MEditText>(R.id.familyNameEdit).setText(profile.familyName)
        requireView().findViewById<MPicker>(R.id.anredePicker)
            .selectedItem = findAnredeItem(profile.anrede)
        if (birthdate != null) {
            // The picker shows the loaded date and is limited to between getMinBirthdate and now.
            requireView().findViewById<MDatePicker>(R.id.birthdayPicker).setDate(birthdate.date)
            requireView().findViewById<MDatePicker>(R.id.birthdayPicker).minDate =
                getMinBirthdate()
            requireView().findViewById<MDatePicker>(R.id.birthdayPicker).maxDate = Date()
        } else {
            // Without a birthdate the picker is hidden, and originalBirthdate stays null so no
            // birthdate change is ever detected.
            requireView().findViewById<MDatePicker>(R.id.birthdayPicker).visibility = View.GONE
        }

        originalProfile = profile
        originalBirthdate = birthdate

        requireView().findViewById<LinearLayout>(R.id.mainLayout).visibility = View.VISIBLE
    }

    private fun loadData() {
        // Set before the request so that a token refresh during loading retries the load instead
        // of a save.
        state = State.READ
        baseActivity?.let { mainActivity ->
            showProgressBar(true)
            mainActivity.profileService.profile(mainActivity.token) { result ->
                mainActivity.runOnUiThread {
                    if (result is MSuccess<ProfileResponse>) {
                        // With the scope, the progress bar stays visible and loadBirthdate hides
                        // it when the second request finishes.
                        if (mainActivity.token.hasBirthdateScope()) {
                            loadBirthdate(result.data)
                        } else {
                            showProgressBar(false)
                            // The callback can arrive after the fragment's view is gone, so the
                            // views are only filled while a view exists.
                            if (view != null) onDataLoaded(result.data, null)
                        }
                    } else if (result is MFailure) {
                        showProgressBar(false)
                        mainActivity.onHandleFailure(result)
                    }
                }
            }
        }
    }

    /**
     * Takes the already loaded profile so that both results reach onDataLoaded together. On
     * failure the form stays hidden.
     */
    fun loadBirthdate(profile: ProfileResponse) {
        baseActivity?.let { mainActivity ->
            mainActivity.birthdateService.birthdate(mainActivity.token) { result ->
                mainActivity.runOnUiThread {
                    showProgressBar(false)
                    if (result is MSuccess<BirthdateResponse>) {
                        if (view != null) onDataLoaded(profile, result.data)
                    } else if (result is MFailure) {
                        mainActivity.onHandleFailure(result)
                    }
                }
            }
        }
    }

    private fun change() {
        // Set first so that a token refresh during saving reruns this method. If neither part
        // differs, nothing is sent.
        state = State.WRITE
        baseActivity?.let { mainActivity ->

            val profileChanged = hasProfileChanged()
            val birthdateChanged = hasBirthdateChanged()

            if (profileChanged) {
                mainActivity.showProgressBar(true)
                // validateForm only enables the button while the profile differs if a salutation
                // is selected, which this non-null assertion depends on.
                val anredeItem = requireView().findViewById<MPicker>(R.id.anredePicker).selectedItem!!
                val givenName =
                    requireView().findViewById<MEditText>(R.id.givenNameEdit).text.toString()
                val familyName =
                    requireView().findViewById<MEditText>(R.id.familyNameEdit).text.toString()
                val anrede = anredeItem.type as String
                val title = requireView().findViewById<MEditText>(R.id.titleEdit).text.toString()

                val request = ChangeProfileRequest(givenName, familyName, anrede, title)
                mainActivity.profileService.change(mainActivity.token, request) { result ->
                    mainActivity.runOnUiThread {
                        showProgressBar(false)
                        if (result is MSuccess<ProfileResponse>) {
                            // With the birthdate scope, the birthdate is also written after every
                            // profile save, using the picker's current date, even when it did not
                            // change.
                            if (mainActivity.token.hasBirthdateScope()) {
                                if (view != null) changeBirthdate()
                            } else {
                                onChangeSuccess()
                            }
                        } else if (result is MFailure) {
                            mainActivity.onHandleFailure(result)
                        }
                    }
                }
            } else if (birthdateChanged) {
                // Only the birthdate differs, so the profile request is skipped.
                changeBirthdate()
            }
        }
    }

    fun changeBirthdate() {
        baseActivity?.let { mainActivity ->
            showProgressBar(true)
            // The picker is only visible, and so only editable, after onDataLoaded has set its
            // date.
            val date = requireView().findViewById<MDatePicker>(R.id.birthdayPicker).date!!

            val request = ChangeBirthdateRequest(date)
            mainActivity.birthdateService.change(mainActivity.token, request) { result ->
                mainActivity.runOnUiThread {
                    showProgressBar(false)
                    if (result is MSuccess<BirthdateResponse>) {
                        onChangeSuccess()
                    } else if (result is MFailure) {
                        mainActivity.onHandleFailure(result)
                    }
                }
            }
        }
    }

    fun onChangeSuccess() {
        // Resets to READ so that a later token refresh reloads the data instead of saving again.
        state = State.READ
        loadFragmentWithReplace(MSuccessFragment.newInstance(), true)
    }

    /**
     * Returns false until data is loaded. A salutation is required only when some profile field
     * differs from the original.
     */
    private fun isProfileValid(): Boolean {
        if (originalProfile == null) return false

        return requireView().findViewById<MEditText>(R.id.titleEdit).isValid() &&
                requireView().findViewById<MEditText>(R.id.givenNameEdit).isValid() &&
                requireView().findViewById<MEditText>(R.id.familyNameEdit).isValid() &&
                (requireView().findViewById<MPicker>(R.id.anredePicker).selectedItem != null ||
                        !hasProfileChanged())
    }

    private fun hasProfileChanged(): Boolean {
        // Compares each field against the loaded value. For example, typing a new given name while
        // the salutation, title and family name are unchanged still returns true.
        originalProfile?.let { profile ->
            val anredeChanged =
                profile.anrede != requireView().findViewById<MPicker>(R.id.anredePicker).selectedItem?.type
            val titleChanged =
                profile.title != requireView().findViewById<MEditText>(R.id.titleEdit).text.toString()
            val givenNameChanged =
                profile.givenName != requireView().findViewById<MEditText>(R.id.givenNameEdit).text.toString()
            val familyNameChanged =
                profile.familyName != requireView().findViewById<MEditText>(R.id.familyNameEdit).text.toString()
            return anredeChanged || titleChanged || givenNameChanged || familyNameChanged
        } ?: return false
    }

    private fun hasBirthdateChanged(): Boolean {
        return originalBirthdate?.let { birthdate ->
            birthdate.date != requireView().findViewById<MDatePicker>(R.id.birthdayPicker).date
        } ?: false
    }

    private fun isBirthdateValid(): Boolean {
        return true
    }

    /**
     * Enables the button only when the input is valid and at least one value differs. Right after
     * loading, with nothing edited, both checks return false, so the button stays disabled.
     */
    private fun validateForm() {

        if (isProfileValid() && isBirthdateValid() && (hasProfileChanged() || hasBirthdateChanged())) {
            requireView().findViewById<MButton>(R.id.changeBtn).isEnabled = true
        } else {
            requireView().findViewById<MButton>(R.id.changeBtn).isEnabled = false
        }
    }

    /**
     * Each of the listener callbacks below simply re-runs the form check.
     */
    override fun onTextChanged(editText: MEditText) {
        validateForm()
    }

    override fun onItemSelected(item: MPicker.Item?) {
        validateForm()
    }

    override fun onDateSelected(date: Date?) {
        validateForm()
    }

    /**
     * Repeats whichever operation state records: the load for READ, or the save for WRITE.
     */
    override fun onTokenRefreshed() {
        super.onTokenRefreshed()
        when (state) {
            State.READ -> loadData()
            State.WRITE -> change()
        }
    }
}
