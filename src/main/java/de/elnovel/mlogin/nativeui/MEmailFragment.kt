/*
 * Shows the user's first e-mail contact in an editable field and sends a change request for it.
 * Loading fetches all contacts and fills the field with the first e-mail's text. After that, each
 * text change re-checks the field and enables the change button only when the text is valid and
 * differs from the loaded address. The state field records whether a read or a write was started
 * last, so a token refresh can rerun that same call. A successful change replaces this screen with
 * a success screen that shows the new address.
 */
package de.elnovel.mlogin.nativeui

import android.os.Bundle
import android.view.View

import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.MRestException
import de.elnovel.mlogin.commons.MValidator
import de.elnovel.mlogin.dto.request.ChangeContactRequest
import de.elnovel.mlogin.dto.response.ContactResponse
import de.elnovel.mlogin.dto.response.ContactsResponse
import de.elnovel.mlogin.service.MFailure
import de.elnovel.mlogin.service.MSuccess
import de.elnovel.mlogin.views.MButton
import de.elnovel.mlogin.views.MEditText
import de.elnovel.mlogin.views.MEditTextListener


class MEmailFragment : MBaseFragment(), MEditTextListener {

    private enum class State {
        READ,
        WRITE
    }

    override val layoutRes = R.layout.fragment_email
    override val titleRes = R.string.email_title
    /**
     * Null until contacts load, and stays null when the user has no e-mail; while null, change()
     * sends nothing and validateForm() leaves the button as it is.
     */
    private var originalEmail : ContactResponse? = null
    private var state = State.READ

    /**
     * Looked up again on every access through requireView(), so these getters throw if used while
     * the fragment has no view.
     */
    private val changeBtn get() = requireView().findViewById<MButton>(R.id.changeBtn)
    private val emailEdit get() = requireView().findViewById<MEditText>(R.id.emailEdit)
    private val mainLayout get() = requireView().findViewById<View>(R.id.mainLayout)

    companion object {
        fun newInstance() =
            MEmailFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        changeBtn.setOnClickListener { change() }
        emailEdit.validator = MValidator.emailValidator
        emailEdit.listener = this
        loadComms()
    }

    private fun onCommLoaded(contacts : ContactsResponse) {
        val firstEmail = contacts.emails.firstOrNull()
        // With no e-mail contact the field is set to empty text.
        emailEdit.setText(firstEmail?.contact ?: "")
        originalEmail = firstEmail
        showProgressBar(false)
        mainLayout.visibility = View.VISIBLE
    }

    private fun loadComms() {
        state = State.READ

        baseActivity?.let { activity ->
            showProgressBar(true)
            activity.contactService.contacts(activity.token) { result ->
                activity.runOnUiThread {
                    // The callback can arrive after the view is destroyed; in that case the views
                    // are not touched and only the progress bar is hidden.
                    when (result) {
                        is MSuccess -> if (view != null) onCommLoaded(result.data) else showProgressBar(false)
                        is MFailure -> activity.onHandleFailure(result)
                    }
                }
            }
        }
    }

    private fun change(){
        // Set before the null checks, so onTokenRefreshed repeats the change rather than
        // reloading.
        state = State.WRITE
        baseActivity?.let { activity ->
            originalEmail?.rid?.let { rid ->
                showProgressBar(true)
                // The type is the fixed string "email", the value is the field's current text, and
                // the request targets the rid of the originally loaded e-mail.
                val request = ChangeContactRequest("email", emailEdit.text.toString())
                activity.contactService.change(activity.token, rid, request) { result ->
                    activity.runOnUiThread {
                        showProgressBar(false)
                        when (result) {
                            is MSuccess -> onChangeSuccess(result.data)
                            is MFailure -> {
                                val exception = result.error
                                // An address already in use gets its own message; every other
                                // failure goes to the activity's general handler.
                                if (exception is MRestException && exception.isEmailAlreadyInUse()) {
                                    onEmailAlreadyInUse()
                                } else {
                                    activity.onHandleFailure(result)
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private fun onEmailAlreadyInUse() {
        val msg = getString(R.string.dialog_error_email_already_in_use)
        showErrorMessage(msg)
    }

    private fun onChangeSuccess(contactResponse: ContactResponse) {
        // Switching back to READ means a later token refresh reloads the contacts instead of
        // resubmitting.
        originalEmail = contactResponse
        state = State.READ
        baseActivity?.hideSoftkeyboard()
        loadFragmentWithReplace(MSuccessFragment.newInstance(MSuccessFragment.Type.EMAIL_CHANGED, contactResponse.contact), true)
    }

    private fun validateForm() {
        originalEmail?.let { originalEmail ->
            if (!emailEdit.isValid) {
                changeBtn.isEnabled = false
                return
            }
            changeBtn.isEnabled = originalEmail.contact != emailEdit.text.toString()
        }
    }

    override fun onTextChanged(editText: MEditText) {
        validateForm()
    }

    // Repeats the request that was running when the token expired
    override fun onTokenRefreshed() {
        super.onTokenRefreshed()
        when (state) {
            State.READ -> loadComms()
            State.WRITE -> change()
        }
    }
}
