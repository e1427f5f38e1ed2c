/*
 * Maps backend operations one-to-one onto HTTP calls through RestClient, building each URL from
 * the environment's base URL, the API_VERSION path segment and an endpoint path. Two calling
 * styles sit side by side: suspend functions that return the decoded body directly, and methods
 * that return RxJava Observable or Single values from RestClient's reactive variants. Some suspend
 * calls switch to Dispatchers.IO and others leave threading to RestClient. The class keeps no
 * state of its own beyond its two constructor dependencies, so calls may be made in any order.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.model.DefasProductSearch
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.format.DateTimeFormatter

class BackendService(
    private val environment: MobitickEnvironment,
    private val restClient: RestClient,
) {
    /**
     * A getter rather than a stored value, so every request re-reads environment.url and follows a
     * change of environment without rebuilding this service.
     */
    private val baseUrl: String get() = environment.url

    /**
     * The platform is always sent as the literal "ANDROID", and the host app goes in as its name
     * property, not as the object itself.
     */
    suspend fun info(
        version: String,
        hostApp: HostAppDto,
        hostAppVersion: String,
        activeTickets: List<String>
    ): InfoDto = restClient.post(
        url = "$baseUrl/$API_VERSION/info",
        body = InfoRequest(version, hostApp.name, hostAppVersion, "ANDROID", activeTickets)
    )

    suspend fun productCategories(): ProductBundleDto =
        restClient.get("$baseUrl/$API_VERSION/product/categories")

    suspend fun getFavorites(): List<FavoriteDto> =
        restClient.get("$baseUrl/$API_VERSION/favorite/all")

    /**
     * The numeric id travels as a query parameter, so it is converted to its decimal string first,
     * e.g. 42 becomes "42".
     */
    suspend fun getFavoriteProductConfig(id: Long): ProductDefaultConfigDto =
        restClient.get(
            "$baseUrl/$API_VERSION/favorite/toDefaultConfig",
            mapOf("id" to id.toString())
        )

    /**
     * Both type arguments are given because the Unit result cannot be inferred from the
     * expression; the response body is discarded.
     */
    suspend fun eventAdd(eventsToAdd: AdditionalTicketEventsDto) {
        restClient.post<AdditionalTicketEventsDto, Unit>("$baseUrl/$API_VERSION/event/add", body = eventsToAdd)
    }

    suspend fun ticketActive(): TicketActiveResponse =
        restClient.get("$baseUrl/$API_VERSION/ticket/activeWithRevoke")

    /**
     * Returns the raw PDF bytes as loaded by loadByteArray, which runs on the IO dispatcher.
     */
    suspend fun planPdf(id: String): ByteArray = withContext(Dispatchers.IO) {
        restClient.loadByteArray("$baseUrl/$API_VERSION/station/plan/$id/pdf")
    }

    /**
     * Only builds a URL string and sends no request; the version segment is the literal "/v7"
     * rather than API_VERSION, so changing the constant does not change this URL.
     */
    fun planThumbnailUrl(id: String) = baseUrl + "/v7/station/plan/" + id + "/thumbnail"

    suspend fun plans() = withContext(Dispatchers.IO) {
        restClient.get<List<PlanDto>>("$baseUrl/$API_VERSION/station/plan")
    }

    /**
     * All three inputs are optional and are passed through as nullable map values, without the
     * null filtering that getDefasTickets applies.
     */
    suspend fun stationSearch(q: String?, latitude: Double?, longitude: Double?) =
        restClient.get<List<StationDto>>(
            "$baseUrl/$API_VERSION/station/search",
            mapOf("q" to q, "latitude" to latitude?.toString(), "longitude" to longitude?.toString())
        )

    suspend fun registerDevice(registerDto: DeviceRegisterRequest) =
        restClient.post<DeviceRegisterRequest, DeviceRegisteredResponse>(
            "$baseUrl/$API_VERSION/push/register",
            body = registerDto
        )

    /**
     * Posts without a body; Any only fills the body type parameter.
     */
    suspend fun unregisterDevice() =
        restClient.post<Any, DeviceUnRegisterResponse>("$baseUrl/$API_VERSION/push/unregisterUser")

    suspend fun validateSession() =
        restClient.get<ValidateResponse>("$baseUrl/$API_VERSION/session")

    /**
     * Sends a DELETE that carries the id in a FavoriteIdDto body rather than in the path. The
     * result is whatever exchange yields, which getAbo shows can be null.
     */
    suspend fun deleteFavorite(id: Long) = restClient.exchange<List<FavoriteDto>>(
        HttpRequest.delete("$baseUrl/$API_VERSION/favorite/delete", FavoriteIdDto(id))
    )

    /**
     * The result type is non-null even though exchange can return null, because of the fallback
     * below.
     */
    suspend fun getAbo(): AboDto {
        val request = HttpRequest.get("$baseUrl/$API_VERSION/abo")
        val response = withContext(Dispatchers.IO) {
            restClient.exchange<AboDto>(request)
        }
        // An empty response means the user has no subscription
        return response ?: AboDto.none()
    }

    /**
     * The receipt is requested by email on the server side; the response body is ignored and only
     * failure is signalled.
     */
    suspend fun requestReceipt(ticketUuid: String) {
        restClient.post<Unit, Any>("$baseUrl/$API_VERSION/ticket/$ticketUuid/receipt/email")
    }

    suspend fun saveSettings(settingsDto: SettingsDto) {
        restClient.post<SettingsDto, Any>("$baseUrl/$API_VERSION/settings", body = settingsDto)
    }

    suspend fun getSettings() =
        restClient.get<SettingsDto>("$baseUrl/$API_VERSION/settings")

    /**
     * Same endpoint as historyItem, but suspending on the IO dispatcher instead of returning an
     * Observable.
     */
    suspend fun historyItemDetail(uuid: String) = withContext(Dispatchers.IO) {
        restClient.get<UsersTicketDto>("$baseUrl/$API_VERSION/ticket/history/item/$uuid")
    }

    /**
     * Fetches the history without a page segment, unlike history(page).
     */
    suspend fun historyItems() = withContext(Dispatchers.IO) {
        restClient.get<List<UsersTicketDto>>("$baseUrl/$API_VERSION/ticket/history")
    }

    /**
     * hostAppDto is interpolated into the path through its string form, while info sends
     * hostApp.name in the body.
     */
    suspend fun loginMLogin(authcode: String, verificationCode: String, hostAppDto: HostAppDto) =
        restClient.post<AppMLoginRequest, AppMLoginResponse>(
            "${baseUrl}/${API_VERSION}/app/mlogin/login/${hostAppDto}",
            body = AppMLoginRequest(authcode, verificationCode)
        )

    /**
     * Trades the access token obtained from the mlogin step for an app session response.
     */
    suspend fun loginMobitick(accessToken: String, hostAppDto: HostAppDto) =
        restClient.post<AppMLoginDataRequest, AppSessionResponse>(
            "${baseUrl}/${API_VERSION}/app/mlogin/mobilityticketingsession/${hostAppDto}",
            body = AppMLoginDataRequest(accessToken)
        )

    /**
     * Confirms several revoked tickets in one request by sending all UUIDs in a single
     * TicketRevokeRequest.
     */
    suspend fun revokeConfirm(uuids: List<String>) {
        restClient.post<TicketRevokeRequest, Any>("$baseUrl/$API_VERSION/ticket/revoke/confirm", body = TicketRevokeRequest(uuids))
    }

    /**
     * Every parameter is required here, and each is stringified for the query, e.g. latitude 48.1,
     * longitude 11.5, limit 10 give "48.1", "11.5" and "10".
     */
    suspend fun stationNearby(latitude: Double, longitude: Double, limit: Int) =
        restClient.get<List<StationDto>>(
            "$baseUrl/$API_VERSION/station/nearby",
            mapOf("latitude" to latitude.toString(), "longitude" to longitude.toString(), "limit" to limit.toString())
        )

    suspend fun stationAll() =
        restClient.get<StationsWithHashDTO>("$baseUrl/${API_VERSION}/station/all")

    /**
     * The session's auth token is sent in the body, not taken from any header state.
     */
    suspend fun logoutMobitick(session: MobitickSession) {
        restClient.post<AppSessionRequest, Any>(
            "$baseUrl/$API_VERSION/app/mobilityticketingsession/destroy",
            body = AppSessionRequest(session.authToken)
        )
    }

    /**
     * clientID may be null and is placed into the request unchanged.
     */
    suspend fun ticketTransfer(clientID: String?, ticketUuid: String) =
        restClient.post<TicketTransferRequest, TicketTransferResponse>(
            "$baseUrl/$API_VERSION/ticket/transfer",
            body = TicketTransferRequest(clientID, ticketUuid)
        )

    suspend fun walletEnabled(ticketUuid: String) =
        restClient.post<WalletEnabledRequest, WalletEnabledResponse>(
            "$baseUrl/$API_VERSION/wallet/enabled",
            body = WalletEnabledRequest(ticketUuid)
        )

    suspend fun createGoogleWalletObject(ticketUuid: String, barcodeAsHex: String) =
        restClient.post<WalletDownloadRequest, GoogleWalletResponse>(
            "$baseUrl/$API_VERSION/wallet/google",
            body = WalletDownloadRequest(ticketUuid, barcodeAsHex)
        )

    /**
     * Not suspending: it returns RestClient's Observable, so the caller chooses scheduling and
     * subscription.
     */
    fun addToCart(productUserConfigDto: ProductUsersConfigDto, purchaseToken: String?, clientId: String?, startBarcodeGeneration: Boolean) =
        restClient.postObservable<AddToBasketRequest, BasketUpdateResponse>(
            "$baseUrl/$API_VERSION/product/addToBasket",
            AddToBasketRequest(productUserConfigDto, purchaseToken, clientId, startBarcodeGeneration)
        )

    fun calc(productUsersConfigDto: ProductUsersConfigDto) =
        restClient.postObservable<ProductUsersConfigDto, ProductCalcResponse>(
            "$baseUrl/$API_VERSION/product/calc",
            productUsersConfigDto
        )

    fun createFavorite(dto: FavoriteCreateDto): Single<List<FavoriteDto>> =
        restClient.postSingle("$baseUrl/$API_VERSION/favorite/add", dto)

    /**
     * The page number is a path segment, e.g. page 2 calls ticket/history/2.
     */
    fun history(page: Int) =
        restClient.getObservable<List<UsersTicketDto>>("$baseUrl/$API_VERSION/ticket/history/$page")

    fun historyItem(uuid: String) =
        restClient.getObservable<UsersTicketDto>("$baseUrl/$API_VERSION/ticket/history/item/$uuid")

    /**
     * forPersonGroup is always present, falling back to an empty string when consumer is null,
     * while latitude, longitude and zeitkarte may remain null.
     */
    fun defaultConfig(productGroup: String, latitude: Double?, longitude: Double?, consumer: ProductConsumerDto?, zeitkarte: String?) =
        restClient.getObservable<ProductDefaultConfigDto>(
            "$baseUrl/$API_VERSION/product/defaultConfig", mapOf(
                "productGroup" to productGroup,
                "latitude" to latitude?.toString(),
                "longitude" to longitude?.toString(),
                "forPersonGroup" to (consumer?.name ?: ""),
                "zeitkarte" to zeitkarte
            )
        )

    fun download(downloadKey: String) =
        restClient.postObservable<TicketDownloadRequest, TicketToDownloadDto>(
            "$baseUrl/$API_VERSION/ticket/download",
            TicketDownloadRequest(downloadKey)
        )

    /**
     * Sends the same TicketDownloadRequest as download, through the variant that yields no
     * response body.
     */
    fun downloadConfirm(downloadKey: String) =
        restClient.postObservableEmpty("$baseUrl/$API_VERSION/ticket/download/confirm", TicketDownloadRequest(downloadKey))

    /**
     * disableCashing is always sent as the fixed string "true".
     */
    fun hasDefaultPaymentMethod() =
        restClient.getObservable<HasValidPaymentMethodResponseDto>(
            "$baseUrl/$API_VERSION/pay/hasDefaultPaymentMethod", mapOf("disableCashing" to "true")
        )

    fun preAuthorizePurchase(purchaseRequest: PurchaseRequest) =
        restClient.postObservable<PurchaseRequest, PrevalidateResponseDto>(
            "$baseUrl/$API_VERSION/pay/preAuthorize",
            purchaseRequest
        )

    fun getAds() =
        restClient.getObservable<AdDto>("$baseUrl/$API_VERSION/ad")

    suspend fun guthaben() =
        restClient.get<List<GuthabenDto>>("$baseUrl/$API_VERSION/product/guthaben")

    fun stationById(id: String) =
        restClient.getObservable<StationDto>("$baseUrl/$API_VERSION/station/$id")

    // Only parameters that have a value are sent
    fun getDefasTickets(defasProductSearch: DefasProductSearch): Observable<ProductsByDefasConfigDto> =
        restClient.getObservable<ProductsByDefasConfigDto>(
            "$baseUrl/$API_VERSION/product/availableProducts", mutableMapOf(
                "itdUnifiedTicketIDs" to defasProductSearch.itdUnifiedTicketIDs,
                "latitude" to defasProductSearch.efaLatitude?.toString(),
                "longitude" to defasProductSearch.efaLongitude?.toString(),
                "zeitkarte" to defasProductSearch.zeitkarte,
                "traveledZones" to defasProductSearch.traveledZones,
                "alternativeTraveledZones" to defasProductSearch.alternativeTraveledZones,
                "departureDivaId" to defasProductSearch.departureDivaId?.toString(),
                "destinationDivaId" to defasProductSearch.destinationDivaId?.toString(),
                "validityBegin" to defasProductSearch.validityBegin?.format(DateTimeFormatter.ISO_DATE_TIME)
            ).filterValues { it != null }
        )

    /**
     * Same request body as purchase but a different endpoint; the result type is declared on the
     * function rather than as type arguments.
     */
    fun retryPurchase(purchaseRequest: PurchaseRequest): Observable<PurchaseResponse> =
        restClient.postObservable("$baseUrl/$API_VERSION/pay/retry", purchaseRequest)

    fun purchase(purchaseRequest: PurchaseRequest) =
        restClient.postObservable<PurchaseRequest, PurchaseResponse>("$baseUrl/$API_VERSION/pay/confirm", purchaseRequest)

    /**
     * Needs both the ticket UUID and the purchase token so that a single basket entry is removed.
     */
    fun removeFromCart(ticketUuid: String, purchaseToken: String) =
        restClient.postObservable<RemoveFromBasketRequest, BasketUpdateResponse>(
            "$baseUrl/$API_VERSION/product/removeFromBasket",
            RemoveFromBasketRequest(ticketUuid, purchaseToken)
        )

    /**
     * The purchase token alone identifies the basket whose barcodes are generated; addToCart can
     * request the same through its startBarcodeGeneration flag.
     */
    fun startAsyncBarcodeGeneration(purchaseToken: String) =
        restClient.postObservable<AsnycBarcodeGenRequest, AsyncBarcodeGenResponse>(
            "$baseUrl/$API_VERSION/product/startAsyncBarcodeGeneration",
            AsnycBarcodeGenRequest(purchaseToken)
        )

    companion object {
        // Every request URL in this class uses this segment, except planThumbnailUrl, which writes
        // "v7" literally.
        const val API_VERSION = "v7"
    }
}
