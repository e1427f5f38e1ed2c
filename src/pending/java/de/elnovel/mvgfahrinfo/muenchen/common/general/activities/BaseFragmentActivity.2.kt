// Lines of BaseFragmentActivity.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/common/general/activities/)
// set aside until the classes they call compile; each block goes back where its note says, then this file is deleted.

// ---- back into: BaseFragmentActivity.onCreate, first statement after `val app = this.app` (with App.preloadFeatures, App.2.kt)
        app.preloadFeatures(this)

// ---- back into: BaseFragmentActivity.setProgressBarVisible, inside `if (isVisible) {`, after its comment; imports app.transport.TransportIcons, androidx.core.content.res.ResourcesCompat
                if (TransportIcons.getInstance().isActive(this)) {
                    // set transportsIcon image
                    val resId =
                        TransportIcons.getInstance().getIconResId(this)
                    val progressDrawable = ResourcesCompat.getDrawable(
                        progressbar.resources, resId, theme
                    )
                    progressbar.indeterminateDrawable = progressDrawable
                }

// ---- back into: MinuteRefreshTask.run, inside the launch block; import app.startup.IncidentsRefreshTask
                IncidentsRefreshTask(context = this@BaseFragmentActivity).refreshIncidents()

// ---- back into: HalfDayRefreshTask.run, inside the launch block; import app.startup.MessagesRefreshTask
                MessagesRefreshTask(context = this@BaseFragmentActivity).refreshMessages()

// ---- back into: startupCoroutine, after app.initialize(activity), as `if (it returned true)`: (with App.showStartup, App.2.kt)
//        app.showStartup(activity)
