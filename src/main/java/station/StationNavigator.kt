package station

/**
 * The third handler that DeepLinkRouter registers: links under the "ticket" prefix, which open
 * mobile ticketing (app.valvinor.TicketDeepLinkHandler).
 */
typealias StationNavigator = app.valvinor.TicketDeepLinkHandler
