// Lines of ValviNorActivity.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/valvinor/) set aside until app.valvinor.ActivityMobitickScope
// and StationPickerDialog (the ticketing module's host glue) are in the build; each goes back where its note says, then
// this file is deleted.

// ---- back into: ValviNorActivity member (first); imports app.valvinor.ActivityMobitickScope, app.valvinor.StationPickerDialog
    /**
     * Built lazily so the activity, its fragment manager and drawer are used only after onCreate
     * has begun; first access is in onCreate.
     */
    private val controller: ActivityMobitickScope by lazy {
        ActivityMobitickScope(
            activity = this,
            closeDrawer = { closeDrawer() },
            onLocateClicked = {
                val dialog = supportFragmentManager.findFragmentByTag(StationPickerDialog::class.simpleName)
                (dialog as StationPickerDialog?)?.setLocateItemVisible(true)
            },
            onShowStationPicker = { lat, lon, onSelectStation ->
                supportFragmentManager.beginTransaction()
                    .add(StationPickerDialog(lat, lon, onSelectStation), StationPickerDialog::class.simpleName)
                    .commit()
            },
            showAccountSection = true,
            getDrawerLayout = { drawerLayout }
        )
    }

// ---- back into: ValviNorActivity.onCreate, last statement
        controller.initialize()

// ---- back into: ValviNorActivity.onDestroy, last statement
        controller.stopLocationUpdates()

// ---- back into: ValviNorActivity.onPause, last statement (after its comment)
        controller.resetLocationUpdates()

// ---- back into: ValviNorActivity.onResume, last statement
        controller.updateLocationTracking()
