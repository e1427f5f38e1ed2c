/*
 * Redraws place widgets from the place id that each widget stored in AppPreferences. onUpdate, and
 * any broadcast without an action that carries a widget id, go through refreshWidget.
 * refreshWidget looks the place up by id on an IO coroutine. It then draws the place's name, icon
 * and launch intent, or, when nothing is found, a placeholder plus a toast. Widgets with no stored
 * id keep their current views, and onDeleted drops the stored ids of removed widgets.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.Toast
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity
import app.helpers.PendingIntentFlags
import app.helpers.ToastFactory
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import myplaces.MyPlaceEntity
import myplaces.MyPlaceType
import timber.log.Timber

class MyPlacesAppWidgetProvider : AppWidgetProvider() {
  /**
   * Draws the not-found state: fixed text and icon, with a tap opening StartupActivity without any
   * place id extra.
   */
  private fun showPlaceholder(
    context: Context,
    appWidgetId: Int,
    appWidgetManager: AppWidgetManager
  ) {
    val pendingIntent =
      PendingIntent.getActivity(
        context,
        appWidgetId,
        Intent(context, StartupActivity::class.java),
        PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
      )
    val views = RemoteViews(context.packageName, R.layout.my_places_app_widget)
    views.setOnClickPendingIntent(R.id.myPlacesWidgetContainer, pendingIntent)
    views.setTextViewText(R.id.myPlacesWidgetTitle, context.getString(R.string.myPlacesWidgetPlaceholderText))
    views.setImageViewResource(R.id.myPlacesWidgetIcon, R.drawable.placeholderIcon)
    appWidgetManager.updateAppWidget(appWidgetId, views)
  }

  /**
   * Builds the same views that the configuration activity builds after a pick, so a refreshed
   * widget matches a newly configured one.
   */
  private fun showPlace(
    myPlace: MyPlaceEntity,
    context: Context,
    appWidgetId: Int,
    appWidgetManager: AppWidgetManager
  ) {
    val intent = Intent(context, StartupActivity::class.java)
    intent.putExtra("de.elnovel.mvgfahrinfo.muenchen.myPlaceId", myPlace.rowId)
    val pendingIntent = PendingIntent.getActivity(
      context,
      appWidgetId,
      intent,
      PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
    )
    val views = RemoteViews(context.packageName, R.layout.my_places_app_widget)
    views.setOnClickPendingIntent(R.id.myPlacesWidgetContainer, pendingIntent)
    views.setTextViewText(R.id.myPlacesWidgetTitle, myPlace.displayName)
    val iconBitmap = myPlace.customIconBitmap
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
    appWidgetManager.updateAppWidget(appWidgetId, views)
  }

  private fun refreshWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
  ) {
    val myPlaceId = AppPreferences.getMyPlaceWidgetContent(context, appWidgetId)
    // -1 means no place has been stored for this widget
    if (myPlaceId != -1L) {
      // The lookup runs on the IO dispatcher in a scope created for this refresh, so onReceive and
      // onUpdate return before the widget is redrawn.
      CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
        val myPlace =
          ServiceLocator2.getMyPlaces().findById(myPlaceId)
        when {
          myPlace == null -> {
            showPlaceholder(context, appWidgetId, appWidgetManager)
            // Switches to the main dispatcher because a toast needs a thread with a Looper, which
            // IO threads lack.
            withContext(Dispatchers.Main) {
              ToastFactory.makeToast(
                context,
                context.resources.getString(R.string.myPlacesWidgetPlaceNotFoundMessage),
                Toast.LENGTH_LONG
              ).show()
            }
          }
          else -> {
            showPlace(
              myPlace,
              context,
              appWidgetId,
              appWidgetManager
            )
          }
        }
      }
    }
  }

  /**
   * Removes each deleted widget's stored place id, so a later refresh for that id finds nothing
   * stored. A null context or a null array skips the cleanup.
   */
  override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
    super.onDeleted(context, appWidgetIds)
    if (context != null && appWidgetIds != null) {
      for (id in appWidgetIds) {
        AppPreferences.clearMyPlaceWidgetContent(context, id)
      }
    }
  }

  override fun onReceive(context: Context, intent: Intent) {
    // Broadcasts without an action are handled here. An intent whose EXTRA_APPWIDGET_ID is 12
    // refreshes widget 12, while one without the extra reads -1 and is ignored. Intents with an
    // action go to AppWidgetProvider, which dispatches them to onUpdate and onDeleted.
    if (intent.action == null) {
      val appWidgetId =
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
      Timber.d("MyPlacesAppWidgetProvider: onReceive() $appWidgetId")
      if (appWidgetId != -1) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        refreshWidget(context, appWidgetManager, appWidgetId)
      }
    } else {
      super.onReceive(context, intent)
    }
  }

  override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
    // Each id is refreshed on its own; an id with no stored place is skipped and keeps its current
    // views.
    for (appWidgetId in appWidgetIds) {
      Timber.d("MyPlacesAppWidgetProvider: onUpdate() $appWidgetId")
      refreshWidget(context, appWidgetManager, appWidgetId)
    }
  }

  companion object
}
