/*
 * Shows a full-screen dialog that hosts a map fragment and passes the station it picks to the
 * caller's callback. onStart finds or creates the map child and points its select and close
 * callbacks at this dialog. It also sets up the toolbar, whose close icon dismisses the dialog and
 * whose locate item centres the map. setLocateItemVisible only works after onStart has inflated
 * the menu.
 */
package app.valvinor

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import app.resourceids.R
import de.elnovel.mobitick.integration.MobitickMapFragment

/**
 * The position and selection callback are held only in constructor fields, not in the fragment
 * arguments. The defaults give the no-argument constructor the system uses to re-create the
 * dialog; such a copy has no callback to report a pick to, so it closes itself.
 */
class StationPickerDialog(
    private val initialLatitude: Double? = null,
    private val initialLongitude: Double? = null,
    private val onSelectStation: ((stationCode: String) -> Unit)? = null,
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onSelectStation == null) dismiss()
        // The style has to be set here, before onCreateDialog builds the dialog that uses it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // If the dialog has no window yet, the safe calls skip the animation without failing.
            window?.attributes?.windowAnimations = de.elnovel.mobitick.R.style.MTDialogAnimation
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_station_picker, container, false)
    }

    override fun onStart() {
        super.onStart()

        // onStart can run many times, and the child manager keeps a restored map, so the existing
        // child is reused rather than a second one being added.
        val existing = childFragmentManager.findFragmentById(R.id.content) as? MobitickMapFragment
        val fragment = (existing ?: MobitickMapFragment()).apply {
            // Only a map created here gets the starting position.
            if (existing == null) setInitialPosition(initialLatitude, initialLongitude)
            // The callbacks are set on every start, also on a found map, so picks and close
            // requests reach this dialog instance; without a callback a no-op is used.
            this.onSelectStation = this@StationPickerDialog.onSelectStation ?: {}
            closeRequest = { dismiss() }
        }
        if (existing == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .commit()
        }

        requireView().run {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_close)
            toolbar.setNavigationOnClickListener { dismiss() }
            // This guard stops a repeated onStart from inflating the menu a second time.
            if (toolbar.menu.findItem(R.id.item_locate) == null) toolbar.inflateMenu(R.menu.ticketing_map_fragment)
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.item_locate) {
                    fragment.focusCurrentPosition()
                }
                // Returning false marks every item click as not consumed.
                false
            }
        }
    }

    fun setLocateItemVisible(show: Boolean) {
        // findItem returns null until onStart has inflated the menu.
        requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.item_locate).isVisible = show
    }

}
