/*
 * Lets the user pick a place for a new home screen widget and then draws that widget once.
 * onCreate reads the widget id from the launching intent and fills a vertical list from
 * MyPlacesAdapter. A tap on an item builds the widget's RemoteViews and stores the place's rowId
 * under the widget id in AppPreferences, which later refreshes read. It then pushes the views and
 * returns RESULT_OK with the widget id.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity
import app.helpers.PendingIntentFlags
import app.helpers.ThemeHelper
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import app.myplaces.MyPlaceClickListener
import myplaces.MyPlaceEntity
import myplaces.MyPlaceType
import myplaces2.MyPlacesAdapter
import dialogs.AlertBuilder
import dialogs.DialogButton

class MyPlacesAppWidgetConfigurationActivity : AppCompatActivity(), MyPlaceClickListener {
  private lateinit var adapter: MyPlacesAdapter
  /**
   * Stays 0 when the intent has no extras, and 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so
   * onCreate then finishes.
   */
  private var appWidgetId = 0
  private var clickListener: MyPlaceClickListener? = null

  private fun onDialogDismissed(dialog: DialogInterface, which: Int) {
    finish()
  }

  /**
   * Resources looked up later, such as the title and dialog text in onCreate, resolve through the
   * context that App.wrapWithLanguage returns.
   */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(App.wrapWithLanguage(newBase))
  }

  override fun onBackPressed() {
    super.onBackPressed()
    finish()
  }

  /**
   * Runs only when the activity handles the change itself instead of being recreated, so the new
   * uiMode is passed on here by hand.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ServiceLocator2.getRecents().setSystemUiMode(newConfig.uiMode)
    ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitle(getString(R.string.myPlacesWidgetConfigurationTitle))
    setContentView(R.layout.my_places_widget_configuration)
    val recyclerView = this.findViewById<RecyclerView>(R.id.myPlacesWidgetConfigurationList)
    recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    this.adapter =
      MyPlacesAdapter(this, this)
    recyclerView.adapter = this.adapter
    val bundle = this.intent.extras
    if (bundle != null) appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) finish()
    // The dialog has only a neutral button, whose click finishes the activity through
    // onDialogDismissed without setting a result.
    if (this.adapter.itemCount == 0) {
      AlertBuilder(this).showDialog(
        getString(R.string.myPlacesWidgetNoPlacesMessage),
        DialogButton.neutral(
          getString(R.string.dialogConfirmButton),
          DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> onDialogDismissed(dialog, which) })
      )
    }
  }

  override fun onMyPlaceClicked(myPlace: MyPlaceEntity) {
    clickListener?.onMyPlaceClicked(myPlace)
    val context: Context = this
    val appWidgetManager = AppWidgetManager.getInstance(context)
    val views = RemoteViews(context.packageName, R.layout.my_places_app_widget)
    views.setTextViewText(R.id.myPlacesWidgetTitle, myPlace.displayName)
    val intent = Intent(this, StartupActivity::class.java)
    intent.putExtra("de.elnovel.mvgfahrinfo.muenchen.myPlaceId", myPlace.rowId)
    // The widget id as request code keeps one PendingIntent per widget, and FLAG_UPDATE_CURRENT
    // replaces its extras, so reconfiguring widget 7 points its tap at the newly chosen rowId.
    val pendingIntent = PendingIntent.getActivity(
      context,
      appWidgetId,
      intent,
      PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
    )
    views.setOnClickPendingIntent(R.id.myPlacesWidgetContainer, pendingIntent)
    val iconBitmap = myPlace.customIconBitmap
    // The stored photo is decoded only for OWN_PHOTO places that have bitmap data; every other
    // place shows its type's icon resource.
    if (myPlace.placeType === MyPlaceType.OWN_PHOTO && iconBitmap != null) {
      views.setImageViewBitmap(
        R.id.myPlacesWidgetIcon,
        MyPlacesLocationSettingsActivity.decodeBitmap(
          iconBitmap
        )
      )
    } else {
      views.setImageViewResource(R.id.myPlacesWidgetIcon, myPlace.placeType.iconResourceId)
    }
    // rowId must be non-null here, or the !! throws before the widget is updated or a result is
    // set.
    AppPreferences.setMyPlaceWidgetContent(context, appWidgetId, myPlace.rowId!!)
    appWidgetManager.updateAppWidget(appWidgetId, views)
    val resultValue = Intent()
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    setResult(Activity.RESULT_OK, resultValue)
    finish()
  }
}
