package de.elnovel.mobitick.api

/**
 * What the host hands to ValviNor.configureAppScope: the handlers that live as long as the
 * application. Further handlers are looked up by type on this scope and the activity scope.
 */
interface MobitickIntegratorAppScope :
    MobitickTrackingHandler,
    MobitickCrashlyticsHandler,
    MobitickMessagingHandler,
    MobitickMoticsHandler,
    MobitickAuthorityHandler,
    MobitickBroadcastHandler,
    MobitickInfoHandler
