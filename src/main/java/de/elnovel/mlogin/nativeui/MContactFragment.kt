/*
 * Lets the user edit their first address and first line, mobile and fax contacts. Loading runs
 * loadData, loadComms and onAddressesLoaded in turn; the last one fills the fields, hides those
 * that the token's scopes or missing contacts rule out, and keeps the loaded values as originals.
 * Each edit calls validateForm, which enables the change button only when the shown fields are
 * valid and at least one differs from the originals. Saving sends a changed address first, then
 * the line, mobile and fax contacts one by one, each started by the previous success. The state
 * field tells onTokenRefreshed whether to rerun loading or saving.
 */
package de.elnovel.mlogin.nativeui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.MValidator
import de.elnovel.mlogin.dto.request.ChangeAddressRequest
import de.elnovel.mlogin.dto.request.ChangeContactRequest
import de.elnovel.mlogin.dto.response.AddressResponse
import de.elnovel.mlogin.dto.response.AddressesResponse
import de.elnovel.mlogin.dto.response.ContactResponse
import de.elnovel.mlogin.dto.response.ContactsResponse
import de.elnovel.mlogin.service.MFailure
import de.elnovel.mlogin.service.MSuccess
import de.elnovel.mlogin.views.MButton
import de.elnovel.mlogin.views.MEditText
import de.elnovel.mlogin.views.MEditTextListener
import de.elnovel.mlogin.views.MPicker
import de.elnovel.mlogin.views.MPicker.Item
import de.elnovel.mlogin.views.MPickerListener

class MContactFragment : MBaseFragment(), MEditTextListener, MPickerListener {
    /**
     * These hold the values as last loaded. They are the baseline for change detection and supply
     * the rid that each change request targets. A null contact means that kind was missing or out
     * of scope, so its field stays hidden and its save step is skipped.
     */
    private var originalAddr: AddressResponse? = null
    private var originalLinePhone: ContactResponse? = null
    private var originalMobilePhone: ContactResponse? = null
    private var originalFax: ContactResponse? = null

    enum class State {
        READ,
        WRITE
    }

    /**
     * These are the layout and title that MBaseFragment inflates and shows.
     */
    override val layoutRes = R.layout.fragment_contact
    override val titleRes = R.string.contact_title

    /**
     * The state is READ while loading or idle, and WRITE from the start of a save until
     * onChangeSuccess. onTokenRefreshed uses it to pick which operation to rerun.
     */
    private var state = State.READ

    companion object {
        /**
         * The fragment starts with the empty arguments bundle set by MBaseFragment.
         */
        fun newInstance() = MContactFragment()
    }

    /**
     * Scans countryItems in order and returns the first item whose type equals the given code. It
     * returns null when nothing matches, which leaves the picker with no selection. DE matches the
     * entry at the top of the list.
     */
    private fun findCountryItem(countryCode: String): MPicker.Item? {
        for (item in countryItems) {
            if (item.type is String && item.type == countryCode) return item
        }
        return null
    }

    /**
     * Sets up every field's validator and listener, then starts loading. The main layout is made
     * visible only once onAddressesLoaded has filled the form.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MButton>(R.id.changeBtn)
            .setOnClickListener { change() }

        requireView().findViewById<MPicker>(R.id.countryPicker)
            .setItems(countryItems)
        requireView().findViewById<MPicker>(R.id.countryPicker)
            .validator = MValidator.cityValidator
        requireView().findViewById<MEditText>(R.id.linePhoneEdit)
            .setValidator(MValidator.linePhoneNumberValidator)
        requireView().findViewById<MEditText>(R.id.mobilePhoneEdit)
            .setValidator(MValidator.mobilePhoneNumberValidator)
        requireView().findViewById<MEditText>(R.id.faxPhoneEdit)
            .setValidator(MValidator.faxNumberValidator)
        requireView().findViewById<MEditText>(R.id.streetEdit)
            .setValidator(MValidator.streetValidator)
        requireView().findViewById<MEditText>(R.id.houseNrEdit)
            .setValidator(MValidator.houseNrValidator)
        requireView().findViewById<MEditText>(R.id.addressSupplementEdit)
            .setValidator(MValidator.addrSupplValidator)
        requireView().findViewById<MEditText>(R.id.zipEdit)
            .setValidator(MValidator.zipValidator)
        requireView().findViewById<MEditText>(R.id.cityEdit)
            .setValidator(MValidator.cityValidator)
        // With the fragment registered on every field, any edit or country choice ends in
        // validateForm.
        requireView().findViewById<MPicker>(R.id.countryPicker).listener = this
        requireView().findViewById<MEditText>(R.id.linePhoneEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.faxPhoneEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.streetEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.houseNrEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.addressSupplementEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.zipEdit).setListener(this)
        requireView().findViewById<MEditText>(R.id.cityEdit).setListener(this)

        loadData()
    }

    /**
     * True when the token grants any of the five contact scopes. It is false when there is no
     * activity or no token.
     */
    internal fun hasAnyCommScopes(): Boolean = baseActivity?.token?.let {
        it.hasCommScope() || it.hasPhoneScope() || it.hasPhoneLineScope() || it.hasPhoneMobileScope() || it.hasFaxScope()
    } ?: run { false }

    /**
     * Fills the form from the loaded data, and a missing token finishes the activity. Only the
     * first address is used, and first() throws on an empty list, so at least one address is
     * expected. Phone fields are shown or set to GONE depending on scope and on whether that
     * contact exists. Hidden phone fields keep no original, and hasAddressChanged checks the
     * address scope itself, so hidden fields never reach a save.
     */
    internal fun onAddressesLoaded(addresses: AddressesResponse, contacts: ContactsResponse?) {
        val token = baseActivity?.token
        if (token == null) {
            baseActivity?.finish()
            return
        }
        val address = addresses.addresses.first()
        originalAddr = address
        // The country picker is shown only with the address scope. It preselects the loaded
        // country's item, or nothing when that code is not in the list.
        if (token.hasAddressScope()) {
            requireView().findViewById<MPicker>(R.id.countryPicker).visibility = View.VISIBLE
            requireView().findViewById<MPicker>(R.id.countryPicker).selectedItem =
                findCountryItem(address.country)
        } else {
            requireView().findViewById<MPicker>(R.id.countryPicker).visibility = View.GONE
        }
        // Phone fields need both a contact scope and a contacts response. loadComms passes null
        // contacts when there is no token, which hides all three. Only the first entry of each
        // kind is shown; for example, two mobiles show just mobiles[0].
        if (hasAnyCommScopes() && contacts != null) {
            val mobile = contacts.mobiles.firstOrNull()
            val linePhone = contacts.lines.firstOrNull()
            val fax = contacts.faxes.firstOrNull()
            if (linePhone != null) {
                originalLinePhone = linePhone
                requireView().findViewById<MEditText>(R.id.linePhoneEdit).visibility = View.VISIBLE
                requireView().findViewById<MEditText>(R.id.linePhoneEdit).setText(linePhone.contact)
            } else requireView().findViewById<MEditText>(R.id.linePhoneEdit).visibility = View.GONE
            if (mobile != null) {
                originalMobilePhone = mobile
                requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).visibility = View.VISIBLE
                requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).setText(mobile.contact)
            } else requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).visibility = View.GONE
            if (fax != null) {
                originalFax = fax
                requireView().findViewById<MEditText>(R.id.faxPhoneEdit).visibility = View.VISIBLE
                requireView().findViewById<MEditText>(R.id.faxPhoneEdit).setText(fax.contact)
            } else requireView().findViewById<MEditText>(R.id.faxPhoneEdit).visibility = View.GONE
        } else {
            requireView().findViewById<MEditText>(R.id.linePhoneEdit).visibility = View.GONE
            requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).visibility = View.GONE
            requireView().findViewById<MEditText>(R.id.faxPhoneEdit).visibility = View.GONE
        }
        // The five address text fields follow the same address-scope rule as the country picker
        // and are filled from the first address.
        if (token.hasAddressScope()) {
            requireView().findViewById<MEditText>(R.id.streetEdit).visibility = View.VISIBLE
            requireView().findViewById<MEditText>(R.id.streetEdit).setText(address.street)
            requireView().findViewById<MEditText>(R.id.houseNrEdit).visibility = View.VISIBLE
            requireView().findViewById<MEditText>(R.id.houseNrEdit).setText(address.houseNr)
            requireView().findViewById<MEditText>(R.id.addressSupplementEdit).visibility = View.VISIBLE
            requireView().findViewById<MEditText>(R.id.addressSupplementEdit)
                .setText(address.addressSupplement)
            requireView().findViewById<MEditText>(R.id.zipEdit).visibility = View.VISIBLE
            requireView().findViewById<MEditText>(R.id.zipEdit).setText(address.zip)
            requireView().findViewById<MEditText>(R.id.cityEdit).visibility = View.VISIBLE
            requireView().findViewById<MEditText>(R.id.cityEdit).setText(address.city)
        } else {
            requireView().findViewById<MEditText>(R.id.streetEdit).visibility = View.GONE
            requireView().findViewById<MEditText>(R.id.houseNrEdit).visibility = View.GONE
            requireView().findViewById<MEditText>(R.id.addressSupplementEdit).visibility = View.GONE
            requireView().findViewById<MEditText>(R.id.zipEdit).visibility = View.GONE
            requireView().findViewById<MEditText>(R.id.cityEdit).visibility = View.GONE
        }
        // Loading ends here: the progress bar is hidden and the main layout is made visible.
        showProgressBar(false)
        requireView().findViewById<LinearLayout>(R.id.mainLayout).visibility = View.VISIBLE
    }

    /**
     * This is the second load step. It fetches the contacts and hands them, together with the
     * addresses, to onAddressesLoaded. Without a token the form is shown with no contacts instead.
     * If the view is gone by the time the contacts arrive, only the progress bar is hidden.
     */
    internal fun loadComms(addresses: AddressesResponse) {
        val token = baseActivity?.token
        if (token == null) {
            onAddressesLoaded(addresses, null)
            return
        }
        // The result is posted to the UI thread before any view is touched. Failures go to the
        // activity's onHandleFailure.
        baseActivity?.contactService?.contacts(token) { result ->
            baseActivity?.runOnUiThread {
                when (result) {
                    is MSuccess -> if (view != null) onAddressesLoaded(addresses, result.data) else showProgressBar(false)
                    is MFailure -> {
                        baseActivity?.onHandleFailure(result)
                    }
                }
            }
        }
    }

    /**
     * This is the first load step. Setting READ here makes a token refresh rerun loading. It does
     * nothing if no activity is attached; on success the addresses pass to loadComms.
     */
    private fun loadData() {
        state = State.READ
        baseActivity?.let { activity ->
            showProgressBar(true)
            activity.addressService.addresses(activity.token) { result ->
                activity.runOnUiThread {
                    when (result) {
                        is MSuccess -> loadComms(result.data)
                        is MFailure -> activity.onHandleFailure(result)
                    }
                }
            }
        }
    }

    /**
     * Saves the form. The state becomes WRITE first so that a token refresh reruns this method. A
     * changed address is sent first with all six address fields. On success the phones follow when
     * any contact scope exists; otherwise the success screen opens. When only phones changed,
     * changePhone starts directly, and when nothing changed, nothing is sent. Example: editing
     * just the zip sends the address, then the line, mobile and fax contacts in turn.
     */
    private fun change() {
        state = State.WRITE
        baseActivity?.let { activity ->
            val addrChanged = hasAddressChanged()
            val phoneChanged = hasPhoneChanged()
            if (addrChanged) {
                val currentAddr = originalAddr ?: return
                activity.showProgressBar(true)
                val request = ChangeAddressRequest(
                    requireView().findViewById<MEditText>(R.id.streetEdit).text.toString(),
                    requireView().findViewById<MEditText>(R.id.houseNrEdit).text.toString(),
                    requireView().findViewById<MEditText>(R.id.addressSupplementEdit).text.toString(),
                    requireView().findViewById<MEditText>(R.id.zipEdit).text.toString(),
                    requireView().findViewById<MEditText>(R.id.cityEdit).text.toString(),
                    requireView().findViewById<MPicker>(R.id.countryPicker).selectedItem!!
                        .type as String
                )
                activity.addressService
                    .change(activity.token, currentAddr.rid, request) { result ->
                        activity.runOnUiThread {
                            // The progress bar is hidden on every result. changePhone shows it
                            // again if phones are saved next.
                            showProgressBar(false)
                            when (result) {
                                is MSuccess -> if (hasAnyCommScopes()) changePhone()
                                else onChangeSuccess()
                                is MFailure -> activity.onHandleFailure(result)
                            }
                        }
                    }
            } else if (phoneChanged) changePhone()
        }
    }

    /**
     * This is the first phone step. It sends the line field with type line to the loaded contact's
     * rid, then moves to the mobile step on success. Without a loaded line contact it goes
     * straight to the mobile step. If the view is gone when the response arrives, the chain stops
     * and only the progress bar is hidden.
     */
    private fun changeLinePhone() {
        baseActivity?.let { activity ->
            if (originalLinePhone == null) {
                changeMobilePhone()
                return
            }
            // The number sent is the field's current text, whether or not it was edited.
            val phone = requireView().findViewById<MEditText>(R.id.linePhoneEdit).text.toString()
            val request = ChangeContactRequest("line", phone)
            activity.contactService
                .change(activity.token, originalLinePhone!!.rid, request) { result ->
                    activity.runOnUiThread {
                        when (result) {
                            is MSuccess -> if (view != null) changeMobilePhone() else showProgressBar(false)
                            is MFailure -> activity.onHandleFailure(result)
                        }
                    }
                }
        }
    }

    /**
     * This is the second phone step and follows the line step's pattern with type mobile. It skips
     * to the fax step when no mobile contact was loaded.
     */
    internal fun changeMobilePhone() {
        baseActivity?.let { activity ->
            if (originalMobilePhone == null) {
                changeFaxPhone()
                return
            }
            val phone = requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).text.toString()
            val request = ChangeContactRequest("mobile", phone)
            activity.contactService
                .change(activity.token, originalMobilePhone!!.rid, request) { result ->
                    activity.runOnUiThread {
                        when (result) {
                            is MSuccess -> if (view != null) changeFaxPhone() else showProgressBar(false)
                            is MFailure -> activity.onHandleFailure(result)
                        }
                    }
                }
        }
    }

    /**
     * This is the last phone step, with type fax. On success, or when no fax contact was loaded,
     * the success screen opens.
     */
    internal fun changeFaxPhone() {
        baseActivity?.let { activity ->
            if (originalFax == null) {
                onChangeSuccess()
                return
            }
            val phone = requireView().findViewById<MEditText>(R.id.faxPhoneEdit).text.toString()
            val request = ChangeContactRequest("fax", phone)
            activity.contactService
                .change(activity.token, originalFax!!.rid, request) { result ->
                    activity.runOnUiThread {
                        when (result) {
                            is MSuccess -> onChangeSuccess()
                            is MFailure -> activity.onHandleFailure(result)
                        }
                    }
                }
        }
    }

    // Saves line, mobile and fax numbers one after another, then shows the success screen.
    internal fun changePhone() {
        // With no loaded contact of any kind there is nothing to send, so the save ends
        // successfully at once.
        if (originalLinePhone == null && originalMobilePhone == null && originalFax == null) {
            onChangeSuccess()
            return
        }
        // The screen was left while the address was saved, so its phone fields are gone.
        if (view == null) return
        // The progress bar stays up across the whole line, mobile and fax chain. onChangeSuccess
        // hides it on the normal path.
        showProgressBar(true)
        changeLinePhone()
    }

    /**
     * Closes a save. It hides the progress bar and returns to READ, so a later token refresh
     * reloads instead of saving. It then replaces this screen with the success fragment and keeps
     * it on the back stack.
     */
    internal fun onChangeSuccess() {
        showProgressBar(false)
        state = State.READ
        loadFragmentWithReplace(MSuccessFragment.newInstance(), true)
    }

    /**
     * Because && binds tighter than ||, this reads as follows: an address was loaded, and either
     * the token lacks the address scope (the fields are hidden, so there is nothing to check) or
     * all six address inputs are valid. Example: with the scope and an invalid zip, the result is
     * false.
     */
    private fun isAddressValid() = originalAddr != null &&
            (baseActivity?.token?.hasAddressScope() != true ||
            requireView().findViewById<MPicker>(R.id.countryPicker).isValid() &&
            requireView().findViewById<MEditText>(R.id.streetEdit).isValid &&
            requireView().findViewById<MEditText>(R.id.houseNrEdit).isValid &&
            requireView().findViewById<MEditText>(R.id.addressSupplementEdit).isValid &&
            requireView().findViewById<MEditText>(R.id.zipEdit).isValid &&
            requireView().findViewById<MEditText>(R.id.cityEdit).isValid)

    /**
     * Compares each shown address field with the loaded address, and any difference counts. The
     * country check compares the loaded code with the selected item's type, so having no selection
     * differs from any loaded code. Example: a loaded zip of 10115 and a field value of 10117 give
     * true.
     */
    private fun hasAddressChanged(): Boolean {
        val orig = originalAddr ?: return false
        // Without the address scope the address fields are hidden and never count as changed.
        if (baseActivity?.token?.hasAddressScope() != true) return false
        val countryChg =
            orig.country != requireView().findViewById<MPicker>(R.id.countryPicker).selectedItem?.type
        val streetChg =
            orig.street != requireView().findViewById<MEditText>(R.id.streetEdit).text.toString()
        val houseNrChg =
            orig.houseNr != requireView().findViewById<MEditText>(R.id.houseNrEdit).text.toString()
        val addrSuplChg =
            orig.addressSupplement != requireView().findViewById<MEditText>(R.id.addressSupplementEdit).text.toString()
        val zipChg =
            orig.zip != requireView().findViewById<MEditText>(R.id.zipEdit).text.toString()
        val cityChg =
            orig.city != requireView().findViewById<MEditText>(R.id.cityEdit).text.toString()
        return countryChg || streetChg || houseNrChg || addrSuplChg || zipChg || cityChg
    }

    /**
     * A phone that was not loaded is hidden and counts as valid, so it never blocks the change
     * button.
     */
    private fun isLinePhoneValid() =
        originalLinePhone?.let { requireView().findViewById<MEditText>(R.id.linePhoneEdit).isValid }
            ?: run { true }

    private fun isMobilePhoneValid() =
        originalMobilePhone?.let { requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).isValid }
            ?: run { true }

    private fun isFaxPhoneValid() =
        originalFax?.let { requireView().findViewById<MEditText>(R.id.faxPhoneEdit).isValid }
            ?: run { true }

    private fun isPhoneValid() =
        isLinePhoneValid() && isMobilePhoneValid() && isFaxPhoneValid()

    /**
     * A phone that was not loaded never counts as changed. Otherwise the field text is compared
     * with the loaded number.
     */
    private fun hasLinePhoneChanged(): Boolean {
        val orig = originalLinePhone ?: return false
        return orig.contact != requireView().findViewById<MEditText>(R.id.linePhoneEdit).text.toString()
    }

    private fun hasMobilePhoneChanged(): Boolean {
        val orig = originalMobilePhone ?: return false
        return orig.contact != requireView().findViewById<MEditText>(R.id.mobilePhoneEdit).text.toString()
    }

    private fun hasFaxPhoneChanged(): Boolean {
        val orig = originalFax ?: return false
        return orig.contact != requireView().findViewById<MEditText>(R.id.faxPhoneEdit).text.toString()
    }

    private fun hasPhoneChanged(): Boolean =
        hasLinePhoneChanged() || hasMobilePhoneChanged() || hasFaxPhoneChanged()

    /**
     * Enables the change button only when everything shown is valid and at least one shown value
     * differs from what was loaded. Example: a valid but unchanged form leaves the button
     * disabled, while editing the mobile number to a valid new value enables it.
     */
    private fun validateForm() {
        requireView().findViewById<MButton>(R.id.changeBtn).isEnabled =
            isAddressValid() && isPhoneValid() && (hasAddressChanged() || hasPhoneChanged())
    }

    /**
     * Both the picker and the text-field callbacks simply revalidate the whole form.
     */
    override fun onItemSelected(item: MPicker.Item?) {
        validateForm()
    }

    override fun onTextChanged(editText: MEditText) {
        validateForm()
    }

    /**
     * Reruns whatever was in progress when the token was refreshed. READ reloads the data. WRITE
     * calls change again, which recomputes the changes against the originals; those are never
     * updated by a save, so the save starts over from the address step whenever the address
     * differs.
     */
    override fun onTokenRefreshed() {
        super.onTokenRefreshed()
        when (state) {
            State.READ -> loadData()
            State.WRITE -> change()
        }
    }
}

/**
 * These are the country choices for the picker. Each item pairs a country code, which
 * findCountryItem matches and change sends as the address country, with its German display name.
 * Germany comes first and appears again at its alphabetical place; the rest are sorted by German
 * name.
 */
internal val countryItems = arrayOf(
        Item("DE","Deutschland"),
        Item("AX","Aaland-Inseln"),
        Item("AF","Afghanistan"),
        Item("EG","Ägypten"),
        Item("AL","Albanien"),
        Item("DZ","Algerien"),
        Item("VI","Amerikanische Jungferninseln"),
        Item("AS","Amerikanisch-Samoa"),
        Item("AD","Andorra"),
        Item("AO","Angola"),
        Item("AI","Anguilla"),
        Item("AQ","Antarktis"),
        Item("AG","Antigua und Barbuda"),
        Item("GQ","Äquatorial-Guinea"),
        Item("AR","Argentinien"),
        Item("AM","Armenien"),
        Item("AW","Aruba"),
        Item("AZ","Aserbaidschan"),
        Item("ET","Äthiopien"),
        Item("AU","Australien"),
        Item("BS","Bahamas"),
        Item("BH","Bahrain"),
        Item("BD","Bangladesch"),
        Item("BB","Barbados"),
        Item("BY","Belarus"),
        Item("BE","Belgien"),
        Item("BZ","Belize"),
        Item("BJ","Benin"),
        Item("BM","Bermuda"),
        Item("BT","Bhutan"),
        Item("BO","Bolivien"),
        Item("BQ","Bonaire, Sint Eustatius und Saba"),
        Item("BA","Bosnien und Herzegowina"),
        Item("BW","Botsuana"),
        Item("BV","Bouvet-Insel"),
        Item("BR","Brasilien"),
        Item("VG","Britische Jungferninseln"),
        Item("IO","Britische Territorien im Indischen Ozean"),
        Item("BN","Brunei"),
        Item("BG","Bulgarien"),
        Item("BF","Burkina Faso"),
        Item("BI","Burundi"),
        Item("CL","Chile"),
        Item("CN","China"),
        Item("CK","Cook-Inseln"),
        Item("CR","Costa Rica"),
        Item("CW","Curaçao"),
        Item("DK","Dänemark"),
        Item("CD","Demokratische Republik Kongo"),
        Item("DE","Deutschland"),
        Item("DM","Dominica"),
        Item("DO","Dominikanische Republik"),
        Item("DJ","Dschibuti"),
        Item("EC","Ecuador"),
        Item("CI","Elfenbeinküste"),
        Item("SV","El Salvador"),
        Item("ER","Eritrea"),
        Item("EE","Estland"),
        Item("FK","Falkland-Inseln"),
        Item("FO","Färöer-Inseln"),
        Item("FJ","Fidschi"),
        Item("FI","Finnland"),
        Item("FR","Frankreich"),
        Item("TF","Französische Südgebiete"),
        Item("GF","Französisch-Guayana"),
        Item("PF","Französisch-Polynesien"),
        Item("GA","Gabun"),
        Item("GM","Gambia"),
        Item("GE","Georgien"),
        Item("GH","Ghana"),
        Item("GI","Gibraltar"),
        Item("GD","Grenada"),
        Item("GR","Griechenland"),
        Item("GL","Grönland"),
        Item("GP","Guadeloupe"),
        Item("GU","Guam"),
        Item("GT","Guatemala"),
        Item("GG","Guernsey"),
        Item("GN","Guinea"),
        Item("GW","Guinea-Bissau"),
        Item("GY","Guyana"),
        Item("HT","Haiti"),
        Item("HM","Heard- und McDonald-Inseln"),
        Item("HN","Honduras"),
        Item("HK","Hongkong"),
        Item("IN","Indien"),
        Item("ID","Indonesien"),
        Item("IQ","Irak"),
        Item("IR","Iran"),
        Item("IE","Irland"),
        Item("IS","Island"),
        Item("IM","Isle of Man"),
        Item("IL","Israel"),
        Item("IT","Italien"),
        Item("JM","Jamaika"),
        Item("JP","Japan"),
        Item("YE","Jemen"),
        Item("JE","Jersey"),
        Item("JO","Jordanien"),
        Item("KY","Kaiman-Inseln"),
        Item("KH","Kambodscha"),
        Item("CM","Kamerun"),
        Item("CA","Kanada"),
        Item("CV","Kap Verde"),
        Item("KZ","Kasachstan"),
        Item("QA","Katar"),
        Item("KE","Kenia"),
        Item("KG","Kirgistan"),
        Item("KI","Kiribati"),
        Item("CC","Kokos-Inseln"),
        Item("CO","Kolumbien"),
        Item("KM","Komoren"),
        Item("CG","Kongo"),
        Item("HR","Kroatien"),
        Item("CU","Kuba"),
        Item("KW","Kuwait"),
        Item("LA","Laos"),
        Item("LS","Lesotho"),
        Item("LV","Lettland"),
        Item("LB","Libanon"),
        Item("LR","Liberia"),
        Item("LY","Libyen"),
        Item("LI","Liechtenstein"),
        Item("LT","Litauen"),
        Item("LU","Luxemburg"),
        Item("MO","Macao"),
        Item("MG","Madagaskar"),
        Item("MW","Malawi"),
        Item("MY","Malaysia"),
        Item("MV","Maldiven"),
        Item("ML","Mali"),
        Item("MT","Malta"),
        Item("MA","Marokko"),
        Item("MH","Marshall-Inseln"),
        Item("MQ","Martinique"),
        Item("MR","Mauretanien"),
        Item("MU","Mauritius"),
        Item("YT","Mayotte"),
        Item("MK","Mazedonien"),
        Item("MX","Mexiko"),
        Item("FM","Mikronesien"),
        Item("MD","Moldau"),
        Item("MC","Monaco"),
        Item("MN","Mongolei"),
        Item("ME","Montenegro"),
        Item("MS","Montserrat"),
        Item("MZ","Mosambik"),
        Item("MM","Myanmar"),
        Item("NA","Namibia"),
        Item("NR","Nauru"),
        Item("NP","Nepal"),
        Item("NC","Neukaledonien"),
        Item("NZ","Neuseeland"),
        Item("NI","Nicaragua"),
        Item("NL","Niederlande"),
        Item("AN","Niederländische Antillen"),
        Item("NE","Niger"),
        Item("NG","Nigeria"),
        Item("NU","Niue"),
        Item("KP","Nordkorea"),
        Item("MP","Nördliche Mariannen-Inseln"),
        Item("NF","Norfolk-Insel"),
        Item("NO","Norwegen"),
        Item("OM","Oman"),
        Item("AT","Österreich"),
        Item("PK","Pakistan"),
        Item("PS","Palästina"),
        Item("PW","Palau"),
        Item("PA","Panama"),
        Item("PG","Papua-Neuguinea"),
        Item("PY","Paraguay"),
        Item("PE","Peru"),
        Item("PH","Philippinen"),
        Item("PN","Pitcairn"),
        Item("PL","Polen"),
        Item("PT","Portugal"),
        Item("PR","Puerto Rico"),
        Item("RE","Reunion"),
        Item("RW","Ruanda"),
        Item("RO","Rumänien"),
        Item("RU","Russland"),
        Item("BL","Saint Barthélemy"),
        Item("KN","Saint Kitts und Nevis"),
        Item("ZM","Sambia"),
        Item("WS","Samoa"),
        Item("SM","San Marino"),
        Item("ST","Sao Tome und Principe"),
        Item("SA","Saudi-Arabien"),
        Item("SE","Schweden"),
        Item("CH","Schweiz"),
        Item("SN","Senegal"),
        Item("RS","Serbien"),
        Item("SC","Seychellen"),
        Item("SL","Sierra Leone"),
        Item("ZW","Simbabwe"),
        Item("SG","Singapur"),
        Item("SX","Sint Maarten (Niederländischer Teil)"),
        Item("SK","Slowakei"),
        Item("SI","Slowenien"),
        Item("SB","Solomon-Inseln"),
        Item("SO","Somalia"),
        Item("ES","Spanien"),
        Item("LK","Sri Lanka"),
        Item("SH","St. Helena"),
        Item("LC","St. Lucia"),
        Item("MF","St. Martin"),
        Item("PM","St. Pierre und Miquelon"),
        Item("VC","St. Vincent und die Grenadinen"),
        Item("ZA","Südafrika"),
        Item("SD","Sudan"),
        Item("GS","Süd-Georgia und die südlichen Sandwich-Inseln"),
        Item("KR","Südkorea"),
        Item("SS","Südsudan"),
        Item("SR","Suriname"),
        Item("SJ","Svalbard und Jan Mayen"),
        Item("SZ","Swasiland"),
        Item("SY","Syrien"),
        Item("TJ","Tadschikistan"),
        Item("TW","Taiwan"),
        Item("TZ","Tansania"),
        Item("TH","Thailand"),
        Item("TL","Timor-Leste"),
        Item("TG","Togo"),
        Item("TK","Tokelau"),
        Item("TO","Tonga"),
        Item("TT","Trinidad und Tobago"),
        Item("TD","Tschad"),
        Item("CZ","Tschechische Republik"),
        Item("TN","Tunesien"),
        Item("TR","Türkei"),
        Item("TM","Turkmenistan"),
        Item("TC","Turks- und Caicos-Inseln"),
        Item("TV","Tuvalu"),
        Item("UM","Übrige Inseln im Pazifik der USA"),
        Item("UG","Uganda"),
        Item("UA","Ukraine"),
        Item("HU","Ungarn"),
        Item("UY","Uruguay"),
        Item("UZ","Usbekistan"),
        Item("VU","Vanuatu"),
        Item("VA","Vatikanstadt"),
        Item("VE","Venezuela"),
        Item("AE","Vereinigte Arabische Emirate"),
        Item("GB","Vereinigtes Königreich"),
        Item("US","Vereinigte Staaten von Amerika"),
        Item("VN","Vietnam"),
        Item("WF","Wallis und Futuna"),
        Item("CX","Weihnachtsinsel"),
        Item("EH","Westsahara"),
        Item("CF","Zentralafrikanische Republik"),
        Item("CY","Zypern")
)
