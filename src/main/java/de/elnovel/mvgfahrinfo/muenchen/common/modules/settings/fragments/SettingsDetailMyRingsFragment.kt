/*
 * Lets the user pick a contiguous span of fare rings (1 to 16) and zones (0 to 6) by tapping cells
 * in two grids, and stores the span in an IsarCard through PreferencesRepository. onCreate builds
 * the cell views once, and onCreateView then lays them out in tables and attaches tap handlers.
 * Each tap changes the nullable from/to pair for its section, may persist the card, and then
 * redraws the highlight and the summary text from those fields. Both sections share one isarCard
 * instance, so a commit from either section also writes the other section's current values.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.views.MyRingsTableCellItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SettingsDetailMyRingsFragment : Fragment() {

    /**
     * Keys are the ring numbers 1..16 or zone numbers 0..6, and the highlight loops index the maps
     * by exactly those keys. The maps are filled in onCreate, so onCreateView and the highlight
     * methods depend on onCreate having run first.
     */
    private var ringsMap: MutableMap<Int, MyRingsTableCellItem>? = null
    private var zonesMap: MutableMap<Int, MyRingsTableCellItem>? = null

    /**
     * The ring pair has three states. Both null means no selection. Only ringFrom set means one
     * tap is waiting for a second. Both set means an inclusive range with ringFrom <= ringTo. The
     * zone pair below follows the same scheme.
     */
    private var ringFrom: Int? = null // minimum 1
    private var ringTo: Int? = null // maximum 16

    private var zoneFrom: Int? = null // minimum 0
    private var zoneTo: Int? = null // maximum 6

    private var selectedRingsTextView: TextView? = null
    private var selectedZonesTextView: TextView? = null

    private var ringsFrameLayout: FrameLayout? = null
    private var zonesFrameLayout: FrameLayout? = null

    /**
     * Loaded in onCreateView, or created fresh when nothing is stored. It is changed in place and
     * committed whole after each completed selection or reset.
     */
    private var isarCard: IsarCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onOptionsItemSelected would not receive the home/up item.
        setHasOptionsMenu(true)
        if (activity is AppCompatActivity) {
            val appCompatActivity = activity as AppCompatActivity?
            val actionBar = appCompatActivity!!.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setDisplayShowTitleEnabled(false)
            actionBar!!.setDisplayShowCustomEnabled(true)
            val customView = requireActivity().layoutInflater
                .inflate(R.layout.actionbar_customview_ring_settings, null)
            customView.findViewById<TextView>(R.id.actionbar_title).apply {
                setText(R.string.fragment_settings__settingsdetail_isarcard_title)
                visibility = View.VISIBLE
            }
            actionBar.customView = customView
        }
        // The cells are created here rather than in onCreateView, so the same view objects are
        // added to the tables built in onCreateView.
        ringsMap = createRingMap()
        zonesMap = createZonesMap()
        EventTracker.trackScreen("settings_rings")
    }

    protected fun createRingMap(): MutableMap<Int, MyRingsTableCellItem> {
        // The width is divided as an integer before the conversion to double, so the fraction is
        // lost. For example, a width of 1080 px gives 270, and 270 * 0.7 gives 189 px per cell,
        // which leaves room for four cells per row.
        val width: Double =
            (resources.displayMetrics.widthPixels / 4).toDouble()
        val tableCellItemWidth = (width * 0.7).toInt()
        val tableCellRingTextNumberMap: MutableMap<Int, MyRingsTableCellItem> =
            HashMap<Int, MyRingsTableCellItem>(16)
        // Each of the 16 cells is labelled with its own number and gets 1 as the last constructor
        // argument.
        for (i in 1..16) {
            tableCellRingTextNumberMap[i] = MyRingsTableCellItem(
                requireActivity(),
                i.toString(),
                tableCellItemWidth,
                1
            )
        }
        return tableCellRingTextNumberMap
    }

    protected fun createZonesMap(): MutableMap<Int, MyRingsTableCellItem> {
        val width: Double =
            (resources.displayMetrics.widthPixels / 4).toDouble()
        val tableCellItemWidth = (width * 0.7).toInt()
        val tableCellRingTextNumberMap: MutableMap<Int, MyRingsTableCellItem> =
            HashMap<Int, MyRingsTableCellItem>(7)
        // Zone labels come from IsarCard.getZoneString. Zone 0 passes 2 instead of 1 as the last
        // constructor argument.
        for (i in 0..6) {
            tableCellRingTextNumberMap[i] = MyRingsTableCellItem(
                requireActivity(),
                IsarCard.getZoneString(i),
                tableCellItemWidth,
                if (0 == i) 2 else 1
            )
        }
        return tableCellRingTextNumberMap
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView =
            inflater.inflate(R.layout.settings_detail_myrings_fragment, container, false)
        val ringsContainer = rootView.findViewById<View>(R.id.my_rings_container)
        val zonesContainer = rootView.findViewById<View>(R.id.my_zones_container)
        // Each section is shown only when its tariff-reform flag is active. Both sections are
        // still fully built and wired even when hidden.
        ringsContainer.visibility = if (PreferencesRepository.isTariffReformRingsActive(requireContext())) View.VISIBLE else View.GONE
        zonesContainer.visibility = if (PreferencesRepository.isTariffReformZonesActive(requireContext())) View.VISIBLE else View.GONE
        // notice the oldRingsDisabledDate in the app and adjust title text if necessary
        val oldRingsDisabledDate = PreferencesRepository.getTariffReformTariffSwitchDate(requireContext())
        var titleString = getString(R.string.fragment_settings__settingsdetail_isarcard_title)
        var titleStringZones = getString(R.string.fragment_settings__settingsdetail_isarcard_zones_title)
        // Dated titles appear only while the switch date is still ahead. If the switch falls on
        // day D, the rings title shows D minus one day and the zones title shows D itself. Once D
        // has passed, the plain titles remain.
        if (Date().before(oldRingsDisabledDate)) {
            val oldRingsDisabledDayCal = Calendar.getInstance()
            oldRingsDisabledDayCal.setTime(oldRingsDisabledDate)
            // Calendar.add carries over month and year boundaries, so a switch on the first of a
            // month shows the last day of the month before.
            oldRingsDisabledDayCal.add(Calendar.DAY_OF_YEAR, -1) // one day before
            val oldRingsEnabledDisplayDate = oldRingsDisabledDayCal.getTime()
            val formatter = (requireActivity().application as App).formatters
            val dateFormat: SimpleDateFormat? = formatter.dateFormat
            titleString = getString(R.string.fragment_settings__settingsdetail_isarcard_title_with_date, dateFormat?.format(oldRingsEnabledDisplayDate))
            titleStringZones = getString(R.string.fragment_settings__settingsdetail_isarcard_zones_title_with_date, dateFormat?.format(oldRingsDisabledDate))
        }
        rootView.findViewById<TextView>(R.id.my_rings_title).setText(titleString)
        rootView.findViewById<TextView>(R.id.my_zones_title).setText(titleStringZones)
        isarCard = PreferencesRepository.getIsarCardOptions(requireActivity())
        if (isarCard == null) isarCard = IsarCard()

        // Rings
        ringFrom = isarCard!!.getRingFrom()
        ringTo = isarCard!!.getRingTo()
        // The reset clears both ring ends, commits the cleared values and redraws. After a reset,
        // the next tap starts a new selection.
        rootView.findViewById<View>(R.id.myrings_reset_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ringFrom = null
                ringTo = null
                highlightBasedOnSelectedRings()
                drawRingSelectionText()

                // save state
                isarCard!!.setRingFrom(ringFrom)
                isarCard!!.setRingTo(ringTo)
                PreferencesRepository.commitIsarCardOptions(requireActivity(), isarCard!!)
            }
        })
        selectedRingsTextView = rootView.findViewById<TextView>(R.id.myrings_selected_rings_text)
        drawRingSelectionText()
        val myRingsTableLayout = TableLayout(requireActivity())
        var currentTableRow: TableRow? = null
        // A new row starts whenever (ring - 1) % 4 == 0, that is at rings 1, 5, 9 and 13. This
        // gives four rows of four cells.
        for (ring in 1 .. ringsMap!!.size) {
            if (0 == (ring-1) % 4) {
                // new row each 4 ringpics
                currentTableRow = TableRow(requireActivity())
                myRingsTableLayout.addView(currentTableRow)
            }
            val ringTextViewItem = ringsMap!!.get(ring)
            currentTableRow!!.addView(ringTextViewItem)
            // The loop value is copied into a local so that each listener keeps its own ring
            // number.
            val selectedTemp = ring
            ringTextViewItem!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // If a range is already complete, any tap discards it and starts over. The
                    // first tap only sets ringFrom and saves nothing, so the card keeps its
                    // earlier stored range until a second tap arrives. The second tap sets ringTo
                    // and swaps the two values if needed. For example, tapping 7 and then 3 gives
                    // 3..7, and rings 3 to 7 are highlighted. Tapping the same ring twice gives
                    // from == to.
                    if (null != ringTo) {
                        // reselect
                        ringTo = null
                        ringFrom = null
                    }
                    if (null == ringFrom) {
                        // firsttime
                        ringFrom = selectedTemp
                    } else {
                        // two rings selected now
                        ringTo = selectedTemp
                        if (ringFrom!! > ringTo!!) {
                            val temp = ringTo
                            ringTo = ringFrom
                            ringFrom = temp
                        }
                        // save state
                        isarCard!!.setRingFrom(ringFrom)
                        isarCard!!.setRingTo(ringTo)
                        PreferencesRepository.commitIsarCardOptions(requireActivity(), isarCard!!)
                    }
                    highlightBasedOnSelectedRings()
                    drawRingSelectionText()
                }
            })
        }
        // Applies the highlight for the values loaded from the card before any tap happens.
        highlightBasedOnSelectedRings()
        ringsFrameLayout =
            rootView.findViewById<View>(R.id.myrings_table_container) as FrameLayout?
        ringsFrameLayout!!.addView(myRingsTableLayout)

        // Zones
        zoneFrom = isarCard!!.getZoneFrom()
        zoneTo = isarCard!!.getZoneTo()
        rootView.findViewById<View>(R.id.myzones_reset_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                zoneFrom = null
                zoneTo = null
                highlightBasedOnSelectedZones()
                drawZoneSelectionText()

                // save state
                isarCard!!.setZoneFrom(zoneFrom)
                isarCard!!.setZoneTo(zoneTo)
                PreferencesRepository.commitIsarCardOptions(requireActivity(), isarCard!!)
            }
        })
        selectedZonesTextView = rootView.findViewById<TextView>(R.id.myzones_selected_rings_text)
        drawZoneSelectionText()
        val myZonesTableLayout = TableLayout(requireActivity())
        var currentZonesTableRow: TableRow? = null
        // Rows start at zones 0 and 3, which gives the rows {0, 1, 2} and {3, 4, 5, 6}.
        for (zone in 0 .. zonesMap!!.size-1) {
            if (0==zone || 3==zone) {
                currentZonesTableRow = TableRow(requireActivity())
                myZonesTableLayout.addView(currentZonesTableRow)
            }
            val zoneTextViewItem = zonesMap!!.get(zone)
            currentZonesTableRow!!.addView(zoneTextViewItem)
            val selectedTemp = zone
            zoneTextViewItem!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Unlike rings, a zone's first tap is persisted at once as a single-zone span
                    // (from = to = tapped zone). The zoneTo field stays null, so the next tap
                    // completes the range. For example, tapping 2 stores 2..2, tapping 5 then
                    // stores 2..5, and tapping 1 after that stores 1..1. If a stored single zone
                    // is loaded, zoneTo is already set, so the next tap starts over instead of
                    // extending it.
                    if (null != zoneTo) {
                        // reselect
                        zoneTo = null
                        zoneFrom = null
                    }
                    if (null == zoneFrom) {
                        // firsttime
                        zoneFrom = selectedTemp
                        // save state
                        isarCard!!.setZoneFrom(zoneFrom)
                        isarCard!!.setZoneTo(zoneFrom)
                    } else {
                        // two rings selected now
                        zoneTo = selectedTemp
                        if (zoneFrom!! > zoneTo!!) {
                            val temp = zoneTo
                            zoneTo = zoneFrom
                            zoneFrom = temp
                        }
                        // save state
                        isarCard!!.setZoneFrom(zoneFrom)
                        isarCard!!.setZoneTo(zoneTo)
                    }
                    // This runs on every zone tap, whether it is the first tap or the second.
                    PreferencesRepository.commitIsarCardOptions(requireActivity(), isarCard!!)
                    highlightBasedOnSelectedZones()
                    drawZoneSelectionText()
                }
            })
        }
        highlightBasedOnSelectedZones()
        zonesFrameLayout =
            rootView.findViewById<View>(R.id.myzones_table_container) as FrameLayout?
        zonesFrameLayout!!.addView(myZonesTableLayout)


        return rootView
    }

    private fun highlightBasedOnSelectedZones() {
        // Every cell is first reset to inactive and then repainted if it is selected. The lone
        // cell of a pending first tap uses the active_select drawable, and the cells of a
        // completed range use active.
        val color =
            if (null == zoneTo) R.drawable.myrings_tablecell_item_background_active_select else R.drawable.myrings_tablecell_item_background_active
        for (i in 0 .. zonesMap!!.size-1) {
            zonesMap!!.get(i)!!
                .setBackgroundResource(R.drawable.myrings_tablecell_item_background_inactive)
            if (isSelectedZone(i)) zonesMap!!.get(i)!!
                .setBackgroundResource(color)
        }
    }

    private fun drawZoneSelectionText() {
        // determine the text
        var stringInfo: String
        // The branch order matters. A null zoneFrom is checked first, then a pending tap (zoneTo
        // null), then a single-zone range, and finally a true range.
        if (null == zoneFrom) {
            // no selection
            stringInfo = getString(R.string.fragment_settings__settingsdetail_isarcard_zones_no_selection)
        } else if (null == zoneTo) {
            // one selection
            stringInfo = getString(
                R.string.fragment_settings__settingsdetail_isarcard_zones_one_zone_selected,
                IsarCard.getZoneString(zoneFrom!!)
            )
        } else if (zoneFrom == zoneTo) {
            // A complete range with equal ends comes from tapping the same zone twice, or from a
            // loaded single-zone card. It gets its own wording instead of the two-zone text.
            stringInfo = getString(
                R.string.fragment_settings__settingsdetail_isarcard_zones_one_zone_only,
                IsarCard.getZoneString(zoneFrom!!)
            )
        } else {
            // two selections
            stringInfo = getString(
                R.string.fragment_settings__settingsdetail_isarcard_zones_two_zones_selected,
                IsarCard.getZoneString(zoneFrom!!), IsarCard.getZoneString(zoneTo!!)
            )
        }
        selectedZonesTextView!!.setText(stringInfo)
    }

    private fun drawRingSelectionText() {
        // determine the text
        var stringInfo: String
        // The cases match the zone text, but here the ring numbers are passed to the format
        // strings as integers rather than as zone strings.
        if (null == ringFrom) {
            // no selection
            stringInfo = getString(R.string.fragment_settings__settingsdetail_isarcard_no_selection)
        } else if (null == ringTo) {
            // one selection
            stringInfo =
                getString(R.string.fragment_settings__settingsdetail_isarcard_one_ring_selected, ringFrom)
        } else if (ringFrom == ringTo) {
            stringInfo =
                getString(R.string.fragment_settings__settingsdetail_isarcard_one_ring_only, ringFrom)
        } else {
            // two selections
            stringInfo = getString(
                R.string.fragment_settings__settingsdetail_isarcard_two_rings_selected,
                ringFrom, ringTo
            )
        }
        selectedRingsTextView!!.setText(stringInfo)
    }

    private fun highlightBasedOnSelectedRings() {
        // This uses the same drawable rule as the zone highlight: active_select for a pending
        // single tap, active for a finished range.
        val color =
            if (null == ringTo) R.drawable.myrings_tablecell_item_background_active_select else R.drawable.myrings_tablecell_item_background_active
        for (i in 1..ringsMap!!.size) {
            ringsMap!!.get(i)!!
                .setBackgroundResource(R.drawable.myrings_tablecell_item_background_inactive)
            if (isSelectedRing(i)) ringsMap!!.get(i)!!
                .setBackgroundResource(color)
        }
    }

    /**
     * With only ringFrom set, just that ring counts as selected. With both set, the check is the
     * inclusive range ringFrom..ringTo, which relies on the swap keeping ringFrom <= ringTo.
     */
    private fun isSelectedRing(ring: Int): Boolean {
        if (null == ringFrom) return false
        if (null == ringTo) {
            return if (ringFrom != ring) false else true
        } else if (ring < ringFrom!!) return false
        else if (ring > ringTo!!) return false
        return true
    }

    /**
     * The parameter is a zone number despite its name. The logic mirrors isSelectedRing for
     * zoneFrom and zoneTo.
     */
    private fun isSelectedZone(ring: Int): Boolean {
        if (null == zoneFrom) return false
        if (null == zoneTo) {
            return if (zoneFrom != ring) false else true
        } else if (ring < zoneFrom!!) return false
        else if (ring > zoneTo!!) return false
        return true
    }

    /**
     * The up arrow finishes the whole host activity rather than popping back to an earlier
     * fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
