/*
 * Turns app actions, purchase outcomes and errors into analytics calls on Tracking, mostly through
 * event(category, action, name, value) with fixed category and action strings. Screens are
 * reported through tracking(), either once when a composable enters composition or directly from
 * ordinary code. Purchase-start helpers emit several events in a fixed order: the product or cart
 * event, a secure_buy_mode event, then purchasePath. eventNutzungFehlgeschlagen sorts a failure
 * into one of three "Nutzung" categories by error type and by whether ticket UUIDs exist. When
 * UUIDs are given, it may also emit an ERROR audit event tied to those tickets.
 */
package de.elnovel.mobitick.anayltics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.elnovel.mobitick.api.MobitickMoticsResult
import de.elnovel.mobitick.api.MobitickMoticsResultCode
import de.elnovel.mobitick.common.isConnectivityException
import de.elnovel.mobitick.common.toTrackingErrorCode
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.AdditionalEventPurchasePathTypeDto
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.usecase.cart.AddToCartError
import de.elnovel.mobitick.usecase.cart.BuyCartError
import de.elnovel.mobitick.usecase.cart.SyncCartError

@Composable
fun TrackScreen(screen: Tracking.Screen) {
    // The key Unit never changes, so the screen is tracked once each time this enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        tracking().screen(screen)
    }
}

/**
 * Plain variant for code outside composition; it tracks on every call.
 */
fun trackScreen(screen: Tracking.Screen) {
    tracking().screen(screen)
}

fun Tracking.eventProduct(productKey: String) {
    event("product", "loaded", productKey)
}

fun Tracking.eventProductAddToCart(productKey: String) {
    event("product", "add_to_cart", productKey)
}

/**
 * productKey may be null and is passed on as the event name; a non-null defasId selects the JBT
 * purchase path, otherwise DIRECT.
 */
fun Tracking.eventProductDirectBuyStart(productKey: String?, secureBuyEnabled: Boolean, defasId: String? = null) {
    event("product", "direct_buy_start", productKey)
    eventSecureBuyModeDirectBuyStart(secureBuyEnabled)
    purchasePath(if (defasId != null) AdditionalEventPurchasePathTypeDto.JBT else AdditionalEventPurchasePathTypeDto.DIRECT)
}

fun Tracking.eventCartBuyStarted(secureBuyEnabled: Boolean) {
    event("cart", "buy_started")
    eventSecureBuyModeBuyStarted(secureBuyEnabled)
    // Cart purchases always report the CART path, whatever the secure buy setting.
    purchasePath(AdditionalEventPurchasePathTypeDto.CART)
}

fun Tracking.eventCartBuyFailed() {
    event("cart", "buy_failed")
}

fun Tracking.eventProductCalc(productKey: String) {
    event("product", "calc", productKey)
}

fun Tracking.eventProductTermsOfCarriage(productKey: String) {
    event("product", "terms_of_carriage", productKey)
}

fun Tracking.eventSeasonTicketZonesActivation(isOn: Boolean) {
    event("zonespreset", if (isOn) "active" else "inactive")
}

fun Tracking.eventSeasonTicketZones(zones: String) {
    event("zonespreset", "selection", zones)
}

fun Tracking.eventPaymentMethodOpen() {
    event("payment_method", "open_payment_method")
}

fun Tracking.eventPaymentMethodPaymentClose() {
    event("payment_method", "close_payment_method")
}

fun Tracking.eventPaymentMethodRegister() {
    event("payment_method", "register")
}

fun Tracking.eventPaymentMethodLogin() {
    event("payment_method", "login")
}

fun Tracking.eventPaymentMethodSelect() {
    event("payment_method", "select_payment")
}

fun Tracking.eventPaymentMethodPayment() {
    event("payment_method", "payment")
}

fun Tracking.eventAgbDialog() {
    event("agb", "agb_dialog")
}

fun Tracking.eventAgbOpenHandyticket() {
    event("agb", "agb_open_handyticket")
}

fun Tracking.eventAgbOpenTermsOfCarriage() {
    event("agb", "agb_open_terms_of_carriage")
}

fun Tracking.eventAgbOpenPrivacy() {
    event("agb", "agb_open_privacy")
}

fun Tracking.eventTourShow() {
    event("tour", "show")
}

fun Tracking.eventMoticsSignError(result: String?) {
    // A null result is reported as "unknown", so the event name is never null; the two functions
    // below do the same.
    event("motics", "error_sign", result ?: "unknown")
}

fun Tracking.eventMoticsClientIdError(result: String?) {
    event("motics", "error_clientid", result ?: "unknown")
}

fun Tracking.eventMoticsInitError(result: String?) {
    event("motics", "error_init", result ?: "unknown")
}

fun Tracking.eventMotics(result: MobitickMoticsResult) {
    // CERTIFICATE_AVAILABLE is not reported. Any other code becomes the action, with a name
    // joining the lowercased result name and the error code, e.g. SOME_RESULT with code 7 gives
    // "some_result 7".
    if (result.resultCode != MobitickMoticsResultCode.CERTIFICATE_AVAILABLE) {
        event("motics", result.resultCode.trackingCode, "${result.result.name.lowercase()} ${result.errorCode}")
    }
}

fun Tracking.eventCooldownError(timeoutInSeconds: Long) {
    // The cooldown length in seconds goes into the numeric value field as a Float, not into the
    // name.
    event("Nutzung fehlgeschlagen ohne Ticket", "RETRY_LIMIT_EXEEDED_ERROR", value = timeoutInSeconds.toFloat())
}

fun Tracking.eventBiometricError(errorCode: Int) {
    // The code is built into the action text, e.g. errorCode 7 gives action "errorcode_7".
    event("Fehler Biometrie Authentifizierung", "errorcode_${errorCode}")
}

fun Tracking.eventLoginSuspension() {
    event("login-logout", "LOGIN_SUSPENSION")
}

fun Tracking.eventKeystoreError() {
    event("login-logout", "KEYSTORE_ERROR")
}

fun Tracking.eventSecurityException() {
    event("login-logout", "SECURITY_EXCEPTION")
}

fun Tracking.eventLoggedin(wasAlreadyLoggedin: Boolean) {
    event("login-logout", if (wasAlreadyLoggedin) "RECURRING_LOGIN" else "FIRST_TIME_LOGIN")
}

fun Tracking.eventExternalLink(url: String) {
    event("link", "external", url)
}

fun Tracking.eventContactReason(id: String) {
    event("contact_reason", "selection_reason", id)
}

fun Tracking.eventReceiptRequest() {
    event("receipt", "requested")
}

fun Tracking.eventReceiptFailed() {
    event("receipt", "failed")
}

fun Tracking.eventReceiptSuccess() {
    event("receipt", "success")
}

fun Tracking.eventMLoginProfil() {
    event("mlogin", "profile")
}

fun Tracking.eventMLoginPayment() {
    event("mlogin", "payment")
}

fun Tracking.eventSuggestionsTermsOfCarriage(productKey: String) {
    event("proposals", "terms_of_carriage", productKey)
}

fun Tracking.eventProductStationNearbySelected(stationName: String) {
    event("product", "station_nearby_selected", stationName)
}

fun Tracking.eventSecureBuyModeDirectBuyStart(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("direct_buy_start", secureBuyEnabled)
}

fun Tracking.eventSecureBuyModeDirectBuyCanceled(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("direct_buy_canceled", secureBuyEnabled)
}

fun Tracking.eventSecureBuyModeDirectBuySuccess(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("direct_buy_success", secureBuyEnabled)
}

fun Tracking.eventSecureBuyModeDirectBuyFailed(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("direct_buy_failed", secureBuyEnabled)
}

fun Tracking.eventSecureBuyModeBuyStarted(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("buy_started", secureBuyEnabled)
}

fun Tracking.eventSecureBuyModeBuyCanceled(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("buy_canceled", secureBuyEnabled)
}

fun Tracking.eventSecureBuyModeBuySuccess(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("buy_success", secureBuyEnabled)
}

fun Tracking.eventSecureBuyModeBuyFailed(secureBuyEnabled: Boolean) {
    eventSecureBuyMode("cart_buy_failed", secureBuyEnabled)
}

private fun Tracking.eventSecureBuyMode(action: String, secureBuyEnabled: Boolean) {
    // All secure buy events share one category; the name records the confirmation mode:
    // "Smartphone" when enabled, else "Bestätigungsdialog".
    event("secure_buy_mode", action, if (secureBuyEnabled) "Smartphone" else "Bestätigungsdialog")
}

/**
 * Returns the receiver via apply so calls can be chained; the optional cart amount goes into the
 * value field.
 */
fun Tracking.eventNutzungErfolgreich(
    productKey: String?,
    type: Tracking.NutzungErfolgreichType,
    tickets: List<Ticket>,
    cart: Float? = null,
) = apply {
    event(
        category = "Nutzung erfolgreich",
        action = when (type) {
            Tracking.NutzungErfolgreichType.DIRECT_BUY_TRIP_SEARCH -> "direct_buy_success_from_trip_search"
            Tracking.NutzungErfolgreichType.CART -> "buy_success"
            Tracking.NutzungErfolgreichType.DIRECT_BUY -> "direct_buy_success_direct_sale"
        },
        name = productKey,
        value = cart,
    )
    // Runs after the event, linking the given tickets through associateWithTickets.
    associateWithTickets(tickets)
}

/**
 * The action is the error code derived from the throwable, so different abort reasons show up as
 * different actions.
 */
fun Tracking.eventNutzungAbgebrochen(productKey: String?, throwable: Throwable) = apply {
    event(
        category = "Nutzung abgebrochen",
        action = throwable.toTrackingErrorCode(),
        name = productKey,
    )
}

fun Tracking.eventNutzungFehlgeschlagenMitTicket(
    productKey: String?,
    type: Tracking.NutzungFehlgeschlagenMitTicketType? = null,
    throwable: Throwable? = null,
) = apply {
    event(
        category = "Nutzung fehlgeschlagen mit Ticket",
        action = type?.name ?: throwable?.toTrackingErrorCode() ?: "UNKNOWN",
        name = productKey,
    )
}

fun Tracking.eventNutzungFehlgeschlagenOhneTicket(
    productKey: String?,
    throwable: Throwable,
) = apply {
    event(
        category = "Nutzung fehlgeschlagen ohne Ticket",
        action = throwable.toTrackingErrorCode(),
        name = productKey,
    )
}

/**
 * Branches are checked in order and the first match wins, so moving one changes the category for
 * errors that match several conditions.
 */
fun Tracking.eventNutzungFehlgeschlagen(
    productKey: String?,
    throwable: Throwable,
    ticketUuids: List<String>? = null,
) {
    // Stored once because both the category choice and the audit step below need it.
    val isSyncTicketsError = throwable is SyncCartError
    when {
        isSyncTicketsError -> eventNutzungFehlgeschlagenMitTicket(
            productKey = productKey,
            type = Tracking.NutzungFehlgeschlagenMitTicketType.SYNC_TICKETS_ERROR,
            throwable = throwable,
        )

        throwable is AddToCartError -> eventNutzungFehlgeschlagenOhneTicket(
            productKey = productKey,
            throwable = throwable.cause!!,
        )

        // Must stay before the general BuyCartError branch: a RestError cause counts as an abort,
        // while any other BuyCartError counts as failed with ticket.
        throwable is BuyCartError && throwable.cause is RestError -> eventNutzungAbgebrochen(
            productKey = productKey,
            throwable = throwable.cause!!,
        )

        // No type is given, so the action is the cause's code, or "UNKNOWN" if the cause is null.
        throwable is BuyCartError -> eventNutzungFehlgeschlagenMitTicket(
            productKey = productKey,
            throwable = throwable.cause,
        )

        // Needs at least one ticket UUID. The NETWORK_ERROR type wins over the passed cause, so
        // the action is always "NETWORK_ERROR".
        ticketUuids.isNullOrEmpty().not() && throwable.isConnectivityException() -> {
            eventNutzungFehlgeschlagenMitTicket(
                productKey = productKey,
                type = Tracking.NutzungFehlgeschlagenMitTicketType.NETWORK_ERROR,
                throwable = throwable.cause,
            )
        }

        // Reached only when the branch above did not match, so a security RestError with tickets
        // and a connectivity failure is still reported as a network error.
        throwable is RestError && throwable.type == ErrorType.SECURITY_ERROR -> eventNutzungFehlgeschlagenOhneTicket(
            productKey = productKey,
            throwable = throwable,
        )

        // Any remaining failure with ticket UUIDs counts as failed with ticket, type UNKNOWN.
        ticketUuids.isNullOrEmpty().not() -> {
            eventNutzungFehlgeschlagenMitTicket(
                productKey = productKey,
                type = Tracking.NutzungFehlgeschlagenMitTicketType.UNKNOWN,
                throwable = throwable.cause,
            )
        }

        else -> eventNutzungFehlgeschlagenOhneTicket(
            productKey = productKey,
            throwable = throwable,
        )
    }

    // Audit runs whenever ticketUuids is non-null, even when the list is empty. The first match
    // sets the error name: sync error, RestError code, network, then the cause's code. A throwable
    // matching none of these, with no cause, gives null and no audit event.
    ticketUuids?.also {
        when {
            isSyncTicketsError -> "SYNC_TICKETS_ERROR"
            throwable is RestError -> throwable.toTrackingErrorCode()
            throwable.isConnectivityException() -> "NETWORK_ERROR"
            throwable.cause != null -> throwable.cause!!.toTrackingErrorCode()
            else -> null
        }?.let { errorName ->
            auditEvent(
                type = AdditionalEventTypeDto.ERROR,
                value = errorName,
            )
            // Here the audit is linked through the UUID strings, unlike eventNutzungErfolgreich,
            // which passes Ticket objects.
            associateWithTickets(it)
        }
    }
}
