/*
 * Runs the widget flow end to end. A place is saved and a widget is created through Robolectric's
 * AppWidgetManager shadow. The configuration activity is launched for that widget id and its first
 * row is tapped. The widget's views are then read back and its container is clicked, which starts
 * StartupActivity. The test polls until a trip intent appears and checks its destination.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlacesDatabase
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import myplaces.MyPlaceEntity
import myplaces.MyPlaceType
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The my places widget: placed, configured with a place, and its tap opens the trip search to it. */
@RunWith(RobolectricTestRunner::class)
class MyPlacesAppWidgetConfigurationActivityTest {
    @get:Rule val backend = TransitServerRule()

    init {
        // The my places database and repository live as long as the process, which Robolectric keeps
        // across tests: start them on this test's application.
        MyPlacesDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The field names must match the declared fields, or getDeclaredField throws and every
        // test in this class fails while it is being constructed.
        ServiceLocator2::class.java.getDeclaredField("myPlacesRepository").apply { isAccessible = true }.set(ServiceLocator2, null)
    }

    @Test
    fun configuredWidgetOpensTheTripToItsPlace() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val work = MyPlaceEntity().apply {
            placeType = MyPlaceType.WORK
            displayName = "Büro"
            updateFromLocation(Location().apply {
                id = "de:09162:2"; name = "Marienplatz"; place = "München"
                locationType = Location.LocationType.STATION; latitude = 48.137; longitude = 11.575
            })
        }
        // Saved before the configuration activity starts, so this place is the first row of its
        // list.
        ServiceLocator2.getMyPlaces().save(work)

        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // Binds a widget of this provider with the given layout and returns the new widget's id.
        val widgetId = widgets.createWidget(MyPlacesAppWidgetProvider::class.java, R.layout.my_places_app_widget)
        val configuration = Robolectric.buildActivity(MyPlacesAppWidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        configuration.findViewById<RecyclerView>(R.id.myPlacesWidgetConfigurationList)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // RESULT_OK is what reports the configuration as done to the widget host.
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).resultCode)
        val widget = widgets.getViewFor(widgetId)
        // The title shows the place's displayName, not the name of its location.
        assertEquals("Büro", widget.findViewById<TextView>(R.id.myPlacesWidgetTitle).text.toString())

        // The click fires the widget's pending intent. Robolectric records the activity it starts
        // on the application.
        widget.findViewById<android.view.View>(R.id.myPlacesWidgetContainer).performClick()
        val tap = shadowOf(context).nextStartedActivity
        // StartupActivity receives the widget's intent just as a real tap would deliver it.
        val startup = Robolectric.buildActivity(StartupActivity::class.java, tap).setup().get()
        var trip: Intent? = null
        // The trip may be started only after posted or background work, from either the activity
        // or the application. So this polls both, up to 50 rounds of 100 ms, running the main
        // looper each round.
        for (i in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            trip = shadowOf(startup).nextStartedActivity ?: shadowOf(context).nextStartedActivity
            if (trip != null) break
            Thread.sleep(100)
        }
        assertEquals(TripActivity::class.java.name, trip!!.component!!.className)
        // The destination arrives as a Parcelable Location under locationToKey in the nested
        // extras bundle.
        val to = trip.getBundleExtra(GeneralExtras.extrasKey)!!.getParcelable<Location>(GeneralExtras.TripExtras.locationToKey)!!
        assertEquals("de:09162:2", to.id)
        assertEquals("Marienplatz", to.name)
    }
}
