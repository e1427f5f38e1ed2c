/*
 * Shows a privacy settings screen with one switch for the Fabric preference and an HTML
 * explanation whose links can be tapped. onCreate sets up the support action bar with a custom
 * title view. onCreateView loads the stored preference into the switch. Flipping the switch stores
 * nothing on its own: the value is written back only when onBackPressed runs.
 * onOptionsItemSelected calls onBackPressed for the up item and then finishes the activity.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

class SettingsDetailPrivacyFabricFragment : Fragment(), BackPressedListener {
    /**
     * Assigned in onCreateView. If onBackPressed runs before the view exists, reading this
     * lateinit field throws.
     */
    internal lateinit var useFabricSwitch: Switch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected would not receive the up (home) item enabled below.
        setHasOptionsMenu(true)
        // Hosts that are not AppCompat keep their own title. The `!!` throws if an AppCompat host
        // has no support action bar.
        if (activity is AppCompatActivity) {
            val appCompatActivity = activity as AppCompatActivity
            val actionBar = appCompatActivity.supportActionBar!!
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            // Inflated without a parent because setCustomView attaches it to the action bar.
            val v =
                activity!!.layoutInflater.inflate(R.layout.actionbar_customview_ring_settings, null)
            val title = v.findViewById<TextView>(R.id.actionbar_title)
            title.setText(R.string.fragment_settings__privacy_fabric_title)
            title.visibility = View.VISIBLE
            actionBar.setCustomView(v)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.settings_detail_privacy_fabric_fragment, container, false)
        useFabricSwitch = rootView.findViewById<View>(R.id.privacy_use_fabric_switch) as Switch
        // Each time the view is created, the switch starts from the stored value rather than from
        // any earlier unsaved toggle.
        useFabricSwitch.isChecked = PreferencesRepository.getUseFabric(activity!!)
        val tvFabric = rootView.findViewById<TextView>(R.id.privacy_fabric_text)
        // Flag 0 is the legacy HTML mode. The LinkMovementMethod set below is what lets the
        // resulting link spans react to taps.
        tvFabric.text =
            HtmlCompat.fromHtml(getString(R.string.fragment_settings__privacy_fabric_explanation), 0)
        tvFabric.movementMethod = LinkMovementMethod.getInstance()
        return rootView
    }

    /**
     * Commits whatever the switch shows, even if it is unchanged, and always returns true.
     */
    override fun onBackPressed(): Boolean {
        PreferencesRepository.commitUseFabric(activity!!, useFabricSwitch.isChecked)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up saves first and then closes the whole activity instead of popping this fragment.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            activity!!.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
