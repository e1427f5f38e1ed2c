/*
 * Lets the user pick an icon for a saved place from the place types no saved place uses yet. Two
 * text actions return OWN_PHOTO instead, marked as either pick-photo or take-photo. Every choice
 * is returned with result code 132, and the screen then finishes. Take-photo first calls
 * requestCameraPermission: if that returns true, the result is sent at once; otherwise it is sent
 * from onRequestPermissionsResult when request 100 is granted. Language and night mode are applied
 * when the context attaches, in onCreate, and on configuration changes.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.helpers.ThemeHelper
import app.history.ServiceLocator2
import app.resourceids.R

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App

import myplaces.MyPlaceType

import ui.myplaces.MyPlaceTypeAdapter

class MyPlacesIconChooserActivity : AppCompatActivity() {

    /**
     * Recomputed from storage on each read. If two places share a type, the second remove finds
     * nothing and returns false.
     */
    private val selectableIconTypes: MutableList<MyPlaceType>
        get() {
            // All icon types except OWN_PHOTO and those already used by saved places
            val types = MyPlaceType.values().toMutableList()
            // The photo option is offered through the two text actions rather than as a list
            // entry.
            types.remove(MyPlaceType.OWN_PHOTO)
            for (place in ServiceLocator2.getMyPlaces().loadPlaces()) {
                types.remove(place.placeType)
            }
            return types
        }

    /**
     * Uses the same result code as the take-photo path, so the caller tells the two apart by the
     * photoAcquisitionType extra.
     */
    private fun returnPickPhotoResult(activity: MyPlacesIconChooserActivity, view: View?) {
        val intent = Intent()
        intent.putExtra("de.elnovel.mvgfahrinfo.myPlaces.myPlaceType", MyPlaceType.OWN_PHOTO)
        intent.putExtra(
                "de.elnovel.mvgfahrinfo.myPlaces.photoAcquisitionType",
                "de.elnovel.mvgfahrinfo.myPlaces.photoAcquisitionType.pickPhoto"
        )
        activity.setResult(132, intent)
        activity.finish()
    }

    private fun onTakePhotoClicked(activity: MyPlacesIconChooserActivity, view: View?) {
        // When this returns false, nothing is sent here, and the result then depends on
        // onRequestPermissionsResult.
        if (MyPlacesLocationSettingsActivity.requestCameraPermission(activity)) {
            activity.returnTakePhotoResult()
        }
    }

    private fun returnTakePhotoResult() {
        val intent = Intent()
        intent.putExtra("de.elnovel.mvgfahrinfo.myPlaces.myPlaceType", MyPlaceType.OWN_PHOTO)
        intent.putExtra(
                "de.elnovel.mvgfahrinfo.myPlaces.photoAcquisitionType",
                "de.elnovel.mvgfahrinfo.myPlaces.photoAcquisitionType.takePhoto"
        )
        setResult(132, intent)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(App.wrapWithLanguage(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Stores the new UI mode and reapplies night mode, so the theme follows a system
        // light/dark switch.
        ServiceLocator2.getRecents().setSystemUiMode(newConfig.uiMode)
        ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.applyLanguage(baseContext)

        setContentView(R.layout.activity_my_places_icon_chooser)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.tt_my_places_choose_my_places_icon)

        val iconsList: RecyclerView = findViewById(R.id.icon_list)
        iconsList.layoutManager = LinearLayoutManager(this)
        // The type list is built once here, so places saved while this screen is open do not
        // change it.
        iconsList.adapter = MyPlaceTypeAdapter(this, this, selectableIconTypes)
        iconsList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val activity = this
        findViewById<TextView>(R.id.pick_photo_text_view).setOnClickListener { view -> returnPickPhotoResult(activity, view) }
        findViewById<TextView>(R.id.take_photo_text_view).setOnClickListener { view -> onTakePhotoClicked(activity, view) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // A denial or an empty grant array leaves the chooser open with no result sent.
        if (requestCode == 100
                && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            returnTakePhotoResult()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
