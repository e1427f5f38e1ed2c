/*
 * Shows the account overview screen: it greets the user, shows the first e-mail address they are
 * logged in with, and shows only the option buttons their token's scopes allow. Each resume or
 * token refresh runs a chain: loadData fetches the profile if the token has profile scope, then
 * loadContacts fetches contacts if it has comm or e-mail scope, then onDataLoaded fills the views.
 * Service callbacks are moved to the UI thread, and the view is checked for null before it is
 * touched. That check matters because the fragment's view may be gone by the time a reply arrives.
 */
package de.elnovel.mlogin.nativeui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.Fmt
import de.elnovel.mlogin.dto.response.ContactsResponse
import de.elnovel.mlogin.dto.response.ProfileResponse
import de.elnovel.mlogin.service.MFailure
import de.elnovel.mlogin.service.MSuccess
import de.elnovel.mlogin.views.MButton
import de.elnovel.mlogin.views.MTextView

/**
 * This fragment displays the initial overview screen with the options to choose from
 * (e.g. Contact, Personal information, E-Mail change)
 */
class MOverviewFragment : MBaseFragment() {

    override val layoutRes: Int = R.layout.fragment_overview
    override val titleRes: Int = R.string.overview_title

    companion object {

        /**
         * Creates new instance of the fragment
         */
        fun newInstance(): MOverviewFragment = MOverviewFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The profile row opens a path relative to the activity's host in an external app instead
        // of a fragment.
        requireView().findViewById<LinearLayout>(R.id.profileClickLayout).setOnClickListener {
            openURL("portal/secure/profile")
        }
    }

    override fun onResume() {
        super.onResume()
        // Member data is loaded on resume
        loadData()
    }

    /**
     * This method is called after data is loaded
     */
    private fun onDataLoaded(profile: ProfileResponse?, contacts: ContactsResponse?) {
        // TitleText
        if (profile != null) {
            requireView().findViewById<MTextView>(R.id.titleText).text = getString(R.string.overview_hello, profile.givenName, profile.familyName)
        } else {
            requireView().findViewById<MTextView>(R.id.titleText).text = getString(R.string.overview_welcome)
        }

        // LoggedInText
        if (contacts != null) {
            // A contacts reply with an empty e-mail list leaves the logged-in text's earlier
            // visibility and text unchanged.
            if (contacts.emails.isNotEmpty()){
                requireView().findViewById<MTextView>(R.id.loggedInText).visibility = View.VISIBLE
                // Only the first address is shown; for emails [a, b] the text reads the
                // logged_in_as string, a space, then a in bold.
                val email = contacts.emails.first()
                requireView().findViewById<MTextView>(R.id.loggedInText).text = Fmt.Span.Builder().normal(getString(R.string.logged_in_as) + " ").bold(email.contact).build()
            }
        } else {
            // Without contacts, the text is hidden and cleared, so a value from an earlier load
            // does not remain.
            requireView().findViewById<MTextView>(R.id.loggedInText).visibility = View.GONE
            requireView().findViewById<MTextView>(R.id.loggedInText).text = ""
        }

        // Subtitle
        requireView().findViewById<MTextView>(R.id.serviceText).text = getString(R.string.overview_subtitle, baseActivity?.serviceName)

        // Buttons
        val token = baseActivity?.token
        // This is null only when there is no base activity; then buttons and both layouts keep
        // their current state.
        if (token != null) {
            // This is the same scope test that loadContacts uses to decide whether to fetch
            // contacts.
            if (token.hasCommScope() || token.hasEmailScope()) {
                requireView().findViewById<MButton>(R.id.emailBtn).visibility = View.VISIBLE
                requireView().findViewById<MButton>(R.id.emailBtn).setOnClickListener {
                    loadFragmentWithReplace(MEmailFragment.newInstance())
                }
            } else {
                requireView().findViewById<MButton>(R.id.emailBtn).visibility = View.GONE
            }
            if (token.hasAddressScope()) {
                requireView().findViewById<MButton>(R.id.contactBtn).visibility = View.VISIBLE
                requireView().findViewById<MButton>(R.id.contactBtn).setOnClickListener {
                    loadFragmentWithReplace(MContactFragment.newInstance())
                }
            } else {
                requireView().findViewById<MButton>(R.id.contactBtn).visibility = View.GONE
            }
            if (token.hasProfileScope()) {
                requireView().findViewById<MButton>(R.id.personalBtn).visibility = View.VISIBLE
                requireView().findViewById<MButton>(R.id.personalBtn).setOnClickListener {
                    loadFragmentWithReplace(MPersonalFragment.newInstance())
                }
            } else {
                requireView().findViewById<MButton>(R.id.personalBtn).visibility = View.GONE
            }
            // The layouts are revealed only after every button's visibility is set, so hidden
            // options never flash on screen.
            requireView().findViewById<LinearLayout>(R.id.profileLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mainLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Loads the profile data for personal options
     */
    private fun loadData() {
        // Without a base activity, nothing is loaded and the screen stays as it is.
        baseActivity?.let { baseActivity ->
            if(baseActivity.token.hasProfileScope()) {
                showProgressBar(true)
                baseActivity.profileService.profile(baseActivity.token) {
                    baseActivity.runOnUiThread {
                        // On success, the progress bar stays on while loadContacts runs. If the
                        // view has been destroyed, the bar is hidden and the chain stops.
                        when (it) {
                            is MSuccess -> {
                                // continue to load contacts -> EMail logged in
                                if (view != null) loadContacts(it.data) else showProgressBar(false)
                            }
                            is MFailure -> {
                                // A failed profile load ends the chain; onDataLoaded is not
                                // called, so buttons keep their previous state.
                                showProgressBar(false)
                                baseActivity.onHandleFailure(it)
                            }
                        }
                    }
                }
            } else {
                // Without profile scope, no profile is fetched and null goes on, so the greeting
                // falls back to the welcome text.
                loadContacts(null)
                requireView().findViewById<LinearLayout>(R.id.profileLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the contact data for E-Mail options
     */
    private fun loadContacts(profile: ProfileResponse?) {
        baseActivity?.let { baseActivity ->
            val token = baseActivity.token
            if(token.hasCommScope() || token.hasEmailScope()) {
                showProgressBar(true)
                baseActivity.contactService.contacts(baseActivity.token) {
                    baseActivity.runOnUiThread {
                        // The bar is hidden before the outcome is checked, so both success and
                        // failure clear it.
                        showProgressBar(false)
                        when (it) {
                            is MSuccess -> {
                                // onDataLoaded runs only while the view exists, because it calls
                                // requireView.
                                if (view != null) onDataLoaded(profile, it.data)
                            }
                            is MFailure -> baseActivity.onHandleFailure(it)
                        }
                    }
                }
            } else {
                // Without contact scopes, this branch runs synchronously and null contacts hide
                // the logged-in text.
                requireView().findViewById<LinearLayout>(R.id.profileLayout).visibility = View.VISIBLE
                onDataLoaded(profile, null)
            }
        }
    }

    override fun onTokenRefreshed() {
        // If token is refreshed reload the data
        loadData()
    }

    /**
     * Opens the given path on the host in a browser chooser
     */
    private fun openURL(sub:String):Boolean {
        // This stays false when there is no base activity or no installed app can handle the URL.
        var ret = false
        baseActivity?.let {
            it.host.let {
                // A host H and the profile path give "H/portal/secure/profile".
                val strUrl = "$it/$sub"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUrl))
                // Checking for a handler first means startActivity is never called with an intent
                // that nothing can open.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    ContextCompat.startActivity(requireContext(), Intent.createChooser(intent, ""), null)
                    ret = true
                }
            }
        }
        // The profile click listener ignores this result.
        return ret
    }
}
