/*
 * Builds the settings screen from switches and spinners created in code, fills them from
 * PreferencesRepository on every resume, and writes their state back on pause or back press.
 * onCreate creates the objects that outlive a view: the two switch maps, both spinners and the
 * tour guide handler. onCreateView creates fresh switches and arranges them in grouped item views.
 * onResume then syncs them, refreshes the tooltips and attaches listeners that keep the reset menu
 * item current. The shared flag preventSavingViewState stops the write-back after a reset that
 * leaves the screen, and detail-screen results either refresh the zone text or rebuild the whole
 * view.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServerConfig
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicGroupView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard.AbocardActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.SettingsDetailActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen

import java.io.Serializable

import org.apache.commons.lang3.StringUtils

import tourguide.tourguide.Overlay

/**
 * Implements BackPressedListener only to save the view state on back; onBackPressed returns false
 * in every case.
 */
class SettingsFragment : BaseFragment(), BackPressedListener {

    /**
     * Item views for the places group, rebuilt by loadMyPlaces; after a load it holds at least one
     * entry, because an "add place" placeholder is inserted when the repository returns none.
     */
    internal var myPlaces: MutableList<BasicItemView<*>> = ArrayList()
    private var settingsContainerViewGroup: ViewGroup? = null

    /**
     * One switch per transport type, recreated on every onCreateView by initTransportTypeMap. RAD
     * and CAR_SHARING are saved as separate feature flags, and all other types go into
     * RoutingOptions.
     */
    private var transportTypeMap: MutableMap<TransportType, Switch>? = null
    /**
     * One switch per accessibility option, recreated on every onCreateView. The stairs, escalators
     * and elevators switches show the inverse of the stored "no ..." flags.
     */
    private var accessibilityMap: MutableMap<AccessibilityOptions.Option, Switch>? = null

    private var languageSpinner: Spinner? = null
    private var languageOptions: LanguageOptions? = null
    /**
     * Counts onItemSelected calls on the language spinner. It is reset only in onCreate, and the
     * language is committed or applied only from the second call on.
     */
    private var languageSelectionCount = 0
    private var useTestValuesSwitch: Switch? = null
    internal lateinit var abocardGroupView: BasicGroupView

    private var alarmSpinner: Spinner? = null
    /**
     * Maps a minute value to its spinner item, so syncSettingsViewStateWithRepository can find the
     * adapter position for a stored minute count.
     */
    private var alarmSpinnerEntriesMap: HashMap<Int, SpinnerItem<Int, String>>? = null

    private var currentRingSelectionView: TextView? = null
    /**
     * Zone selection cached from the repository and rendered by getIsarCardSelectionAsString; null
     * shows the "no selection" text.
     */
    private var isarCard: IsarCard? = null
    /**
     * Set to true when a reset leaves the screen, so that onPause and onBackPressed do not write
     * the old switch states back over the defaults just committed. Cleared again in onCreateView.
     */
    private var preventSavingViewState: Boolean = false

    /**
     * Assigned in onCreateView and used by updateTourGuide as tooltip anchors, so updateTourGuide
     * must only run after the view has been built.
     */
    internal lateinit var niveaugleicherEinstiegItemView: BasicItemView<Switch>
    internal lateinit var lowFloorItemView: BasicItemView<Switch>
    internal lateinit var useStairsItemView: BasicItemView<Switch>
    private var languageDefaultSwitch: Switch? = null

    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null

    /**
     * Assigned in onCreateView from the list filled by loadMyPlaces.
     */
    internal lateinit var placesGroupView: BasicGroupView

    override fun screen(): Screen {
        return Screen.SETTINGS
    }

    /**
     * Objects created here live as long as the fragment, not the view, so they survive the
     * detach/attach rebuild triggered from onActivityResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu would not be called and neither the reset nor the help
        // action would appear.
        setHasOptionsMenu(true)

        transportTypeMap = HashMap()
        accessibilityMap = HashMap()

        languageSpinner = Spinner(activity)
        languageSelectionCount = 0

        alarmSpinner = Spinner(activity)
        alarmSpinnerEntriesMap = HashMap()

        // The handler is also handed to a BaseFragmentActivity host; other host types simply don't
        // receive it.
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)

        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).setTourGuideSequenceHandler(tourGuideSequenceHandler!!)
        }

        EventTracker.trackScreen("settings")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_settings, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The reset item is hidden while the current switches and alarm match the defaults. For
     * example, choosing 10 alarm minutes makes the check return false, which shows the item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        if (isViewStateEqualsDefaultConfiguration()) {
            menu.findItem(R.id.action_reset).isVisible = false
        } else {
            menu.findItem(R.id.action_reset).isVisible = true
        }
    }

    /**
     * Reset asks for confirmation in a dialog, and help toggles the tour guide and then falls
     * through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_reset) {

            val confirmReset = DialogButton.positive(
                getString(R.string.yes),
                DialogInterface.OnClickListener { _, _ ->

                    val activity = activity!!

                    // Defaults are written straight to the repository and the switches are not
                    // touched here; they follow either through the sync below or on the next view
                    // of this screen.
                    PreferencesRepository.commitAlarmInMinutes(activity, DEFAULT_VALUE_ALARM_MINUTES)
                    PreferencesRepository.commitBikeFeatureActive(activity, DEFAULT_VALUE_BIKE_FEATURE)
                    PreferencesRepository.commitCarsharingFeatureActive(activity, DEFAULT_VALUE_CARSHARING_FEATURE)
                    PreferencesRepository.commitRoutingOptions(activity, RoutingOptions())
                    PreferencesRepository.commitAccessibilityOptions(activity, AccessibilityOptions())
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.fragment_settings__settings_reset_success_message),
                        Toast.LENGTH_LONG
                    ).show()
                    updateTourGuide()

                    // With settings as the only screen on the navigation stack, the fragment stays
                    // open: switches are re-read from the new defaults, tooltips are refreshed and
                    // the menu is invalidated, which hides the reset item. Otherwise the save flag
                    // is set first, because the onPause triggered by leaving would write the old
                    // switch values back.
                    if (Navigator.navigationStackSize() == 1) {
                        syncSettingsViewStateWithRepository()
                        updateTourGuide()
                        this@SettingsFragment.activity!!.invalidateOptionsMenu()
                    } else {
                        preventSavingViewState = true
                        activity.onBackPressed()
                    }
                })

            // The confirmation button built above performs the whole reset; the "no" button is
            // added without a listener of its own.
            StyledDialog(activity!!, true).showDialog(
                View.inflate(activity, R.layout.settings_reset_question, null),
                DialogButton.negative(getString(R.string.no)), confirmReset
            )
            // Returning true consumes the reset action; the help action still reaches
            // super.onOptionsItemSelected.
            return true

        } else if (item.itemId == R.id.action_help) {
            (tourGuideSequenceHandler!!.toggle())
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Groups are added to the container in this order: transport types, places, optional
     * e-tickets, periodic cards, alarms, accessibility, required vehicles, privacy and language.
     * Switch states are not set here; onResume fills them from the repository.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.settings_fragment, container, false)

        settingsContainerViewGroup = rootView.findViewById(R.id.settings_container)
        // A new view starts with saving enabled, even if a previous reset had blocked it.
        preventSavingViewState = false

        // The spinners live as long as the fragment, so they leave the previous view before reuse.
        (alarmSpinner!!.parent as? ViewGroup)?.removeView(alarmSpinner)
        (languageSpinner!!.parent as? ViewGroup)?.removeView(languageSpinner)

        val activity = activity
        // Fresh switches replace the previous ones, so listeners set on old switches are lost. The
        // checked-change listeners are attached again below and the click listeners in onResume.
        initTransportTypeMap(activity)
        initAccessibilityMap(activity)

        val transportTypeSettingsList = ArrayList<BasicItemView<Switch>>()
        transportTypeSettingsList.add(
            BasicItemView(
                activity!!,
                getString(R.string.fragment_settings__item_label_transporttype_ubahn),
                null,
                Glyphicons.UBAHN,
                TransportType.U_BAHN.iconColor(),
                transportTypeMap!![TransportType.U_BAHN]
            )
        )
        transportTypeSettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_transporttype_bus),
                null,
                Glyphicons.BUS,
                TransportType.BUS.iconColor(),
                transportTypeMap!![TransportType.BUS]
            )
        )
        transportTypeSettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_transporttype_tram),
                null,
                Glyphicons.TRAM,
                TransportType.TRAM.iconColor(),
                transportTypeMap!![TransportType.TRAM]
            )
        )
        transportTypeSettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_transporttype_sbahn),
                null,
                Glyphicons.SBAHN,
                TransportType.S_BAHN.iconColor(),
                transportTypeMap!![TransportType.S_BAHN]
            )
        )
        transportTypeSettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_transporttype_zug),
                null,
                Glyphicons.ZUG_NEGATIV,
                TransportType.ZUG.iconColor(),
                transportTypeMap!![TransportType.ZUG]
            )
        )
        transportTypeSettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_transporttype_rad),
                null,
                Glyphicons.BIKE_KREIS_NEGATIV,
                TransportType.RAD.iconColor(),
                transportTypeMap!![TransportType.RAD]
            )
        )

        transportTypeSettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_transporttype_carsharing),
                null,
                Glyphicons.CARSHARING_NEGATIV,
                TransportType.CAR_SHARING.iconColor(),
                transportTypeMap!![TransportType.CAR_SHARING]
            )
        )

        val transportTypeGroupView = BasicGroupView(
            activity,
            getString(R.string.fragment_settings__group_transporttype),
            null,
            transportTypeSettingsList
        )

        // Tooltips are anchored to group title views, so groupTitleView must be non-null for each
        // group used here.
        tourGuideSequenceHandler!!.addToolTip(
            transportTypeGroupView.groupTitleView!!,
            getString(R.string.tourguide_hint100),
            Overlay.Style.ROUNDED_RECTANGLE
        )

        settingsContainerViewGroup!!.addView(transportTypeGroupView)

        // Bikes and carsharing cannot be combined with the zoom information
        val onCheckedChangeListenerTransportType = object : CompoundButton.OnCheckedChangeListener {

            // Shared by the bike and carsharing switches. Turning either one on while zoom is on
            // unchecks zoom. Unchecking zoom calls the zoom listener with isChecked false, which
            // does nothing, so the two listeners never bounce back and forth.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val activity = this@SettingsFragment.activity
                // Relies on initAccessibilityMap having run before this listener can fire.
                val zoomInfoActive = accessibilityMap!![AccessibilityOptions.Option.ZOOM_INFO]!!.isChecked

                if (isChecked && zoomInfoActive) {
                    accessibilityMap!![AccessibilityOptions.Option.ZOOM_INFO]!!.isChecked = false
                    Toast.makeText(
                        activity,
                        activity!!.getString(R.string.fragment_settings__zoom_setting_deactivated),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        transportTypeMap!![TransportType.RAD]!!.setOnCheckedChangeListener(
            onCheckedChangeListenerTransportType
        )
        transportTypeMap!![TransportType.CAR_SHARING]!!.setOnCheckedChangeListener(
            onCheckedChangeListenerTransportType
        )

        // Loads with fromRemote false; a fetch with fromRemote true happens in onActivityResult
        // before the view is rebuilt.
        loadMyPlaces(activity, inflater, false)
        placesGroupView =
                BasicGroupView(activity, getString(R.string.fragment_settings__settingsdetail_places), null, myPlaces)

        // The "add" link opens the place editor without a place id; its result comes back through
        // onActivityResult under MY_PLACES_LOCATION_ACTIVITY_RESULT_CODE.
        placesGroupView.setLink(
            getString(R.string.fragment_settings__settingsdetail_add),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivityForResult(
                        Intent(activity, MyPlacesLocationSettingsActivity::class.java),
                        MyPlacesLocationSettingsActivity.MY_PLACES_LOCATION_ACTIVITY_RESULT_CODE
                    )
                }
            })

        settingsContainerViewGroup!!.addView(placesGroupView)
        tourGuideSequenceHandler!!.addToolTip(
            placesGroupView.groupTitleView!!,
            getString(R.string.tourguide_hint131),
            Overlay.Style.ROUNDED_RECTANGLE
        )

        // The e-ticket group exists only while the server feature flag is active; otherwise
        // abocardGroupView stays uninitialized and must not be read.
        if (PreferencesRepository.isFeatureActive(context!!, ServerConfig.Keys.FEATURE_ETICKETS_ACTIVE.name)) {
            val group = inflater.inflate(R.layout.settings_item_next_control, null) as ViewGroup
            val basicItemView =
                BasicItemView(
                    activity,
                    getString(R.string.abocard_scanner_title),
                    getString(R.string.abocard_settings_fragment_description),
                    group
                )
            basicItemView.setImgResource(R.drawable.ic_chipkarte_bunt)
            basicItemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = activity
                    // The abocard screen opens only when checkAndRequestPermissions returns true;
                    // otherwise the tap ends here.
                    if (AbocardActivity.checkAndRequestPermissions(activity)) {
                        val intentAbocard = Intent(activity, AbocardActivity::class.java)
                        startActivity(intentAbocard)
                    }
                }
            })

            abocardGroupView = BasicGroupView(
                activity, getString(R.string
                    .abocard_settings_fragment_group_title), null,
                basicItemView
            )
            settingsContainerViewGroup!!.addView(abocardGroupView)
        }

        val ringSelectionView =
            inflater.inflate(R.layout.settings_item_next_control, null) as ViewGroup
        // The zone picker returns under MY_RINGS_REQUEST_CODE, and onActivityResult then reloads
        // the zone text.
        ringSelectionView.setOnClickListener { Navigator.navigateForResult((this@SettingsFragment), SettingsDetailActivity::class.java, null, SettingsDetailActivity.MY_RINGS_REQUEST_CODE)}

        currentRingSelectionView = ringSelectionView.findViewById(R.id.current_selection)
        // On the first build isarCard is still null, so this shows the "no selection" text until
        // onResume syncs it.
        currentRingSelectionView!!.text = getIsarCardSelectionAsString()
        settingsContainerViewGroup!!.addView(
            BasicGroupView(
                activity, getString(R.string.fragment_settings__group_periodic_cards),
                null,
                BasicItemView(
                    activity,
                    null,
                    getString(R.string.fragment_settings__item_label_my_zones_description),
                    ringSelectionView
                )
            )
        )

        val alarmsDropdownData =
            resources.getStringArray(R.array.fragment_settings__alarms_control_selections)
        val alarmSelections = ArrayList<SpinnerItem<Int, String>>()
        for (i in alarmsDropdownData.indices) {
            // The minute value is parsed from the label by removing every non-digit run. For
            // example, "15 min" becomes "15" and then 15. A label with no digits makes toInt
            // throw, and a label with two numbers joins their digits.
            val value = alarmsDropdownData[i].replace("\\D+".toRegex(), "").toInt()
            val item = SpinnerItem(value, alarmsDropdownData[i])
            alarmSelections.add(item)
            // Keyed by minute value, so two labels with the same number leave only the later item
            // in the map.
            alarmSpinnerEntriesMap!![value] = item
        }
        val spinnerArrayAdapterAlarmsDropdown = ArrayAdapter(
            activity!!,
            android.R.layout.simple_spinner_dropdown_item, alarmSelections
        )
        alarmSpinner!!.adapter = spinnerArrayAdapterAlarmsDropdown

        settingsContainerViewGroup!!.addView(
            BasicGroupView(
                activity!!, getString(R.string.fragment_settings__group_alarms),
                null,
                BasicItemView(
                    activity!!,
                    getString(R.string.fragment_settings__item_label_alarms),
                    getString(R.string.fragment_settings__item_label_alarms_description),
                    Glyphicons.ALARM,
                    alarmSpinner
                )
            )
        )

        val accessibilitySettingsList = ArrayList<BasicItemView<Switch>>()

        accessibilitySettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_zoom_information),
                null,
                Glyphicons.ZOOM_HINWEIS,
                accessibilityMap!![AccessibilityOptions.Option.ZOOM_INFO]
            )
        )

        // Kept in a field because updateTourGuide anchors the stairs tooltip to this item.
        useStairsItemView =
                BasicItemView(
                    activity,
                    getString(R.string.fragment_settings__item_label_solid_stairs),
                    null,
                    Glyphicons.TREPPE,
                    accessibilityMap!![AccessibilityOptions.Option.USE_SOLID_STAIRS]
                )

        accessibilitySettingsList.add(useStairsItemView)

        accessibilitySettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_escalators),
                null,
                Glyphicons.ROLLTREPPE_RECHTS,
                accessibilityMap!![AccessibilityOptions.Option.USE_ESCALATORS]
            )
        )
        accessibilitySettingsList.add(
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__item_label_elevators),
                null,
                Glyphicons.LIFT,
                accessibilityMap!![AccessibilityOptions.Option.USE_ELEVATORS]
            )
        )

        settingsContainerViewGroup!!.addView(
            BasicGroupView(
                activity, getString(R.string.fragment_settings__group_ilike),
                null,
                accessibilitySettingsList
            )
        )

        // The zoom information switches off bikes and carsharing
        if (accessibilityMap!![AccessibilityOptions.Option.ZOOM_INFO] != null) {
            (accessibilityMap!![AccessibilityOptions.Option.ZOOM_INFO])!!.setOnCheckedChangeListener { buttonView, isChecked ->
                val activity = this@SettingsFragment.activity
                // Both values are read before anything is unchecked, so the message below reflects
                // the state at the moment zoom was turned on.
                val viewRad = transportTypeMap!![TransportType.RAD]!!.isChecked
                val viewCarsharing = transportTypeMap!![TransportType.CAR_SHARING]!!.isChecked

                // Acts only when zoom is turned on while bike or carsharing is on. Unchecking them
                // here calls their shared listener with isChecked false, which does nothing.
                if (isChecked && (viewRad || viewCarsharing)) {
                    transportTypeMap!![TransportType.RAD]!!.isChecked = false
                    transportTypeMap!![TransportType.CAR_SHARING]!!.isChecked = false

                    // The message names what was switched off: only bike gives the bike text, only
                    // carsharing gives the carsharing text, and both give the combined text.
                    val responseId =
                        if (viewRad && !viewCarsharing) {
                            R.string.fragment_settings__bikes_setting_deactivated
                        } else if (viewCarsharing && !viewRad) {
                            R.string.fragment_settings__carsharing_setting_deactivated
                        } else if (viewCarsharing && viewRad) {
                            R.string.fragment_settings__bikes_and_carsharing_setting_deactivated
                        } else 0
                    Toast.makeText(activity, activity!!.getString(responseId), Toast.LENGTH_LONG).show()
                }
            }
        }
        val allowedVehicleSettingsList = ArrayList<BasicItemView<Switch>>()
        // Kept in a field for the low-floor tooltip in updateTourGuide.
        this.lowFloorItemView = BasicItemView(
            activity,
            getString(R.string.fragment_settings__item_label_lowfloor_vehicles),
            null,
            Glyphicons.NIEDERFLUGFAHRZEUG,
            accessibilityMap!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES]
        )
        allowedVehicleSettingsList.add(lowFloorItemView)
        // Kept in a field for the wheelchair tooltip in updateTourGuide.
        this.niveaugleicherEinstiegItemView = BasicItemView(
            activity,
            getString(R.string.fragment_settings__item_label_wheelchair),
            null,
            Glyphicons.NIVEAUGLEICHER_EINSTIEG,
            accessibilityMap!![AccessibilityOptions.Option.WHEEL_CHAIR]
        )
        allowedVehicleSettingsList.add(niveaugleicherEinstiegItemView)
        settingsContainerViewGroup!!.addView(
            BasicGroupView(activity, getString(R.string.fragment_settings__group_ineed), null, allowedVehicleSettingsList)
        )

        // Each privacy row opens the shared detail activity, and its request code selects which
        // privacy page is shown.
        val privacyFabricItem =
            inflater.inflate(R.layout.settings_item_privacy_next_control, null) as ViewGroup
        privacyFabricItem.setOnClickListener { Navigator.navigateForResult(this@SettingsFragment, SettingsDetailActivity::class.java, null, SettingsDetailActivity.PRIVACY_FABRIC_REQUEST_CODE) }

        val privacyMatomoItem =
            inflater.inflate(R.layout.settings_item_privacy_next_control, null) as ViewGroup
        privacyMatomoItem.setOnClickListener { Navigator.navigateForResult(this@SettingsFragment, SettingsDetailActivity::class.java, null, SettingsDetailActivity.PRIVACY_MATOMO_REQUEST_CODE) }

        settingsContainerViewGroup!!.addView(
            BasicGroupView(
                activity,
                getString(R.string.fragment_settings__privacy_title),
                null,
                listOf(
                    BasicItemView(
                        activity,
                        getString(R.string.fragment_settings__privacy_fabric_title),
                        null,
                        privacyFabricItem
                    ),
                    BasicItemView(
                        activity,
                        getString(R.string.fragment_settings__privacy_matomo_title),
                        null,
                        privacyMatomoItem
                    )
                )
            )
        )

        //language menu views

        val supportedLanguagesWrapperList = LanguageOptions.returnLanguageList()

        // Each spinner item pairs a language wrapper with a prebuilt flag view as its label.
        val languageList = ArrayList<SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, View>>()

        for (supportedLanguagesWrapper in supportedLanguagesWrapperList) {
            val languageFlagView = supportedLanguagesWrapper.getLanguageView(inflater, activity!!)
            languageList.add(SpinnerItem(supportedLanguagesWrapper, languageFlagView))
        }

        // The collapsed spinner shows a new flag ImageView picked by index into
        // SupportedLanguages.values(), while the dropdown shows the prebuilt views from
        // languageList.
        val spinnerArrayAdapterLanguage =  object : ArrayAdapter<SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, View>>(activity!!, android.R.layout.simple_spinner_dropdown_item, languageList) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                return getCustomView(position, convertView, parent)
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Returns the same view instance on every call and ignores convertView.
                return languageList[position].label
            }

            fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A new ImageView is created on every call; convertView is not reused.
                val dummyImageView = ImageView(context)
                dummyImageView.setImageResource(LanguageOptions.returnLanguageFlagResId(LanguageOptions.SupportedLanguages.values()[position]))
                return dummyImageView
            }
        }

        // Setting the adapter leads to the spinner's own initial selection callback, which
        // languageSelectionCount skips.
        languageSpinner!!.adapter = spinnerArrayAdapterLanguage

        val languageView = BasicGroupView(
            activity,
            getString(R.string.fragment_settings__language),
            null,
            BasicItemView(
                activity,
                getString(R.string.fragment_settings__language_choose_language),
                null,
                languageSpinner
            )
        )
        tourGuideSequenceHandler!!.addToolTip(
            languageView.groupTitleView!!,
            getString(R.string.tourguide_hint104),
            Overlay.Style.ROUNDED_RECTANGLE
        )
        settingsContainerViewGroup!!.addView(languageView)

        return rootView
    }

    /**
     * Clears the map and fills it with new unchecked switches, then attaches one shared listener
     * to the stairs, escalators and elevators switches.
     */
    private fun initAccessibilityMap(activity: FragmentActivity?) {
        accessibilityMap!!.clear()
        accessibilityMap!![AccessibilityOptions.Option.ZOOM_INFO] = Switch(activity)
        accessibilityMap!![AccessibilityOptions.Option.USE_SOLID_STAIRS] = Switch(activity)
        accessibilityMap!![AccessibilityOptions.Option.USE_ESCALATORS] = Switch(activity)
        accessibilityMap!![AccessibilityOptions.Option.USE_ELEVATORS] = Switch(activity)
        accessibilityMap!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES] = Switch(activity)
        accessibilityMap!![AccessibilityOptions.Option.WHEEL_CHAIR] = Switch(activity)

        val onCheckedChangelistener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Shows a hint once all three movement options are off. For example, unchecking
                // elevators while stairs and escalators are already off shows the toast.
                // Programmatic isChecked changes during sync also call this listener.
                if (!accessibilityMap!![AccessibilityOptions.Option.USE_SOLID_STAIRS]!!.isChecked &&
                    !accessibilityMap!![AccessibilityOptions.Option.USE_ESCALATORS]!!.isChecked &&
                    !accessibilityMap!![AccessibilityOptions.Option.USE_ELEVATORS]!!.isChecked
                ) {
                    Toast.makeText(
                        context,
                        R.string.fragment_settings__accessibility_message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        accessibilityMap!![AccessibilityOptions.Option.USE_SOLID_STAIRS]!!.setOnCheckedChangeListener(
            onCheckedChangelistener
        )
        accessibilityMap!![AccessibilityOptions.Option.USE_ELEVATORS]!!.setOnCheckedChangeListener(
            onCheckedChangelistener
        )
        accessibilityMap!![AccessibilityOptions.Option.USE_ESCALATORS]!!.setOnCheckedChangeListener(
            onCheckedChangelistener
        )
    }

    /**
     * Clears and rebuilds myPlaces from the repository. Each entry opens the place editor with its
     * id; when the repository returns nothing, a single "add place" placeholder is added instead.
     */
    internal fun loadMyPlaces(
        activity: Activity?,
        inflater: LayoutInflater,
        fromRemote: Boolean
    ) {
        myPlaces.clear()
        for (myPlaceEntity in RepositoryProvider.getMyPlacesRepository().get(fromRemote)) {
            val group = inflater.inflate(R.layout.settings_item_next_control, null) as ViewGroup
            val myviewv2 =
                BasicItemView(
                    activity!!,
                    myPlaceEntity.getName(),
                    nameToDisplay(myPlaceEntity),
                    group
                )
            // A custom icon is used only for own_photo places that carry bitmap bytes; every other
            // place shows its type's icon resource.
            if (myPlaceEntity.myPlaceType === MyPlaceType.own_photo && myPlaceEntity.customIconBitmap != null)
                myviewv2.setImgBitmap(MyPlacesLocationSettingsActivity.getBitmapFromBytes(myPlaceEntity.customIconBitmap!!))
            else
                myviewv2.setImgResource(myPlaceEntity.myPlaceType.iconResourceId)

            myviewv2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val i = Intent(activity, MyPlacesLocationSettingsActivity::class.java)
                    // The place id is passed as an extra so the editor opens the existing place
                    // rather than a new one.
                    i.putExtra(MyPlacesLocationSettingsActivity.MY_PLACES_PLACE_ID_FIELD, myPlaceEntity.id as Serializable?)
                    startActivityForResult(
                        i,
                        MyPlacesLocationSettingsActivity.MY_PLACES_LOCATION_ACTIVITY_RESULT_CODE
                    )
                }
            })

            myPlaces.add(myviewv2)
        }

        // The placeholder has an empty description, the home icon, and opens the editor without an
        // id.
        if (myPlaces.isEmpty()) {
            val group = inflater.inflate(R.layout.settings_item_next_control, null) as ViewGroup
            val myviewv2 = BasicItemView(
                activity!!,
                getString(R.string.fragment_settings__settingsdetail_add_place),
                "",
                group
            )
            myviewv2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivityForResult(
                        Intent(activity, MyPlacesLocationSettingsActivity::class.java),
                        MyPlacesLocationSettingsActivity.MY_PLACES_LOCATION_ACTIVITY_RESULT_CODE
                    )
                }
            })
            myviewv2.setImgResource(MyPlaceType.home.iconResourceId)
            myPlaces.add(myviewv2)
        }

    }

    /**
     * Joins the location name with the house number and place, skipping blank parts. For example,
     * name "A", number "12" and a blank place give "A 12".
     */
    private fun nameToDisplay(place: MyPlaceEntity): String {
        val sb = StringBuilder(place.locationName)
        if (StringUtils.isNotBlank(place.houseNumber)) {
            sb.append(" ")
            sb.append(place.houseNumber)
        }
        if (StringUtils.isNotBlank(place.place)) {
            sb.append(" ")
            sb.append(place.place)
        }

        return sb.toString()
    }

    /**
     * Clears the map and creates a new unchecked switch for each of the seven transport types;
     * onResume sets their real states later.
     */
    protected fun initTransportTypeMap(activity: FragmentActivity?) {
        this.transportTypeMap!!.clear()
        this.transportTypeMap!!.put(TransportType.U_BAHN, Switch(activity))
        this.transportTypeMap!!.put(TransportType.TRAM, Switch(activity))
        this.transportTypeMap!!.put(TransportType.BUS, Switch(activity))
        this.transportTypeMap!!.put(TransportType.S_BAHN, Switch(activity))
        this.transportTypeMap!!.put(TransportType.ZUG, Switch(activity))
        this.transportTypeMap!!.put(TransportType.RAD, Switch(activity))
        this.transportTypeMap!!.put(TransportType.CAR_SHARING, Switch(activity))
    }

    /**
     * Syncs first so updateTourGuide sees the stored states, then registers the change listeners.
     */
    override fun onResume() {
        super.onResume()

        syncSettingsViewStateWithRepository()
        updateTourGuide()
        registerViewStateChangeListenerToKeepMenuStateInSync()
    }

    private fun scrollDownToSettings() {
        val sc1 = view!!.findViewById<View>(R.id.settings_contrainer_scrollview)
        val sc: ScrollView = sc1 as ScrollView
        sc.postDelayed(
            { sc.fullScroll(View.FOCUS_DOWN) }, 100
        )
    }

    /**
     * Click listeners are used on the switches, so only user taps reach them and programmatic
     * changes during sync do not. Each tap refreshes the tooltips and, after 150 ms, invalidates
     * the menu so onPrepareOptionsMenu re-checks the defaults.
     */
    private fun registerViewStateChangeListenerToKeepMenuStateInSync() {
        val invalidateOptionsMenuRunnable = object : Runnable {
            override fun run() {
                activity!!.invalidateOptionsMenu()
            }
        }
        // Recreating the activity rebuilds the screen in the newly set language.
        val showUpdatedSettings = Runnable { activity?.recreate() }

        val setOnCheckedChangeListenerTomArrayOfAllCheckBoxes = object : View.OnClickListener {
            override fun onClick(v: View) {
                updateTourGuide()
                Handler().postDelayed(invalidateOptionsMenuRunnable, 150)
            }
        }

        // Every switch keeps the tour guide and the reset menu item up to date
        val allMyCheckBoxes = ArrayList<Switch>()
        allMyCheckBoxes.addAll(accessibilityMap!!.values)
        allMyCheckBoxes.addAll(transportTypeMap!!.values)
        for (checkBox in allMyCheckBoxes) {
            checkBox.setOnClickListener(setOnCheckedChangeListenerTomArrayOfAllCheckBoxes)
        }
        // An alarm selection invalidates the menu too, so the reset item follows the alarm value.
        alarmSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Handler().postDelayed(invalidateOptionsMenuRunnable, 150)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        languageSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                // The first selection is the initial one set by the spinner itself
                if (++languageSelectionCount <= 1) {
                    return
                }

                // The spinner position is mapped to a language through the order of
                // SupportedLanguages.values().
                val newLanguage = LanguageOptions.returnLanguageLocale(LanguageOptions.SupportedLanguages.values()[position])
                // Nothing happens when the chosen locale already matches the current
                // configuration's locale.
                if (resources.configuration.locale.toString() != newLanguage.toString()) {
                    EventTracker.trackEvent("language_changed", "language", newLanguage.toString())

                    App.setLanguage(activity!!.baseContext, newLanguage)

                    // Saves before the recreate so the other settings are not lost.
                    // languageSelectionCount is above 1 at this point, so the language is
                    // committed as well.
                    saveSettingsViewStateToRepository()

                    val handler = Handler()
                    handler.postDelayed(showUpdatedSettings, 150)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    /**
     * Skipped after a reset that leaves the screen, so the defaults just committed are kept.
     */
    override fun onPause() {
        super.onPause()

        if (!preventSavingViewState) {
            saveSettingsViewStateToRepository()
        }
    }

    /**
     * Writes the alarm minutes, the transport switches (bike and carsharing as feature flags, the
     * rest as RoutingOptions) and every accessibility switch. The language is written only after a
     * real user selection.
     */
    private fun saveSettingsViewStateToRepository() {
        val activity = activity
        val alarmsSelectItem = alarmSpinner!!.selectedItem as SpinnerItem<Int, String>
        PreferencesRepository.commitAlarmInMinutes(activity!!, alarmsSelectItem.value)
        val newTypeOptions = RoutingOptions()

        // The continue statements keep bike and carsharing out of RoutingOptions, because they are
        // stored through their own feature-flag calls.
        for ((key, value) in transportTypeMap!!) {
            if (key === TransportType.RAD) {
                PreferencesRepository.commitBikeFeatureActive(activity, value.isChecked)
                continue
            } else if (key === TransportType.CAR_SHARING) {
                PreferencesRepository.commitCarsharingFeatureActive(activity, value.isChecked)
                continue
            }
            newTypeOptions.setOption(key, value.isChecked)
        }
        PreferencesRepository.commitRoutingOptions(activity, newTypeOptions)
        val newAccessibilityOptions = AccessibilityOptions()
        for (entry in accessibilityMap!!.entries) {
            newAccessibilityOptions.setOption(
                entry.key,
                entry.value.isChecked
            )
        }
        PreferencesRepository.commitAccessibilityOptions(activity, newAccessibilityOptions)

        var languageSpinnerItem: SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, String>? = null
        // A failed lookup of the selected language item leaves languageSpinnerItem null, so the
        // language is simply not committed.
        try {
            if (languageSpinner != null && languageSpinner!!.selectedItem != null) {
                languageSpinnerItem = languageSpinner!!.selectedItem as SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, String>
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // languageSelectionCount above 1 means the user picked a language, not just the spinner's
        // initial selection.
        if (languageSpinnerItem != null && languageSpinnerItem.value != null && languageSelectionCount > 1) {
            PreferencesRepository.commitLanguageOptions(activity, LanguageOptions(languageSpinnerItem.value))
        }

        if (useTestValuesSwitch != null) {
            PreferencesRepository.commitUseTestValues(activity, useTestValuesSwitch!!.isChecked)
        }
    }

    /**
     * The stairs tooltip is shown while stairs are off, the low-floor and wheelchair tooltips
     * while their switches are on; in each case the opposite state removes the tooltip.
     */
    private fun updateTourGuide() {
        if (!accessibilityMap!![AccessibilityOptions.Option.USE_SOLID_STAIRS]!!.isChecked) {
            tourGuideSequenceHandler!!.addToolTip(
                useStairsItemView,
                getString(R.string.tourguide_hint101),
                Overlay.Style.ROUNDED_RECTANGLE
            )
        } else {
            tourGuideSequenceHandler!!.removeToolTip(useStairsItemView!!)
        }
        if (accessibilityMap!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES]!!.isChecked) {
            tourGuideSequenceHandler!!.addToolTip(
                lowFloorItemView,
                getString(R.string.tourguide_hint102),
                Overlay.Style.ROUNDED_RECTANGLE
            )
        } else {
            tourGuideSequenceHandler!!.removeToolTip(lowFloorItemView!!)
        }
        if (accessibilityMap!![AccessibilityOptions.Option.WHEEL_CHAIR]!!.isChecked) {
            tourGuideSequenceHandler!!.addToolTip(
                niveaugleicherEinstiegItemView,
                getString(R.string.tourguide_hint103),
                Overlay.Style.ROUNDED_RECTANGLE
            )
        } else {
            tourGuideSequenceHandler!!.removeToolTip(niveaugleicherEinstiegItemView!!)
        }
    }

    /**
     * Pushes the stored preferences into the current switches and spinners, and refreshes the
     * cached zone selection with its text.
     */
    private fun syncSettingsViewStateWithRepository() {
        val activity = activity!!

        isarCard = PreferencesRepository.getIsarCardOptions(activity)
        currentRingSelectionView!!.text = getIsarCardSelectionAsString()
        val typeOptions = PreferencesRepository.getRoutingOptions(activity)
        transportTypeMap!![TransportType.U_BAHN]!!.isChecked = typeOptions.isUnderground()
        transportTypeMap!![TransportType.S_BAHN]!!.isChecked = typeOptions.isSbahn()
        transportTypeMap!![TransportType.TRAM]!!.isChecked = typeOptions.isTram()
        transportTypeMap!![TransportType.BUS]!!.isChecked = typeOptions.isBus()
        transportTypeMap!![TransportType.ZUG]!!.isChecked = typeOptions.isTrain()

        // Bike and carsharing come from their feature flags, not from RoutingOptions.
        transportTypeMap!![TransportType.RAD]!!.isChecked =
            PreferencesRepository.isBikeFeatureActive(activity)
        transportTypeMap!![TransportType.CAR_SHARING]!!.isChecked =
            PreferencesRepository.isCarsharingFeatureActive(activity)

        val alarmTimeMinutesFromRepository =
            PreferencesRepository.getAlarmInMinutes(activity)
        // The stored minute count is turned into the spinner item through alarmSpinnerEntriesMap,
        // and ArrayAdapter.getPosition then finds it using SpinnerItem.equals.
        alarmSpinner!!.setSelection(
            (alarmSpinner!!.adapter as ArrayAdapter<SpinnerItem<Int, String>>).getPosition(
                alarmSpinnerEntriesMap!![alarmTimeMinutesFromRepository]
            )
        )
        val accessibilityOptions =
            PreferencesRepository.getAccessibilityOptions(activity)
        accessibilityMap!![AccessibilityOptions.Option.ZOOM_INFO]!!.isChecked =
            accessibilityOptions.isEnableZoom
        // Stored flags are negative ("no solid stairs"), so false in storage means a checked
        // switch.
        accessibilityMap!![AccessibilityOptions.Option.USE_SOLID_STAIRS]!!.isChecked =
            !accessibilityOptions.isNoSolidStairs // InvertedAccessbilityOptions
        accessibilityMap!![AccessibilityOptions.Option.USE_ESCALATORS]!!.isChecked =
            !accessibilityOptions.isNoEscalators
        accessibilityMap!![AccessibilityOptions.Option.USE_ELEVATORS]!!.isChecked =
            !accessibilityOptions.isNoElevators
        accessibilityMap!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES]!!.isChecked =
            accessibilityOptions.isLowfloorVehicles
        accessibilityMap!![AccessibilityOptions.Option.WHEEL_CHAIR]!!.isChecked =
            accessibilityOptions.isWheelchair

        val languageOptions = PreferencesRepository.getLanguageOptions(activity)

        // With the system default in use, the spinner shows the language of the current
        // configuration locale; otherwise it shows the stored language.
        if (languageOptions.useSystemDefault()) {
            setLanguageSelectionSave(
                languageSpinner!!,
                LanguageOptions.returnIndexInSupportedLanguageList(resources.configuration.locale)
            )
        } else {
            setLanguageSelectionSave(
                languageSpinner!!,
                LanguageOptions.returnIndexInSupportedLanguageList(languageOptions.returnCurrentLanguage())!!
            )
        }

        if (useTestValuesSwitch != null) {
            useTestValuesSwitch!!.isChecked = PreferencesRepository.isUseTestValues(activity)
        }
    }

    /**
     * Selects the item only when an adapter exists and the index is within range. For example,
     * with 3 entries, index 3 or -1 leaves the selection unchanged.
     */
    private fun setLanguageSelectionSave(languageSpinner: Spinner, item: Int) {
        val adapter = languageSpinner.adapter

        if (adapter != null && item >= 0 && item < adapter.count) {
            languageSpinner.setSelection(item)
        }
    }

    /**
     * A zone result with RESULT_OK reloads the zones and their text, while any other result only
     * clears isarCard. A place result refreshes places from remote and then rebuilds the view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == SettingsDetailActivity.MY_RINGS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                isarCard = PreferencesRepository.getIsarCardOptions(activity!!)
                currentRingSelectionView!!.text = getIsarCardSelectionAsString()
            } else {
                isarCard = null
            }
        } else if (requestCode == MyPlacesLocationSettingsActivity.MY_PLACES_LOCATION_ACTIVITY_RESULT_CODE) {
            // Reload the places in the background, then rebuild the view with them
            object : AsyncTask<Void, Void, Void?>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    RepositoryProvider.getMyPlacesRepository().get(true)
                    return null
                }

                /**
                 * Detach and attach destroy and recreate the fragment's view, so onCreateView runs
                 * again and loadMyPlaces rebuilds the places group. Without a fragment manager
                 * nothing is rebuilt.
                 */
                override fun onPostExecute(result: Void?) {
                    fragmentManager?.beginTransaction()
                        ?.detach(this@SettingsFragment)
                        ?.attach(this@SettingsFragment)
                        ?.commit()
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Saves under the same flag as onPause, so a reset that leaves the screen is not overwritten.
     */
    override fun onBackPressed(): Boolean {
        if (!preventSavingViewState) {
            saveSettingsViewStateToRepository()
        }
        return false
    }

    /**
     * Pairs a stored value with its display label. ArrayAdapter shows toString, which is the label
     * or an empty string for a null label. equals and hashCode compare both fields, which is what
     * getPosition relies on.
     */
    private inner class SpinnerItem<VALUE, LABEL>(val value: VALUE, val label: LABEL) {

        override fun toString(): String {
            return if (label != null) {
                label.toString()
            } else {
                ""
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as SpinnerItem<*, *>

            // Null-safe label comparison: two null labels are equal, and a null label never equals
            // a non-null one.
            if (if (label != null) label != other.label else other.label != null)
                return false
            return !if (value != null) value != other.value else other.value != null
        }

        override fun hashCode(): Int {
            // Combines both hashes. For example, value 5 and label hash h give 31 * 5 + h = 155 +
            // h, and a null field counts as 0.
            var result = value?.hashCode() ?: 0
            result = 31 * result + (label?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * True only when the alarm minutes, bike and carsharing flags, routing switches and
     * accessibility switches all match the defaults; the language is not compared. A null spinner
     * or map skips its part of the check.
     */
    private fun isViewStateEqualsDefaultConfiguration(): Boolean {
        if (alarmSpinner != null) {
            val alarmsSelectItem = alarmSpinner!!.selectedItem as SpinnerItem<Int, String>
            if (alarmsSelectItem.value != DEFAULT_VALUE_ALARM_MINUTES) {
                return false
            }
        }

        if (transportTypeMap != null) {
            val defaultTypeOptions = RoutingOptions()

            // Bike and carsharing are compared with their default feature flags, and all other
            // types with a freshly built RoutingOptions.
            for ((key, value1) in transportTypeMap!!) {
                if (key === TransportType.RAD) {
                    if (DEFAULT_VALUE_BIKE_FEATURE != value1.isChecked) {
                        return false
                    }
                    continue
                } else if (key === TransportType.CAR_SHARING) {
                    if (DEFAULT_VALUE_CARSHARING_FEATURE != value1.isChecked) {
                        return false
                    }
                    continue
                }
                if (value1.isChecked != defaultTypeOptions.getOptionValue(key)) {
                    return false
                }
            }
        }

        if (accessibilityMap != null) {
            val accessibilityOptions = AccessibilityOptions()
            for (entry in accessibilityMap!!.entries) {
                if (entry.value.isChecked != accessibilityOptions.getOptionValue(
                        entry.key
                    )
                ) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Both zones must be set. The same zone object gives the one-zone text, different zones give
     * the from/to text, and anything else gives the "no selection" text.
     */
    private fun getIsarCardSelectionAsString(): String {
        if (isarCard != null && isarCard!!.zoneFrom != null && isarCard!!.zoneTo != null) {
            return if (isarCard!!.zoneFrom === isarCard!!.zoneTo) {
                getString(
                    R.string.fragment_settings__settingsdetail_isarcard_zones_one_zone_only,
                    isarCard!!.zoneFromAsString
                )
            } else {
                getString(
                    R.string.fragment_settings__settingsdetail_isarcard_zones_two_zones_selected,
                    isarCard!!.zoneFromAsString, isarCard!!.zoneToAsString
                )
            }
        }

        return getString(R.string.fragment_settings__my_zones_no_selection)
    }

    companion object {

        /**
         * These defaults are shared by the reset action and by
         * isViewStateEqualsDefaultConfiguration, so changing them changes both the reset result
         * and when the reset item is shown.
         */
        private val DEFAULT_VALUE_ALARM_MINUTES = 5
        private val DEFAULT_VALUE_BIKE_FEATURE = true
        private val DEFAULT_VALUE_CARSHARING_FEATURE = true
    }
}
