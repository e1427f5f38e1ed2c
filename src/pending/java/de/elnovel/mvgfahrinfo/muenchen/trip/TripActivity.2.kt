// Lines of TripActivity.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/trip/) set aside until app.valvinor.ActivityMobitickScope
// (the ticketing module's host glue) is in the build; each goes back where its note says, then this file is deleted.

// ---- back into: TripActivity member (first); import app.valvinor.ActivityMobitickScope
    private val controller: ActivityMobitickScope by lazy {
        // The drawer layout is passed as a lambda, so it is read when the controller needs it, not
        // when the controller is built.
        ActivityMobitickScope(this) { drawerLayout }
    }

// ---- back into: TripActivity.onCreate, last statement
        controller.initialize()

// ---- back into: TripActivity.onDestroy, last statement
        controller.stopLocationUpdates()

// ---- back into: TripActivity.onPause, last statement
        controller.resetLocationUpdates()

// ---- back into: TripActivity.onResume, last statement
        controller.startLocationUpdates()
