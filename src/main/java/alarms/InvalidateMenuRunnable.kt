package alarms

/** Redraws an activity's options menu; see [app.ui.ActivityRunnable]. */
typealias InvalidateMenuRunnable = app.ui.ActivityRunnable
