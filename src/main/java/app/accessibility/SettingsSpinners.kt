package app.accessibility

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.DarkmodeOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions

/**
 * The settings' plain spinners: each item shows its label.
 */
internal class SpinnerItemAdapter(
    items: List<SettingsFragment.SpinnerItem<Int, String>>,
    context: Context
) : ArrayAdapter<SettingsFragment.SpinnerItem<Int, String>>(context, android.R.layout.simple_spinner_item, items) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}

/**
 * Shows each display mode as its own row view, built afresh for the field and for the list.
 */
internal class DarkmodeSpinnerAdapter(
    items: List<SettingsFragment.SpinnerItem<DarkmodeOptions.DarkmodeOptionsWrapper, View>>,
    private val fragment: SettingsFragment,
    context: Context
) : ArrayAdapter<SettingsFragment.SpinnerItem<DarkmodeOptions.DarkmodeOptionsWrapper, View>>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        getItem(position)!!.value.getDarkmodeView(fragment.layoutInflater, context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        getView(position, convertView, parent)
}

/**
 * Shows each language as its own row view (flag and name), built afresh for the field and for the list.
 */
internal class LanguageSpinnerAdapter(
    items: List<SettingsFragment.SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, View>>,
    context: Context
) : ArrayAdapter<SettingsFragment.SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, View>>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        getItem(position)!!.value.getLanguageView(LayoutInflater.from(context), context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        getView(position, convertView, parent)
}

/**
 * Runs the action a while after any selection, as the switches do.
 */
internal class DelayedSpinnerListener(
    private val action: Runnable,
    private val delayMillis: Long
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
