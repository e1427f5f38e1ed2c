package de.elnovel.mobitick.api

/**
 * What the host hands to ValviNor.configureActivityScope: the handlers that need an activity.
 */
interface MobitickIntegratorActivityScope :
    MobitickGooglePayHandler,
    MobitickNavigationHandler,
    MobitickEmailHandler,
    MobitickSystemHandler,
    MobitickPermissionHandler,
    MobitickEventHandler,
    MobitickGpsHandler,
    MobitickOnboardingHandler,
    MobitickScreenshotHandler,
    MobitickNavigationDrawerHandler
