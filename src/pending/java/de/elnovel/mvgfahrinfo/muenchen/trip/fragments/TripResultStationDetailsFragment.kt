/*
 * Shows one station from a trip result as a list of action rows (departures, station map, zoom
 * info, tickets, trip search, bike and carsharing counts), plus an optional surroundings-plan PDF
 * with a live position marker. onCreate reads the station and display flags from the arguments and
 * builds the tour guide handler and the SourroundingsPlan. onCreateView wires each row and decides
 * its visibility from those values, so it depends on onCreate having run first. onResume starts a
 * fresh VehiclesCountTask each time, and back presses or navigation cancel it. The PDF moves
 * between a preview with a download button and loaded content through setPdfViewToPreview and
 * notifySourroundingsPlanDownloaded, and onLocationChanged keeps its marker current.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.location.LocationRequest

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.pdf.GeoPdfView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.LocationAwareFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.MediaAsset
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.SourroundingsPlan
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.tasks.SourroundingsPlanTask
import de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.views.ZoomNoticeView
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrinfo.muenchen.trip.tasks.VehiclesCountTask
import de.elnovel.mvgfahrplan.webservices.client.VehiclesClient

import java.util.Date

import tourguide.tourguide.Overlay

class TripResultStationDetailsFragment : LocationAwareFragment(), BackPressedListener, Navigator.NavigationListener {
  /**
   * Stays null when the arguments carry no station; every click handler checks it, and most rows
   * stay hidden without it.
   */
  private var station: Location? = null
  private var departuresView: BasicItemView<*>? = null
  private var stationMapView: BasicItemView<*>? = null
  private var zoomView: BasicItemView<*>? = null
  private var ticketsView: BasicItemView<*>? = null
  private var bikeInfoView: BasicItemView<*>? = null
  private var carsharingInfoView: BasicItemView<*>? = null
  private var tripView: BasicItemView<*>? = null
  private var showZoomNotice = false
  private var showDeparturesButton = false
  private var showTripButton = false
  private var pdfView: GeoPdfView? = null
  private var vehiclesCountTask: VehiclesCountTask? = null
  /**
   * Built once per fragment instance and shared by every VehiclesCountTask started in onResume.
   */
  private val vehiclesClient = BackendRestClientFactory.create(VehiclesClient::class.java, Config.getInstance())

  private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null
  /**
   * Diva ids passed to the zoom screen; when the arguments have none, the zoom click handler fills
   * it with just this station's id.
   */
  private var stationIdsBelongingToConnection: Array<Int?>? =null
  /**
   * Only set when the arguments hold a non-zero timestamp; it is passed on to the ticket list and
   * may be null there.
   */
  private var tripDate: Date? = null
  /**
   * Non-null only when the station has a non-empty link; pdfView, the context menu and the
   * high-accuracy location request all depend on it.
   */
  private var sourroundingsPlan: SourroundingsPlan? = null

  override fun screen(): Screen = Screen.TRIP_RESULT_STATION_DETAILS

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)

    // get station from arguments
    if (arguments?.getParcelable<Location>(Navigator.BundleKey.Trip.STATION) != null) {
      station = arguments?.getParcelable<Location>(Navigator.BundleKey.Trip.STATION)
    }
    // get if zoom info is possible
    if (arguments?.get(Navigator.BundleKey.Trip.SHOW_ZOOM_NOTICE) != null) {
      // Each flag keeps its default of false unless its key is present, so a missing key hides the
      // related row.
      showZoomNotice = arguments?.getBoolean(Navigator.BundleKey.Trip.SHOW_ZOOM_NOTICE)!!
    }
    // Flag to check if we want to show the "Trip" button in the options
    if (arguments?.get(Navigator.BundleKey.Trip.SHOW_TRIP_BUTTON) != null) {
      showTripButton = arguments?.getBoolean(Navigator.BundleKey.Trip.SHOW_TRIP_BUTTON)!!
    }
    // Flag if we're even interested in showing the button "services" (departures)
    if (arguments?.get(Navigator.BundleKey.Trip.SHOW_DEPARTURES_BUTTON) != null) {
      showDeparturesButton = arguments?.getBoolean(Navigator.BundleKey.Trip.SHOW_DEPARTURES_BUTTON)!!
    }
    // get the stationIds from the arguments, if possible.
    if (arguments?.getIntegerArrayList(Navigator.BundleKey.Trip.STATION_IDS) != null) {
      stationIdsBelongingToConnection = (arguments?.getIntegerArrayList(Navigator.BundleKey.Trip.STATION_IDS)?.toTypedArray())
    }
    // set trip date from arguments, if possible
    if (arguments != null && arguments!!.getLong(Navigator.BundleKey.Trip.TRIP_DATE) != 0L) {
      tripDate = Date(arguments!!.getLong(Navigator.BundleKey.Trip.TRIP_DATE))
    }

    // Set here so it is already in place before onResume sends the first vehicle count request.
    vehiclesClient.setUserAgent("MVG Fahrinfo Android 6.1")

    // An empty link is treated like no link, so no plan is built and the PDF area is never set up.
    if(station?.link != null){
      if(station?.link?.isNotEmpty()!!){
        sourroundingsPlan = SourroundingsPlan(station?.link!!, context!!)
      }
    }

    // Only the orientation at creation time is checked; in landscape the window goes fullscreen
    // and, for AppCompat hosts, the action bar is hidden.
    if (activity!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
      // in landscape, show fullscreen and hide the action bar
      if(activity is AppCompatActivity){
        (activity as AppCompatActivity).supportActionBar!!.hide()
      }
    }


    // Created here instead of in onCreateView, because onCreateView and onResume both add tooltips
    // to it and expect it to exist already.
    tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)
    if(activity is BaseFragmentActivity){
      (activity as BaseFragmentActivity).setTourGuideSequenceHandler(tourGuideSequenceHandler!!)
    }

    EventTracker.trackScreen("trip_results_station_details")
  }

  // initialize the menu
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_station_overview, menu)
  }

// handle the menu item selected
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // show tour guide on selecting help
    if(item.itemId == R.id.action_help){
      // Starts or stops the tour guide sequence whose tooltips were registered for the visible
      // rows and the PDF view.
      tourGuideSequenceHandler!!.toggle()
      return true
    }

    return super.onOptionsItemSelected(item)
  }


  @Suppress("CAST_NEVER_SUCCEEDS")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val v = inflater.inflate(R.layout.trip_result_stationdetails_fragment, container, false)

    departuresView = v.findViewById(R.id.departures)
    departuresView!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(arg0: View) {
        if (station != null) {
          // Passes 0 as the second argument to the departure results screen.
          Navigator.showDepartureResults(station!!, 0, activity!! as Activity)


        }
      }
    })
    //only show button to navigate to departure list if this was wanted by the creator of the fragment.
    if(station != null && showDeparturesButton){
      departuresView!!.visibility = View.VISIBLE
    }

    stationMapView = v.findViewById(R.id.station_map)
    stationMapView!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(arg0: View) {
        if (station != null) {
          Navigator.showStationMap(null, null, station, null, activity!!as Activity)
        }
      }
    })
    bikeInfoView = v.findViewById(R.id.bike_info)
    bikeInfoView!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(arg0: View) {
        if (station != null) {
          Navigator.openMvgMore(station!!.latitude, station!!.longitude, activity!!)
        }
      }
    })
    carsharingInfoView = v.findViewById(R.id.carsharing_info)
    carsharingInfoView!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(arg0: View) {
        if (station != null) {
          Navigator.openMvgMore(station!!.latitude, station!!.longitude, activity!!)
        }
      }
    })


    // The zoom row's control holds an optional zoom notice icon (size 26) followed by an arrow
    // glyph (28f), right-aligned.
    val container = LinearLayout(activity)
    container!!.orientation = LinearLayout.HORIZONTAL
    container.gravity = Gravity.RIGHT
    if (showZoomNotice) {
      val zoom = ZoomNoticeView.createByIconSize(26, activity!!)
      container.addView(zoom)
    }

    val shape: String = Glyphicons.PFEIL_RECHTS
    val iconView: IconFontTextView? = IconFontTextView.createByGlyphicon(shape, 28f, activity!!)
    container!!.addView(iconView)
    zoomView = v.findViewById(R.id.station_zoom)
    zoomView!!.setControl(container)
    zoomView!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(arg0: View) {
        if (station != null) {
          // With no connection ids, the list becomes just this station's diva id, and that value
          // is kept in the field for later clicks.
          if(null == stationIdsBelongingToConnection || stationIdsBelongingToConnection?.isEmpty()!!){
            stationIdsBelongingToConnection = arrayOf(station!!.divaId)
          }
          Navigator.showZoomInfomationForStation(activity!!, station!!.divaId, stationIdsBelongingToConnection!!)

        }
      }
    })
    // The zoom row appears only when the station reports zoom data, whatever showZoomNotice says.
    if (station != null && station!!.hasZoomData()) {
      zoomView!!.visibility = View.VISIBLE
    }

    ticketsView = v.findViewById(R.id.ticket)
    ticketsView!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(arg0: View) {
        if (station != null) {
          Navigator.showTicketlist(station!!, tripDate, activity!!)
        }
      }
    })
    //only show if it is actually an MVV station
    if (station != null && checkIfServingLinesAreMVVLines()) {
      ticketsView!!.visibility = View.VISIBLE
    }

    tripView = v.findViewById(R.id.connection)
    tripView!!.setOnClickListener(object : View.OnClickListener {
      override fun onClick(arg0: View) {
        if (station != null) {
          Navigator.showTripSearch(station, null, false, false, false, activity!!)
        }
      }
    })
    if (station != null && showTripButton) {
      tripView!!.visibility = View.VISIBLE
    }

    // pdfView is assigned only inside this block, so later code that uses pdfView!! relies on a
    // plan existing.
    if (sourroundingsPlan != null) {
      if (SourroundingsPlan.pdfRenderingSupported()) {
        // The download runs only when PDF rendering is supported, but the view below is still set
        // up either way.
        SourroundingsPlanTask(false, this).execute(sourroundingsPlan!!)
      }
      pdfView = v.findViewById<View>(R.id.pdf_view) as GeoPdfView

      val uri = Uri.parse("http://pdf/" + station!!.link)
      pdfView!!.setPdf(uri)
      // The loaded branch runs only when the plan already has a media asset and the view reports
      // the PDF as loaded; otherwise nothing more is shown here.
      if(sourroundingsPlan!=null && sourroundingsPlan!!.hasMediaAsset()){
        if (pdfView!!.isLoaded) {
          pdfView!!.visibility = View.VISIBLE

          tourGuideSequenceHandler!!.addToolTip(pdfView!!,getString(R.string.tourguide_hint31), Overlay.Style.ROUNDED_RECTANGLE)

          registerForContextMenu(pdfView!!)
          prepareContextMenu()
          val ma = sourroundingsPlan!!.mediaAsset!!
          // The position marker is shown only when the asset has a bounding box and the user has
          // turned on plan positioning in the preferences.
          if (ma.hasBoundingBox && PreferencesRepository.isPlansPositioningActive(context!!)) {
            pdfView!!.geoLocationVisible(true)
            pdfView!!.setBoundingBox(ma.minLatitude!!, ma.maxLatitude!!, ma.minLongitude!!, ma.maxLongitude!!)
            // set "unknown" location
            if (getMyLocationManager() != null && getMyLocationManager()!!.lastKnownUserPositionExists()) {
              val lastKnownPosition = getMyLocationManager()!!.getLastKnownUserPosition(false)
              if (lastKnownPosition != null) {
                pdfView!!.updateMarkerPosition(lastKnownPosition.latitude, lastKnownPosition.longitude)
              }
            } else {
              // When no last known position exists, the marker gets the fixed coordinates 10.0,
              // 10.0.
              pdfView!!.updateMarkerPosition(10.0, 10.0)
            }
          }

          // Unlocks the requested orientation so that the plan can be rotated freely.
          activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
          if (activity!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the station rows are hidden, so the PDF takes the whole fullscreen
            // window.
            v.findViewById<View>(R.id.station_details).visibility = View.GONE
          }
        }
      }
    }





    return v
  }


  /**
   * A long press opens the context menu only while the PDF is ready and loaded and the fragment is
   * still attached. Each call replaces the view's touch listener, so calling it more than once
   * leaves a single detector active.
   */
  private fun prepareContextMenu() {
    // open the context menu on a long press on the pdf view
    val gestureDetector = GestureDetector(context,
      object : GestureDetector.SimpleOnGestureListener() {

        override fun onLongPress(e: MotionEvent) {
          if (pdfView!!.isReady && pdfView!!.isLoaded) {
            if (activity != null  && isAdded()) {
              activity!!.openContextMenu(pdfView)
            }
          }
        }
      })

    pdfView!!.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returns the detector's result, so touches it does not consume still reach the PDF view's
        // own handling.
        return gestureDetector.onTouchEvent(event)
      }
    })
  }

  override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
    if (activity != null) {
      val inflater = activity!!.menuInflater
      // Uses the activity's inflater, so the menu is only built while the fragment has an
      // activity.
      inflater.inflate(R.menu.menu_sourroundingsplans_context, menu)
    }
  }

  override fun onContextItemSelected(item: MenuItem): Boolean {
    val id = item.itemId

    // Delete unloads the PDF, hides the marker, marks the asset deleted and falls back to the
    // download preview so the plan can be fetched again.
    if (id == R.id.delete) {
      pdfView!!.unload()
      pdfView!!.geoLocationVisible(false)
      if(sourroundingsPlan!=null){
        sourroundingsPlan!!.setMediaAssetDeleted()
      }
      setPdfViewToPreview()
      return true
    }

    return false
  }

  override fun onResume() {
    super.onResume()
    if (station != null) setActionBarTitle(station!!.name)
    // The language configuration runs again on every resume.
    getApp()!!.configureLanguage(true)
    if (station != null) {
      // A new task is made on each resume, and it fills the bike and carsharing rows. The earlier
      // reference is dropped without being cancelled here.
      vehiclesCountTask = VehiclesCountTask(
        vehiclesClient,
        bikeInfoView!!,
        carsharingInfoView!!,
        activity!! as Activity,
        tourGuideSequenceHandler!!
      )
      vehiclesCountTask!!.execute(station!!)
    }
  }

  /**
   * Does nothing beyond the base class; running vehicle requests are cancelled only through
   * onBackPressed and beforeNavigate.
   */
  override fun onPause() {
    super.onPause()
  }

  override fun onBackPressed(): Boolean {
    // The request is cancelled before the back press passes on to the next handler.
    cancelPendingServerRequests()
    // return false, so the back press is not consumed here
    return false
  }


  /**
   * Called before this fragment navigates away, so that a running vehicle count does not update
   * rows that are no longer shown.
   */
  override fun beforeNavigate() {
    cancelPendingServerRequests()
  }

  /**
   * Only a task that is not yet cancelled is cancelled, and the activity's progress indicator is
   * then turned off.
   */
  private fun cancelPendingServerRequests() {
    if (vehiclesCountTask != null) {
      if (!vehiclesCountTask!!.isCancelled()) {
        vehiclesCountTask!!.cancel(true)
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
      }
    }
  }

  /**
   * With content, the downloaded PDF replaces the preview and gets the same marker setup as
   * onCreateView. The help tooltip is removed before the loaded-plan hint is added, so the view
   * never carries two. Without content, the preview is shown again only when the plan reports an
   * update.
   */
  fun notifySourroundingsPlanDownloaded(withContent: Boolean) {
    if (withContent) {
      pdfView!!.setDownloadRunning(false)
      if (sourroundingsPlan!!.mediaAsset != null) {
        val ma: MediaAsset? = sourroundingsPlan!!.mediaAsset
        pdfView!!.setPdf(ma!!.content!!)
        // Context menu registration needs an attached fragment, so a detached fragment only gets
        // its PDF content set.
        if (isAdded()) {
          prepareContextMenu()
          registerForContextMenu(pdfView!!)
        }
        if (ma.hasBoundingBox) {
          pdfView!!.geoLocationVisible(true)
          pdfView!!.setBoundingBox(ma.minLatitude!!, ma.maxLatitude!!, ma.minLongitude!!, ma.maxLongitude!!)
          // set "unknown" location
          if (getMyLocationManager() != null && getMyLocationManager()!!.lastKnownUserPositionExists()) {
            val lastKnownPosition = getMyLocationManager()!!.getLastKnownUserPosition(false)
            if (lastKnownPosition != null) {
              pdfView!!.updateMarkerPosition(lastKnownPosition.getLatitude(), lastKnownPosition.getLongitude())
            }
          } else {
            // The same fixed fallback position as onCreateView is used when no last known position
            // exists.
            pdfView!!.updateMarkerPosition(10.0, 10.0)
          }
        }
        if (activity != null) {
          // The activity may already be gone when this is called, so it is checked before the
          // orientation is unlocked.
          activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        }
        tourGuideSequenceHandler!!.removeToolTip(pdfView!!)
        tourGuideSequenceHandler!!.addToolTip(pdfView!!,getString(R.string.tourguide_hint31), Overlay.Style.ROUNDED_RECTANGLE)
      }
    } else {
      // When the download brought no content and the plan has no update, the view is left as it
      // is.
      if (sourroundingsPlan!!.hasUpdate()) {
        setPdfViewToPreview()
      }
    }
  }

  // check if there are servingLines and if they are MVV lines
  private fun checkIfServingLinesAreMVVLines(): Boolean {
    if (station == null) {
      return false
    }
    if (station!!.servingLines != null && !station!!.servingLines!!.isEmpty()) {
      val linesRepo = RepositoryProvider.getLinesRepo()
      for (serving in station!!.servingLines!!) {
        val l = linesRepo.getLine(serving.identifier!!)
        // The transport types are compared with ===, which checks identity rather than equals.
        if (l != null && l.transportType === serving.transportType) {
          return true
        }
      }
      return false
    }

    return (station!!.isBus || station!!.isSbahn || station!!.isTram || station!!.isUbahn)
  }

  // show preview with a button to download the map
  private fun setPdfViewToPreview() {
    // getString needs an attached fragment, so a detached fragment leaves the view unchanged.
    if (isAdded()) {
      pdfView!!.setPreview(R.drawable.map_preview, true)
      // The label shows the download size as fileSize divided by 1024, on its own line below the
      // load text.
      pdfView!!.setLoadButtonText(getString(R.string.sourroundings_plans_load) + "\n (" + sourroundingsPlan!!.mediaAssetAvailableForDownload!!.fileSize / 1024 + "kB)")
      pdfView!!.setDownloadButtonListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          pdfView!!.setDownloadRunning(true)
          // Passes true to the task for a user-started download, while onCreateView's automatic
          // start passes false.
          SourroundingsPlanTask(true, this@TripResultStationDetailsFragment).execute(sourroundingsPlan!!)
        }
      })
      pdfView!!.visibility = View.VISIBLE
      tourGuideSequenceHandler!!.removeToolTip(pdfView!!)
      // The previous tooltip is removed first, so the preview hint replaces the loaded-plan hint
      // and does not stack on it.
      tourGuideSequenceHandler!!.addToolTip(pdfView!!, getString(R.string.tourguide_hint30),Overlay.Style.ROUNDED_RECTANGLE)
    }
  }

  /**
   * Decided once from whether a plan exists: with a plan, high accuracy every 5 * 1000 = 5000 ms;
   * without one, no-power updates every 60 * 60 * 1000 = 3,600,000 ms.
   */
  override fun createLocationRequest(): LocationRequest {
    if (sourroundingsPlan != null) {
      // if we show sourroundings plans, we most likely show a map and need more accurate and timely location.
      return LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5 * 1000L)
    }
    // if we don't show maps, passive location updates with an interval of 1 h are enough
    return LocationRequest.create().setPriority(LocationRequest.PRIORITY_NO_POWER).setInterval(60 * 60 * 1000L)
  }

  /**
   * Each non-null fix moves the PDF marker. Fixes are ignored when no plan view exists, and the
   * marker's visibility is left as it is.
   */
  override fun onLocationChanged(newLocation: android.location.Location?) {
    if (newLocation == null) {
      return
    }
    if (pdfView != null) {
      pdfView!!.updateMarkerPosition(newLocation.getLatitude(), newLocation.getLongitude())
    }
  }
}
