// Lines of StartupActivity.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/common/general/activities/) set aside until
// de.elnovel.mobitick.widgets (popWidgetNavigationUseCase, the ticketing module's widget) is in the build; each goes back
// where its note says, then this file is deleted.

// ---- back into: StartupActivity member (after applyDisplayMode); import de.elnovel.mobitick.widgets.popWidgetNavigationUseCase
    private fun handleWidgetIntent(intent: Intent): Boolean {
        val widgetExtra = intent.popWidgetNavigationUseCase()
        // True means the widget target has been opened and startup must stop here.
        return if (widgetExtra != null) {
            ScreenNavigator.openMobileTicketingUseCase(this, widgetExtra, true)
            true
        } else {
            false
        }
    }

// ---- back into: StartupActivity.onResume, after `val intent = intent`
        if (intent != null) {
            val isWidget = handleWidgetIntent(intent)
            if (isWidget) {
                return
            }
        }
