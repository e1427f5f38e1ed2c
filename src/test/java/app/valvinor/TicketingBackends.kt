package app.valvinor

import android.os.Looper
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.http.HostAppDto
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductCalcResponse
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.usecase.ProductCalculateUseCase
import de.elnovel.mobitick.usecase.ProductDefaultConfigUseCase
import de.elnovel.mobitick.usecase.cart.BuyCartUseCase
import de.elnovel.mobitick.usecase.cart.SyncCartUseCase
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import stubs.login.LoginServer
import stubs.ticketing.TicketingServer

/**
 * Test helper: the ticketing stand-in and the sign-in stand-in on free local ports, with the settings
 * that point the app at them (the ticketing module's LOCAL environment). Started before the test
 * class, because App.onCreate reads the settings when it configures the module.
 */
object TicketingBackends {
    lateinit var ticketing: TicketingServer
    lateinit var login: LoginServer

    fun start() {
        ticketing = TicketingServer()
        login = LoginServer().apply { setUser("anna", "geheim") }
        System.setProperty("mobitick.environment", "LOCAL")
        System.setProperty("mobitick.local.url", ticketing.baseUrl())
        System.setProperty("mlogin.host", login.baseUrl())
    }

    fun stop() {
        listOf("mobitick.environment", "mobitick.local.url", "mlogin.host").forEach { System.clearProperty(it) }
        ticketing.close()
        login.close()
    }

    /** Signs in as the sign-in service's user: its login page gives a code, the module exchanges it. */
    fun signIn(): MobitickSession {
        val verifier = "verifier-0123456789-0123456789-0123456789"
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val form = mapOf(
            "redirect_uri" to "com.example.ticketing:/oauth2redirect", "response_type" to "code",
            "code_challenge_method" to "S256", "code_challenge" to challenge, "username" to "anna", "password" to "geheim",
        ).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val page = URI("${login.baseUrl()}/auth/oauth2/realms/root/realms/customers/authorize").toURL()
            .openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        page.requestMethod = "POST"
        page.doOutput = true
        page.outputStream.use { it.write(form.toByteArray()) }
        val code = page.getHeaderField("Location").substringAfter("code=")
        var session: MobitickSession? = null
        CoroutineScope(Dispatchers.IO).launch {
            ValviNor.authService.login(HostAppDto.MVG_FAHRINFO, code, verifier, { session = it }, { throw it })
        }
        return idleUntil { session }
    }

    /**
     * Configures a single ticket for the zones, as the product screen does (default configuration,
     * price), and puts it in the cart (the backend's basket and the module's ticket store), as the
     * module's add-to-cart step does; returns the cart with the ticket downloaded.
     */
    fun putInCart(zones: String): Pair<Cart, ProductCalcResponse> {
        val default = ProductDefaultConfigUseCase().execute("EINZELFAHRKARTE", null, null).blockingFirst()
        val config = ProductUsersConfigDto.fromDefaultConfig(default)
        (config.config as MutableMap)[ProductAttributeDto.ZONES] = zones
        val price = ProductCalculateUseCase().execute(config).blockingFirst()
        config.updateByCalcResponse(price)
        val basket = ValviNor.services.backendService.addToCart(config, null, null, false).blockingFirst()
        val added = basket.products.single { it.concreteProductUUID == basket.latestProductUuid }
        val ticket = ValviNor.services.database.ticketRepo.save(
            Ticket(
                product = TicketProduct(added.productId, added.title, added.iconClientRef, added.secureMobileTicketingType.name,
                    added.priceInCent, null, added.productGroupId, 0),
                config = TicketConfig(0, added.productConsumer.name, "", "", "", "", Zone.parseList(zones)),
                ticketUuid = basket.latestProductUuid, downloadKey = basket.latestDownloadKey,
            )
        )
        return SyncCartUseCase().executeObservable(Cart(listOf(ticket), basket.purchaseToken)).blockingFirst() to price
    }

    /** Buys the cart with its order set paid on the billing side (the purchase before that stays unpaid). */
    fun buyPaid(cart: Cart): Ticket {
        val buy = BuyCartUseCase()
        runCatching { buy.confirm(buy.preauth(cart)) }
        ticketing.markPaid(ticketing.unpaidOrders().single())
        return buy.confirm(buy.preauth(cart)).single()
    }

    /** Lets the main thread run until the value is there: the module hands results over to it. */
    fun <T> idleUntil(value: () -> T?): T {
        repeat(200) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        error("not there in time")
    }
}
