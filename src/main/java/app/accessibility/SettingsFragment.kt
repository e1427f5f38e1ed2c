/*
 * Builds and runs a settings screen whose rows are created in code: transport-mode and
 * accessibility switches, a list of saved places, a ticket card summary, an alarm-minutes spinner,
 * a language spinner and, on Android 10 and later, a display-mode spinner. The views are created
 * in onCreate and onCreateView, then filled from AppPreferences in onResume. Listeners are
 * attached after loading, and changes are written back in onPause and onBackPressed. A reset menu
 * item is shown only while isSettingsUnchanged finds a value that differs from the defaults. A
 * TourController collects guided-tour steps for some of the rows.
 */
package app.accessibility

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import app.analytics.Analytics
import app.dialogs.AlertBuilder
import app.dialogs.DialogButton
import app.listeners.OnBackPressedListener
import app.helpers.ToastFactory
import app.helpers.TourController
import app.history.ServiceLocator2 as ServiceLocator
import navigation.Screen
import navigation.ScreenNavigator
import app.prefs.AppPreferences
import app.prefs.IsarCardLoader
import tourguide.tourguide.Overlay
import de.elnovel.mvgfahrinfo.muenchen.R
import myplaces.MyPlaceEntity
import myplaces.MyPlaceType

import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicGroupView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.DarkmodeOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model.DisplayMode
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.util.EnumMap

/**
 * Also acts as an OnBackPressedListener so that a back press saves the current switch and spinner
 * states, unless a reset has just set suppressBackConfirm.
 */
class SettingsFragment : BaseFragment(), OnBackPressedListener {

  /**
   * Assigned in addPlacesSection during onCreateView, and refilled by the activity-result callback
   * after the places screen returns RESULT_OK.
   */
  private lateinit var placesGroupView: BasicGroupView

  /**
   * Pairs a stored value with what the spinner shows for it; the label is a String for the alarm
   * spinner and an inflated View for the language and display-mode spinners.
   */
  internal class SpinnerItem<out VALUE, out LABEL>(val value : VALUE, val label: LABEL) {
    /**
     * Two items are equal only when both are exactly SpinnerItem and both label and value are
     * equal. ArrayAdapter.getPosition in loadSettings depends on this.
     */
    override fun equals(other: Any?): Boolean {
      if(this === other) return true
      if(other == null || SpinnerItem::class.java != other.javaClass) return false
      val that = other as SpinnerItem<*, *>
      if(label != that.label) return false
      return value == that.value
    }

    /**
     * Matches equals by combining both fields, with null counting as 0; for value 5 the result is
     * 31*5 plus the label's hash.
     */
    override fun hashCode(): Int {
      var result = value?.hashCode() ?: 0
      result = 31*result + (label?.hashCode() ?: 0)
      return result
    }

    /**
     * The adapter shows this text, so a null label appears as an empty entry.
     */
    override fun toString(): String {
      return label?.toString() ?: ""
    }
  }

  /**
   * Registered as a property initializer, so the launcher exists before the fragment is created,
   * as the activity-result API requires; the row clicks in addPlacesSection and loadMyPlaces reuse
   * it.
   */
  private val startMyPlacesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    if(it.resultCode == Activity.RESULT_OK) {
      // Reloads the places from storage (reload = true) and hands the rebuilt list to the existing
      // group view, so the section updates without recreating the fragment.
      CoroutineScope(Dispatchers.Main + Job()).launch {
        loadMyPlaces(requireActivity(), layoutInflater, true)
        placesGroupView.setItemViews(itemViewList)
      }

    }
  }

  /**
   * Shared between loadMyPlaces, which clears and refills it, and placesGroupView, which displays
   * it; it always holds at least one row after a load.
   */
  val itemViewList = mutableListOf<BasicItemView<*>>()

  /**
   * Persists an entry in a coroutine on the main dispatcher; loadMyPlaces does not wait for it and
   * continues with the next entry.
   */
  private fun saveMyPlace(myPlaceEntity: MyPlaceEntity) {
    CoroutineScope(Dispatchers.Main + Job()).launch {
      myPlaceEntity.apply {
        ServiceLocator.getMyPlaces().save(this)
      }
    }
  }

  companion object

  private var uiModeManager: UiModeManager? = null
  /**
   * EnumMap created in onCreate; iteration follows the enum's declaration order, which is the
   * order saveSettings and isSettingsUnchanged walk it.
   */
  private var accessibilitySwitches: MutableMap<AccessibilityOptions.Option, Switch>? = null
  private var transportSwitches: MutableMap<TransportType, Switch>? = null
  private var zoneSpinner: Spinner? = null
  /**
   * Maps alarm minutes to their spinner item so that loadSettings can turn a stored minute value
   * back into a spinner position.
   */
  private var spinnerItems: HashMap<Int, SpinnerItem<Int, String>>? = null
  private var languageSpinner: Spinner? = null
  private var darkmodeSpinner: Spinner? = null
  /**
   * Counts language spinner selections since onCreate; the first selection is the spinner's own
   * initial one, and only later ones change or save the language.
   */
  private var languageSelectionCount: Int = 0

  /**
   * Read only through safe calls, so while it is null the test-values flag is neither loaded nor
   * saved.
   */
  private var toggleSwitch: Switch? = null

  private var cardInfoView: TextView? = null
  private var contentContainer: ViewGroup? = null
  private var sectionHelper: TourController? = null

  /**
   * These three rows are lateinit and are set by the section builders in onCreateView;
   * updateSectionVisibility reads them, so it must not run before onCreateView.
   */
  private lateinit var useStairsItemView: BasicItemView<Switch>
  private lateinit var lowFloorItemView: BasicItemView<Switch>
  private lateinit var niveaugleicherEinstiegItemView: BasicItemView<Switch>

  /**
   * Replaces every switch with a new one on each onCreateView, so a rebuilt view never reuses
   * Switch instances from an earlier view hierarchy; all seven options get an entry.
   */
  private fun initAccessibilitySwitches() {
    accessibilitySwitches!!.clear()
    accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ESCALATORS_INFO] = Switch(activity)
    accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ELEVATORS_INFO] = Switch(activity)
    accessibilitySwitches!![AccessibilityOptions.Option.USE_SOLID_STAIRS] = Switch(activity)
    accessibilitySwitches!![AccessibilityOptions.Option.USE_ESCALATORS] = Switch(activity)
    accessibilitySwitches!![AccessibilityOptions.Option.USE_ELEVATORS] = Switch(activity)
    accessibilitySwitches!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES] = Switch(activity)
    accessibilitySwitches!![AccessibilityOptions.Option.WHEEL_CHAIR] = Switch(activity)
  }

  /**
   * Builds the alarm-minutes spinner from a string array, recording each item both in the adapter
   * list and in spinnerItems under its numeric value.
   */
  private fun addZoneSection() {
    val stringArray = resources.getStringArray(R.array.alarmMinuteOptions)
    val spinnerItemsList = mutableListOf<SpinnerItem<Int, String>>()

    stringArray.forEach {
      // Keeps only the digits of the label, so a label such as "15 min" gives 15; a label with no
      // digit makes toInt throw NumberFormatException, and two labels with the same digits
      // overwrite each other in spinnerItems.
      val value = "\\D+".toRegex().replace(it, replacement = "").toInt()
      val spinnerItem = SpinnerItem(value, it)
      spinnerItemsList.add(spinnerItem)
      spinnerItems!![value] = spinnerItem
    }

    // zoneSpinner is created in onCreate, so this section must be built after onCreate and before
    // loadSettings reads the adapter.
    zoneSpinner!!.adapter = SpinnerItemAdapter(spinnerItemsList, requireActivity())


    val groupTitle = getString(R.string.alarmGroupTitle)
    val zoneLabel = getString(R.string.alarmLabel)
    val zoneDesc = getString(R.string.alarmDescription)
    val zoneItemView = BasicItemView(requireActivity(), zoneLabel, zoneDesc, "\uf103",  zoneSpinner)
    val zoneGroup = BasicGroupView(requireActivity(), groupTitle, null,zoneItemView)
    zoneGroup.getGroupTitleView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    contentContainer!!.addView(zoneGroup)
  }

  /**
   * Called only from addOtherSection on API 29 and later, the only case in which darkmodeSpinner
   * is created.
   */
  private fun addDarkmodeSection(inflater: LayoutInflater) {
    val darkmodeOptionsArray = DarkmodeOptions.returnDarkmodeList()

    // Stays 0 when no option matches the current display mode, so the first option is then
    // preselected.
    var activeButtonIndex = 0
    for(buttonIndex in darkmodeOptionsArray.indices) {
      val darkmodeOption = darkmodeOptionsArray[buttonIndex]
      if (darkmodeOption.darkmodeType == ServiceLocator.getRecents().getDisplayMode())
        activeButtonIndex = buttonIndex
    }

    val spinnerItemsList = mutableListOf<SpinnerItem<DarkmodeOptions.DarkmodeOptionsWrapper, View>>()
    darkmodeOptionsArray.forEach {
      spinnerItemsList.add(SpinnerItem(it, it.getDarkmodeView(inflater, requireActivity())))
    }
    darkmodeSpinner!!.adapter = DarkmodeSpinnerAdapter(spinnerItemsList, this, requireActivity())
    // The selection is set before the listener is attached; when the spinner still reports the
    // initial item, the comparison below finds the mode unchanged and does nothing.
    darkmodeSpinner!!.setSelection(activeButtonIndex)
    darkmodeSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Acts only when the picked option differs from the stored mode, which also stops the
        // listener from acting again on the same choice.
        if(ServiceLocator.getRecents().getDisplayMode() != DarkmodeOptions.returnDarkmodeList()[position].darkmodeType){
          ServiceLocator.getRecents().setMode(DarkmodeOptions.returnDarkmodeList()[position].darkmodeType)

          // For SYSTEM, the screen history is cleared and StartupActivity starts in a fresh task
          // with the mode value and flags in extras; any other mode starts StartupActivity without
          // those flags or extras.
          if(ServiceLocator.getRecents().getDisplayMode() == DisplayMode.SYSTEM){
            with(ScreenNavigator){
              clearScreenHistory()
            }
            startActivity(Intent(activity, StartupActivity::class.java).apply {
              addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
              putExtra("DISPLAYMODE", ServiceLocator.getRecents().modeValue())
              putExtra("SHOWTOAST", true)
              putExtra("WITH_RECREATE", true)
            })
          }
          else{
            startActivity(Intent(requireContext(), StartupActivity::class.java))
          }
        }
      }

      override fun onNothingSelected(parent: AdapterView<*>?) {

      }
    }
  }

  /**
   * Adds the five route-related accessibility rows in a fixed order; the lowfloor and wheelchair
   * switches go into the vehicle section instead.
   */
  private fun addAccessibilitySection() {
    val accessibilitySection = mutableListOf<BasicItemView<*>>()

    val useStairsLabel = getString(R.string.useStairsLabel)
    val useStairsSwitch = accessibilitySwitches!![AccessibilityOptions.Option.USE_SOLID_STAIRS]
    // Kept in a field because updateSectionVisibility adds or removes a tour step for this row.
    useStairsItemView = BasicItemView(requireActivity(), useStairsLabel, R.drawable.icStairs,  true, useStairsSwitch)
    accessibilitySection.add(useStairsItemView)

    val escalatorsLabel = getString(R.string.useEscalatorsLabel)
    accessibilitySection.add(BasicItemView(requireActivity(), escalatorsLabel, R.drawable.icEscalator, true, accessibilitySwitches!![AccessibilityOptions.Option.USE_ESCALATORS]))

    val elevatorLabel = getString(R.string.useElevatorsLabel)
    accessibilitySection.add(BasicItemView(requireActivity(), elevatorLabel, R.drawable.icElevator, true, accessibilitySwitches!![AccessibilityOptions.Option.USE_ELEVATORS]))

    val showEscalatorInfoLabel = getString(R.string.showEscalatorsInfoLabel)
    accessibilitySection.add(BasicItemView(requireActivity(), showEscalatorInfoLabel, R.drawable.icEscalatorInfo, false, accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ESCALATORS_INFO]))

    val showElevatorInfoLabel = getString(R.string.showElevatorsInfoLabel)
    accessibilitySection.add(BasicItemView(requireActivity(), showElevatorInfoLabel, R.drawable.icElevatorInfo, false, accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ELEVATORS_INFO]))

    val groupTitle = getString(R.string.accessibilityGroupTitle)
    val accessibilityGroupView = BasicGroupView(requireActivity(), groupTitle, null, accessibilitySection)
    accessibilityGroupView.getGroupTitleView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    contentContainer!!.addView(accessibilityGroupView)
  }

  /**
   * Both rows are kept in fields for the tour steps in updateSectionVisibility; their switches
   * come from the same accessibilitySwitches map that saveSettings writes.
   */
  private fun addVehicleSection() {
    val vehicleSection = mutableListOf<BasicItemView<*>>()

    val lowFloorLabel = getString(R.string.lowFloorLabel)
    lowFloorItemView = BasicItemView(requireActivity(), lowFloorLabel, R.drawable.icLowFloor, true, accessibilitySwitches!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES])
    vehicleSection.add(lowFloorItemView)

    val niveaugleicherEinstiegLabel = getString(R.string.wheelchairLabel)
    niveaugleicherEinstiegItemView = BasicItemView(requireActivity(), niveaugleicherEinstiegLabel, R.drawable.icWheelchair, true, accessibilitySwitches!![AccessibilityOptions.Option.WHEEL_CHAIR])
    vehicleSection.add(niveaugleicherEinstiegItemView)

    val groupTitle = getString(R.string.vehicleGroupTitle)
    val vehicleGroupView = BasicGroupView(requireActivity(), groupTitle, null,vehicleSection)
    vehicleGroupView.getGroupTitleView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    contentContainer!!.addView(vehicleGroupView)
  }


  /**
   * The spinner's positions follow returnLanguageList, while the selection listener maps positions
   * through SupportedLanguages.values(), so both must list the languages in the same order.
   */
  private fun initLanguageSpinner(inflater: LayoutInflater) {

    val languageOptionsArray = LanguageOptions.returnLanguageList()

    val spinnerItemsList = mutableListOf<SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, View>>()
    languageOptionsArray.forEach {
      spinnerItemsList.add(SpinnerItem(it, it.getLanguageView(inflater, requireActivity())))
    }

    languageSpinner!!.adapter = LanguageSpinnerAdapter(spinnerItemsList, requireActivity())
  }

  /**
   * Builds the places group from itemViewList and adds a link that opens the places screen through
   * startMyPlacesLauncher, so its result refreshes this section.
   */
  private fun addPlacesSection(inflater: LayoutInflater) {
    // Uses the cached places (reload = false); only the activity-result callback forces a reload.
    loadMyPlaces(activity, inflater, false)
    val groupTitle = getString(R.string.myPlacesGroupTitle)
    placesGroupView = BasicGroupView(requireActivity(), groupTitle,null,  itemViewList)
    placesGroupView.getGroupTitleView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    placesGroupView.setLinkText(getString(R.string.myPlacesLinkText)) {
      val myPlacesIntent = Intent(activity, MyPlacesLocationSettingsActivity::class.java)
      startMyPlacesLauncher.launch(myPlacesIntent)
    }
    placesGroupView.getGroupLinkView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    contentContainer!!.addView(placesGroupView)
    // Tour steps are added in build order, so this step follows the transport step added earlier
    // in onCreateView; the non-null assertion fails if the group has no title view.
    sectionHelper!!.addStep(placesGroupView.getGroupTitleView()!!, getString(R.string.tourMyPlaces), Overlay.Style.ROUNDED_RECTANGLE)
  }

  /**
   * The language row is always added; the display-mode row is added only on API 29 and later.
   */
  private fun addOtherSection(inflater: LayoutInflater) {

    val otherSection = mutableListOf<BasicItemView<*>>()

    initLanguageSpinner(inflater)
    val languageLabel = getString(R.string.languageLabel)
    otherSection.add(BasicItemView(requireActivity(), languageLabel, languageSpinner))
    val languageLabelView = otherSection.last()
    // Targets the label inside the row through R.id.labelId, so the row layout must contain that
    // id or findViewById returns null.
    sectionHelper!!.addStep(languageLabelView.findViewById<View>(R.id.labelId), getString(R.string.tourLanguage), Overlay.Style.ROUNDED_RECTANGLE)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      addDarkmodeSection(inflater)
      val darkmodeLabel = getString(R.string.darkmodeLabel)
      otherSection.add(BasicItemView(requireActivity(), darkmodeLabel, darkmodeSpinner))
    }

    val groupTitle = "Sonstige"
    val otherGroupView = BasicGroupView(requireActivity(), groupTitle, null,  otherSection)
    otherGroupView.getGroupTitleView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    contentContainer!!.addView(otherGroupView)
  }

  /**
   * Adds a titled group with no rows.
   */
  private fun addPlaceholderSection() {
    val placeholderSection = mutableListOf<BasicItemView<*>>()

    val groupTitle = getString(R.string.placeholderGroupTitle)
    val placeholderGroupView = BasicGroupView(requireActivity(), groupTitle, null, placeholderSection)
    placeholderGroupView.getGroupTitleView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    contentContainer!!.addView(placeholderGroupView)
  }


  /**
   * The row is inflated without attaching so that it can be configured first and added once at the
   * end.
   */
  private fun addTicketCardSection(inflater: LayoutInflater) {

    // contentContainer is still passed so that the inflater can apply the parent's layout
    // parameters.
    val ticketSubView = inflater.inflate(R.layout.settingsItem, contentContainer, /*attachToParent*/false) as ViewGroup
    ticketSubView.setOnClickListener {
        ScreenNavigator.openMobileTicketingOptions(requireActivity(), false, true)
    }
    // Must be assigned before updateCardInfo, whose callback writes to cardInfoView with a
    // non-null assertion.
    cardInfoView = ticketSubView.findViewById(R.id.cardInfoText)
    updateCardInfo()
    contentContainer!!.addView(ticketSubView)
  }

  private fun addEmptyFooter() {
  }

  /**
   * All seven transport types always get a switch, even when the car-sharing row is not shown, so
   * loadSettings, saveSettings and isSettingsUnchanged can always index them.
   */
  private fun initTransportSwitches() {
    transportSwitches!!.clear()
    transportSwitches!![TransportType.U_BAHN] = Switch(activity)
    transportSwitches!![TransportType.TRAM] = Switch(activity)
    transportSwitches!![TransportType.BUS] = Switch(activity)
    transportSwitches!![TransportType.S_BAHN] = Switch(activity)
    transportSwitches!![TransportType.ZUG] = Switch(activity)
    transportSwitches!![TransportType.RAD] = Switch(activity)
    transportSwitches!![TransportType.CAR_SHARING] = Switch(activity)
  }


  /**
   * Builds the transport rows in display order (U-Bahn, bus, tram, S-Bahn, train, bike, then car
   * sharing), which differs from the order in transportSwitches.
   */
  private fun addTransportSection() {

    val transportSection = mutableListOf<BasicItemView<*>>()

    getString(R.string.transportUBahn).let {
      BasicItemView(requireActivity(), it, R.drawable.icUBahn, false, transportSwitches!![TransportType.U_BAHN])
    }.also { transportSection.add(it )}

    getString(R.string.transportBus).let {
      BasicItemView(requireActivity(), it, R.drawable.icBus, false, transportSwitches!![TransportType.BUS])
    }.also { transportSection.add(it )}

    getString(R.string.transportTram).let {
      BasicItemView(requireActivity(), it, R.drawable.icTram, false, transportSwitches!![TransportType.TRAM])
    }.also { transportSection.add(it )}

    getString(R.string.transportSBahn).let {
      BasicItemView(requireActivity(), it, R.drawable.icSBahn, false, transportSwitches!![TransportType.S_BAHN])
    }.also { transportSection.add(it )}

    getString(R.string.transportTrain).let {
      BasicItemView(requireActivity(), it, R.drawable.icTrain, false, transportSwitches!![TransportType.ZUG])
    }.also { transportSection.add(it )}

    getString(R.string.transportBike).let {
      BasicItemView(requireActivity(), it, R.drawable.icBike, false, transportSwitches!![TransportType.RAD])
    }.also { transportSection.add(it )}

    // When car sharing is unsupported, its switch still exists and is still loaded and saved; only
    // its row is left out.
    if(AppPreferences.isCarSharingSupported(requireContext())) {
      getString(R.string.transportCarSharing).let {
        BasicItemView(requireActivity(), it, R.drawable.icCarSharing, false, transportSwitches!![TransportType.CAR_SHARING])
      }.also { transportSection.add(it )}
    }

    val groupTitle = getString(R.string.transportGroupTitle)
    val transportGroupView = BasicGroupView(requireActivity(), groupTitle, null,  transportSection)
    transportGroupView.getGroupTitleView()?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    // This step is added before any other in onCreateView, so it is the first step of the tour.
    sectionHelper!!.addStep(transportGroupView.getGroupTitleView()!!, getString(R.string.tourTransport), Overlay.Style.ROUNDED_RECTANGLE)

    contentContainer!!.addView(transportGroupView)

    // enabling bike or car sharing switches off the escalator and elevator info
    val bikeCarToggleListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
      val onEscalatorsEnabled = accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ESCALATORS_INFO]!!.isChecked
      val showElevatorsInfo = accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ELEVATORS_INFO]!!.isChecked

      if (isChecked && (showElevatorsInfo || onEscalatorsEnabled)) {
        accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ESCALATORS_INFO]!!.isChecked = false
        accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ELEVATORS_INFO]!!.isChecked = false
        val toastText = requireActivity().getString(R.string.infoSwitchesDisabledToast)
        ToastFactory.makeToast(requireActivity(), toastText, Toast.LENGTH_LONG).show()
      }
    }

    // Both switches share one listener; registerListeners later sets only click listeners on them,
    // so this checked-change listener stays in place.
    transportSwitches!![TransportType.RAD]!!.setOnCheckedChangeListener(bikeCarToggleListener)
    transportSwitches!![TransportType.CAR_SHARING]!!.setOnCheckedChangeListener(bikeCarToggleListener)
  }

  /**
   * Returns true only when the alarm is 5 minutes, bike and car sharing are on, the other
   * transport switches equal a new RoutingOptions and each accessibility switch equals a new
   * AccessibilityOptions. These are the values the reset action writes.
   */
  private fun isSettingsUnchanged(): Boolean {
    // A null spinner skips this check, so a fragment whose views were never built reports the
    // alarm as unchanged.
    if (zoneSpinner != null) {
      @Suppress("unchecked_cast")
      val currentMinutes = (zoneSpinner!!.selectedItem as SpinnerItem<Int, String>).value
      @Suppress("SimplifyBooleanWithConstants")
      if(currentMinutes == null || currentMinutes != 5) return false
    }

    if (transportSwitches != null) {
      val routingOptions = RoutingOptions()

      // forEach is inline, so each return false inside it leaves isSettingsUnchanged right away.
      // For example, an unchecked bike switch makes the reset item visible.
      transportSwitches!!.forEach {
        val type = it.key
        val switch = it.value
        if(type == TransportType.RAD) {
          if (!switch.isChecked) {
            return false
          }
        } else if(type == TransportType.CAR_SHARING) {
          if(!switch.isChecked) {
            return false
          }
        } else if(switch.isChecked != routingOptions.getOptionValue(type)) {
          return false
        }
      }
    }

    // Compares each switch directly with getOptionValue for its key, unlike loadSettings, which
    // inverts the three "no stairs/escalators/elevators" flags.
    if (accessibilitySwitches != null) {
      val options = AccessibilityOptions()
      accessibilitySwitches!!.forEach {
        if(it.value.isChecked != options.getOptionValue(it.key)) {
          return false
        }
      }
    }

    return true
  }

  /**
   * The activity parameter hides the fragment's own activity property; the click intents below use
   * the passed value.
   */
  private fun loadMyPlaces(activity: Activity?, inflater: LayoutInflater, reload: Boolean) {
    // Cleared first, so repeated loads replace the rows instead of adding to them.
    itemViewList.clear()
    val storedLocations = ServiceLocator.getMyPlaces().loadPlaces(reload)
    // Only complete entries become rows; incomplete ones are handed to saveMyPlace and are not
    // shown.
    storedLocations.forEach { entry ->
      if(entry.isComplete) {
        val subView = inflater.inflate(R.layout.settingsItem, contentContainer, /*attachToParent*/false) as ViewGroup
        BasicItemView(requireActivity(), entry.displayName, formatPlaceAddress(entry), subView).apply {
          // A custom photo icon is used only for OWN_PHOTO places that have a stored bitmap; all
          // others use their type's icon resource.
          if(entry.placeType == MyPlaceType.OWN_PHOTO && entry.customIconBitmap != null) {
            setImgBitmap(MyPlacesLocationSettingsActivity.decodeBitmap(entry.customIconBitmap!!))
          } else {
            setImgResource(entry.placeType.iconResourceId)
          }
          setOnClickListener {
            val visitPlacesIntent = Intent(activity, MyPlacesLocationSettingsActivity::class.java)
            // The row id tells the places screen which entry to open; the launcher callback
            // reloads the list when it returns RESULT_OK.
            visitPlacesIntent.putExtra("de.elnovel.mvgfahrinfo.myPlaces.placeId", entry.rowId)
            startMyPlacesLauncher.launch(visitPlacesIntent)
          }
          itemViewList.add(this)
        }
      }
      else {
        saveMyPlace(entry)
      }
    }
    // If nothing was shown, including when there are only incomplete entries, one prompt row with
    // the home icon opens the places screen, so the group is never empty.
    if(itemViewList.isEmpty()) {
      val subView = inflater.inflate(R.layout.settingsItem, contentContainer, /*attachToParent*/false) as ViewGroup
      BasicItemView(requireActivity(), getString(R.string.addFirstPlace), "", subView).apply {
        setOnClickListener {
          val myPlacesIntent = Intent(activity, MyPlacesLocationSettingsActivity::class.java)
          startMyPlacesLauncher.launch(myPlacesIntent)
        }
        setImgResource(MyPlaceType.HOME.iconResourceId)
        itemViewList.add(this)
      }
    }
  }

  /**
   * Joins the location name with the house number and place, adding each only when it is not
   * blank; name "A", number "5" and a blank place give "A 5".
   */
  private fun formatPlaceAddress(myPlace: MyPlaceEntity): String {
    val builder = StringBuilder(myPlace.locationName)
    if (myPlace.houseNumber.isNotBlank()) {
      builder.append(" ")
      builder.append(myPlace.houseNumber)
    }
    if (myPlace.place.isNotBlank()) {
      builder.append(" ")
      builder.append(myPlace.place)
    }
    return builder.toString()
  }

  /**
   * Runs on every onResume. setOnClickListener, setOnCheckedChangeListener and
   * onItemSelectedListener each keep one listener per view, so a new call replaces the earlier
   * listeners instead of stacking them.
   */
  private fun registerListeners() {
    //invalidate the menu if any option is changed.
    //The reset item is only shown while the options differ from the defaults,
    //so its visibility has to be updated whenever the user changes anything.
    //This is done via invalidation of the options, which in turn causes
    //onPrepareOptionsMenu to be called.
    val invalidateOptionsMenuRunnable = Runnable {
      activity?.invalidateOptionsMenu()
    }
    val restartRunnable = Runnable {
      CoroutineScope(Dispatchers.Main + Job()).launch {
      }
      restartApp()
    }
    val delayMillis = 150L
    // Reacts to taps, not to programmatic isChecked changes. It updates the tour steps at once and
    // invalidates the menu 150 ms later.
    val changeListener = View.OnClickListener {
      updateSectionVisibility()
      Handler(Looper.getMainLooper()).postDelayed(invalidateOptionsMenuRunnable, delayMillis)
    }

    // Delegates to AccessibilityToggleHandler with both switch maps, so it can change transport
    // switches as well; the non-null assertions need both maps to be set.
    val accessibilityToggleListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
      AccessibilityToggleHandler.onSwitchChanged(
        requireContext(),
        accessibilitySwitches!!,
        transportSwitches!!,
        buttonView!!,
        isChecked
      )
    }


    // All fourteen switches get the same click listener.
    val toggles: MutableList<Switch> = mutableListOf()
    toggles.addAll(accessibilitySwitches!!.values)
    toggles.addAll(transportSwitches!!.values)

    toggles.forEach {
      it.setOnClickListener(changeListener)
    }


    accessibilitySwitches!!.values.forEach {
      it.setOnCheckedChangeListener(accessibilityToggleListener)
    }

    // Receives the same menu-invalidating runnable and delay as the switches.
    zoneSpinner!!.onItemSelectedListener = DelayedSpinnerListener(invalidateOptionsMenuRunnable, delayMillis)

    //listener for language change with the languageSelectionCount, an int that increments every time language spinner is selected
    languageSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      // The view parameter is non-null here, so a callback that passes a null view would throw.
      override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        languageSelectionCount++
        //the first selection is the initial one, so only later selections are acted on
        if (languageSelectionCount > 1) {
          // Maps the position through the enum order; see initLanguageSpinner for the ordering
          // rule.
          val selectedLanguage = LanguageOptions.SupportedLanguages.values()[position]
          val newLocale = LanguageOptions.returnLanguageLocale(selectedLanguage)
          //selected language must differ from current or otherwise don't do anything
          if (resources.configuration.locales[0].toString() != newLocale.toString()) {
            // Locales are compared by their toString form; the tracking, locale switch, save and
            // restart happen only when they differ.
            Analytics.trackEvent("language_changed", "language", newLocale.toString())
            App.setLanguage(requireActivity().baseContext, newLocale)
            saveSettings()
            //restart the app after 150ms
            Handler(Looper.getMainLooper()).postDelayed(restartRunnable, 150)
          }
        }
      }
      override fun onNothingSelected(parent: AdapterView<*>) {

      }
    }
  }

  /**
   * Ignores an index outside 0 until the adapter count, such as a negative one, and does nothing
   * when the spinner has no adapter, leaving the current selection as it is.
   */
  private fun selectSpinnerIndex(languageSpinner: Spinner, index: Int) {
    languageSpinner.adapter?.let {
      if(index >= 0 && index < it.count)
        languageSpinner.setSelection(index)
    }
  }

  /**
   * Builds a new drawable from the background's constant state, applies the spinnerTint color with
   * SRC_ATOP and sets it as the background; the non-null assertion fails for a background without
   * a constant state.
   */
  private fun tintSpinner(spinner: Spinner) {
    spinner.background.constantState!!.newDrawable().apply {
      setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
              ContextCompat.getColor(requireActivity(), R.color.spinnerTint), BlendModeCompat.SRC_ATOP
      ))
    }.also { drawable ->
      spinner.background = drawable
    }
  }

  /**
   * Setting isChecked here fires any checked-change listeners already attached. On the first
   * resume only the bike and car-sharing listener exists, and the transport switches are set
   * before the accessibility ones.
   */
  private fun loadSettings() {
    updateCardInfo()

    val routingOptions = AppPreferences.getRoutingOptions(requireActivity())

    // Routing values come from one RoutingOptions object, while bike and car sharing come from
    // their own preference entries below.
    transportSwitches!![TransportType.U_BAHN]!!.isChecked =
      routingOptions.isUnderground

    transportSwitches!![TransportType.S_BAHN]!!.isChecked =
      routingOptions.isSbahn

    transportSwitches!![TransportType.TRAM]!!.isChecked =
      routingOptions.isTram

    transportSwitches!![TransportType.BUS]!!.isChecked =
      routingOptions.isBus

    transportSwitches!![TransportType.ZUG]!!.isChecked =
      routingOptions.isTrain

    // Uses the same entries that saveSettings and the reset action write for bike and car sharing.
    transportSwitches!![TransportType.RAD]!!.isChecked =
      AppPreferences.isBikeFeatureActive(requireActivity())

    transportSwitches!![TransportType.CAR_SHARING]!!.isChecked =
      AppPreferences.isCarsharingEnabled(requireActivity())

    // The stored minutes are looked up in spinnerItems; a value without a matching item passes
    // null to getPosition.
    val currentMinutes = AppPreferences.getAlarmInMinutes(requireActivity())
    (zoneSpinner!!.adapter as ArrayAdapter<SpinnerItem<Int, String>>).also { adapter ->
      zoneSpinner!!.setSelection(adapter.getPosition(spinnerItems!![currentMinutes]))
    }

    val options = AppPreferences.getAccessibilityOptions(requireActivity())

    accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ESCALATORS_INFO]!!.isChecked =
      options.showEscalatorsInfo

    accessibilitySwitches!![AccessibilityOptions.Option.SHOW_ELEVATORS_INFO]!!.isChecked =
      options.showElevatorsInfo

    // The three "use" switches show the inverse of the stored "no" flags, so isNoSolidStairs =
    // true leaves the stairs switch off.
    accessibilitySwitches!![AccessibilityOptions.Option.USE_SOLID_STAIRS]!!.isChecked =
      !options.isNoSolidStairs

    accessibilitySwitches!![AccessibilityOptions.Option.USE_ESCALATORS]!!.isChecked =
      !options.isNoEscalators

    accessibilitySwitches!![AccessibilityOptions.Option.USE_ELEVATORS]!!.isChecked =
      !options.isNoElevators

    accessibilitySwitches!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES]!!.isChecked =
      options.isLowfloorVehicles

    accessibilitySwitches!![AccessibilityOptions.Option.WHEEL_CHAIR]!!.isChecked =
      options.isWheelchair

    //get the language options
    val languageOptions = AppPreferences.getLanguageOptions(requireActivity())
    //use the system language when the system default is set
    if(languageOptions.useSystemDefault()){
      // With the system default, the selection follows the device locale; a locale outside the
      // supported list is ignored by selectSpinnerIndex.
      val systemLanguage = resources.configuration.locale
      selectSpinnerIndex(languageSpinner!!, LanguageOptions.returnIndexInSupportedLanguageList(systemLanguage))
    }
    //set options to the spinner
    else{
      selectSpinnerIndex(languageSpinner!!, LanguageOptions.returnIndexInSupportedLanguageList(languageOptions.returnCurrentLanguage()))
    }

    // A null toggleSwitch skips this line.
    toggleSwitch?.isChecked = AppPreferences.isTestValuesEnabled(requireActivity())
  }


  /**
   * Clears the screen history, starts StartupActivity in a new, cleared task with the
   * language-action extra set to true, and finishes the current activity.
   */
  private fun restartApp() {
    with(ScreenNavigator){
      clearScreenHistory()
    }
    val newIntent = Intent(activity, StartupActivity::class.java).apply {
      addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP or
          Intent.FLAG_ACTIVITY_NEW_TASK or
          Intent.FLAG_ACTIVITY_CLEAR_TASK)
      putExtra(App.getLanguageAction(), true)
    }
    startActivity(newIntent)
    requireActivity().finish()
  }

  /**
   * Only the callback writes the text; cardInfoView must be set by addTicketCardSection first, as
   * loadSettings in onResume ensures.
   */
  private fun updateCardInfo() {
    val context = requireContext()
    val cardLoader = IsarCardLoader(context)
    // A null or unset card shows the no-card text; otherwise equal start and end zones show a
    // single zone, and different ones show a range.
    cardLoader.load { card ->
      cardInfoView!!.text = if (card != null && card.isSet()) {
        if (card.getZoneFrom() == card.getZoneTo())
          getString(R.string.cardSingleZone, card.getZoneFromAsString())
        else
          getString(R.string.cardZoneRange, card.getZoneFromAsString(), card.getZoneToAsString())
      }
      else
        getString(R.string.noCardSet)
      cardInfoView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
    }
  }

  /**
   * Writes every value back: the alarm minutes, routing options, bike and car-sharing flags,
   * accessibility options, and language and test flags when they apply.
   */
  private fun saveSettings() {
    val selectedSpinnerItem = zoneSpinner!!.selectedItem as SpinnerItem<Int, String>
    val alarmInMinutes = selectedSpinnerItem.value
    // store in settings
    AppPreferences.setAlarmInMinutes(requireActivity(),alarmInMinutes)

    // Starts from a new RoutingOptions and overrides each non-bike, non-car-sharing type from its
    // switch; bike and car sharing go to their own preferences instead.
    RoutingOptions().apply {
      transportSwitches!!.forEach {
        val type = it.key
        val switch = it.value
        when (type) {
          TransportType.RAD -> {
            AppPreferences.setBikeFeatureActive(requireActivity(), switch.isChecked)
          }
          TransportType.CAR_SHARING -> {
            AppPreferences.setCarsharingFeatureActive(requireActivity(), switch.isChecked)
          }
          else -> {
            setOption(type, switch.isChecked)
          }
        }
      }
    }.also {
      AppPreferences.setRoutingOptions(requireActivity(), it)
    }

    // Every option is taken from its switch, so the three inverted flags are handled by setOption,
    // not here.
    AccessibilityOptions().apply {
      accessibilitySwitches!!.forEach {
        setOption(it.key, it.value.isChecked)
      }
    }.also {
      AppPreferences.setAccessibilityOptions(requireActivity(), it)
    }

    //save language options
    //get the selected spinner language
    val selectedSpinnerLanguage = try {
      // Reading selectedItem may throw ArrayIndexOutOfBoundsException; that case is treated the
      // same as no selection.
      languageSpinner?.selectedItem as SpinnerItem<LanguageOptions.SupportedLanguagesWrapper, View>?
    }catch (ex: ArrayIndexOutOfBoundsException){
      null
    }
    //don't save language options if no option is selected
    if(selectedSpinnerLanguage != null && selectedSpinnerLanguage.value != null)
      //only save new language if one has truly been selected
      if (languageSelectionCount > 1) {
        //store in settings
        AppPreferences.setLanguageOptions(
          requireActivity(),
          LanguageOptions(selectedSpinnerLanguage.value)
        )
      }


    // A null toggleSwitch leaves the stored test-values flag unchanged.
    toggleSwitch?.let {
      AppPreferences.setTestValuesEnabled(requireActivity(), it.isChecked)
    }
  }

  /**
   * Keeps the tour in step with the switches: the stairs step is present while stairs are off, and
   * the lowfloor and wheelchair steps while those switches are on.
   */
  private fun updateSectionVisibility() {
    // Reads the lateinit row views, so it must run after onCreateView has built the sections.
    if (!accessibilitySwitches!![AccessibilityOptions.Option.USE_SOLID_STAIRS]!!.isChecked) {
      sectionHelper!!.addStep(useStairsItemView, getString(R.string.tourUseStairs), Overlay.Style.ROUNDED_RECTANGLE)
    } else {
      sectionHelper!!.removeStepsForView(useStairsItemView)
    }

    if (accessibilitySwitches!![AccessibilityOptions.Option.LOWFLOOR_VEHICLES]!!.isChecked) {
      sectionHelper!!.addStep(lowFloorItemView, getString(R.string.tourLowFloor), Overlay.Style.ROUNDED_RECTANGLE)
    } else {
      sectionHelper!!.removeStepsForView(lowFloorItemView)
    }

    if (accessibilitySwitches!![AccessibilityOptions.Option.WHEEL_CHAIR]!!.isChecked) {
      sectionHelper!!.addStep(niveaugleicherEinstiegItemView, getString(R.string.tourWheelchair), Overlay.Style.ROUNDED_RECTANGLE)
    } else {
      sectionHelper!!.removeStepsForView(niveaugleicherEinstiegItemView)
    }
  }

  override fun getScreen(): Screen = Screen.SETTINGS

  /**
   * Set only by the reset action before it triggers a back press, so neither onBackPressed nor
   * onPause overwrites the reset values with the old switch states; onCreateView clears it again.
   */
  private var suppressBackConfirm = false

  /**
   * Saves unless a reset is in progress and always returns false.
   */
  override fun onBackPressed(): Boolean {
    if(!suppressBackConfirm) {
      saveSettings()
    }
    return false
  }

  /**
   * Creates the maps and spinners that onCreateView and loadSettings rely on; the display-mode
   * spinner exists only on API 29 and later.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
    // EnumMaps keep switches in enum order, the order saveSettings and isSettingsUnchanged
    // iterate.
    transportSwitches = EnumMap(TransportType::class.java)
    accessibilitySwitches = EnumMap(AccessibilityOptions.Option::class.java)
    languageSpinner = Spinner(activity)
    tintSpinner(languageSpinner!!)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    darkmodeSpinner = Spinner(activity)
    tintSpinner(darkmodeSpinner!!)
    }
    uiModeManager = requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    languageSelectionCount = 0
    zoneSpinner = Spinner(activity)
    tintSpinner(zoneSpinner!!)
    spinnerItems = HashMap()
    // The same controller is handed to a BaseFragmentActivity, so the tour steps added here can be
    // driven from outside the fragment.
    sectionHelper = TourController(requireActivity())
    if (activity is BaseFragmentActivity) {
      (activity as BaseFragmentActivity).setTourGuideHandler(sectionHelper!!)
    }
    Analytics.trackScreen("settings")
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.settingsMenu, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  /**
   * Switches must be created before the sections, which read them from the maps. The order of the
   * add calls sets both the on-screen order and the order of the tour steps.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragmentSettings, container, /*attachToParent*/false)
    contentContainer = view.findViewById(R.id.settingsContent)

    suppressBackConfirm = false

    // Fresh switches replace the map entries each time the view is rebuilt; listeners are attached
    // to them later in onResume.
    initTransportSwitches()
    initAccessibilitySwitches()

    // The transport section registers the first tour step; the places and language steps follow in
    // this call order.
    addTransportSection()
    addPlacesSection(inflater)
    addTicketCardSection(inflater)
    addZoneSection()
    addAccessibilitySection()
    addVehicleSection()
    addOtherSection(inflater)

    addPlaceholderSection()
    addEmptyFooter()

    return view
  }

  /**
   * The reset path writes defaults straight to preferences and always consumes the item; the tour
   * item falls through to the superclass result.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.actionReset) {
      val alert = AlertBuilder(requireActivity(), true)
      val resetAlertView = View.inflate(activity, R.layout.dialogResetSettings, null)
      val resetAction = DialogButton.positive(getString(R.string.resetButton)) { _, _ ->
        AppPreferences.setAlarmInMinutes(requireActivity(), 5)
        // These match the defaults that isSettingsUnchanged tests, so after a reset the reset item
        // is hidden again.
        AppPreferences.setBikeFeatureActive(requireActivity(), true)
        AppPreferences.setCarsharingFeatureActive(requireActivity(), true)
        AppPreferences.setRoutingOptions(requireActivity(), RoutingOptions())
        AppPreferences.setAccessibilityOptions(requireActivity(), AccessibilityOptions())
        AppPreferences.setFabricEnabled(requireActivity(), false)
        AppPreferences.setMatomoEnabled(requireActivity(), false)
        ToastFactory.makeToast(requireActivity(), requireActivity().getString(R.string.settingsResetToast), Toast.LENGTH_LONG).show()
        updateSectionVisibility()
        // With a single screen in the history, the switches are reloaded from the new defaults and
        // the menu is refreshed in place; otherwise a back press leaves the screen.
        if(ScreenNavigator.historySize() == 1) {
          loadSettings()
          updateSectionVisibility()
          requireActivity().invalidateOptionsMenu()
        }
        else {
          // Set before the back press so that the resulting onBackPressed and onPause skip
          // saveSettings.
          suppressBackConfirm = true
          requireActivity().onBackPressed()
        }
      }
      alert
        .showDialog(
          resetAlertView,
          DialogButton.negative(getString(R.string.cancelButton)),
          resetAction
        )
        return true
    } else if(item.itemId == R.id.actionTour) {
      sectionHelper!!.nextOrStart()
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Saving here also covers leaving the screen by ways other than the back button.
   */
  override fun onPause() {
    super.onPause()

    if(!suppressBackConfirm) {
      saveSettings()
    }
  }

  /**
   * Runs after each invalidateOptionsMenu; the reset item is visible only while at least one
   * setting differs from the defaults.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)
    menu.findItem(R.id.actionReset).isVisible = !isSettingsUnchanged()
  }

  /**
   * Loads before registering listeners, so on the first resume the loaded values do not reach
   * AccessibilityToggleHandler; updateSectionVisibility then builds the tour steps from the loaded
   * states.
   */
  override fun onResume() {
    super.onResume()

    loadSettings()

    updateSectionVisibility()
    // Attaches fresh listeners on each resume, replacing those from the previous one.
    registerListeners()
  }
}
