/*
 * Configures a strip-ticket product: it loads the default config of the product to be paid with
 * strips and of a fresh strip ticket, then keeps a mutable user config and the latest price
 * calculations for both. Each change compares the strips to consume with the strips on the account
 * (and, for the cart, with what the cart adds and uses), picks a payment method and builds a
 * direct-buy and a cart config from it. loadProduct must complete before any other method, because
 * the lateinit state is first set there. applyUserConfig recalculates prices, and reload replays
 * the current user config onto freshly loaded defaults.
 */
package de.elnovel.mobitick.view.product.configurator

import android.content.Context

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventProductCalc
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickGpsHandler
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductCalcResponse
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.usecase.ProductCalculateUseCase
import de.elnovel.mobitick.usecase.ProductDefaultConfigUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.usecase.cart.LoadCartUseCase
import de.elnovel.mobitick.view.confirm.ConfirmBuyDialogConfig
import de.elnovel.mobitick.view.confirm.SimpleConfirmBuyDialogConfig

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.functions.BiFunction

import kotlin.math.ceil

class StripeProductConfigurator(
        final override val productGroup: ProductGroupDto,
) : ProductConfigurator {
    // The GPS handler is provided by the integrating app, either app- or activity-scoped
    internal val mobitickGpsHandler: MobitickGpsHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickGpsHandler) {
            // The app scope is checked first, so it wins when both scopes implement the handler.
            services.integratorAppScope as MobitickGpsHandler
        } else if (services.integratorActivityScope is MobitickGpsHandler) {
            services.integratorActivityScope as MobitickGpsHandler
        } else {
            // Construction fails outright when neither scope provides a handler.
            throw IllegalStateException("integrator not found for ${MobitickGpsHandler::class.java}")
        }
    }
    internal val settingsUseCase = SettingsUseCase()
    private val productCalculateUseCase = ProductCalculateUseCase()
    internal val productDefaultConfigUseCase = ProductDefaultConfigUseCase()
    private val loadCartUseCase = LoadCartUseCase()

    /**
     * Last consumer seen, so the strip preselection is reset only when the consumer actually
     * changes.
     */
    private var currentProductConsumer: String? = null
    /**
     * These lateinit fields are first assigned in loadProduct; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var defaultConfig: ProductDefaultConfigDto
    private lateinit var freshStripeTicketDefaultConfig: ProductDefaultConfigDto
    internal lateinit var userConfig: ProductUsersConfigDto
    internal lateinit var freshStripeTicketCalcResponse: ProductCalcResponse
    internal lateinit var calcResponse: ProductCalcResponse

    /**
     * Runs after each user edit: a changed TICKET_CONSUMER value resets stripsToConsume to that
     * consumer's preselected count, or to 0 when the default config has no strip config for it.
     */
    private fun adjustStripAmountOnConsumerChange() {

        val consumer = userConfig.config[ProductAttributeDto.TICKET_CONSUMER]
        if (consumer != currentProductConsumer) {
            currentProductConsumer = consumer

            userConfig.stripsToConsume =
                    defaultConfig.getStripConfig(userConfig.config[ProductAttributeDto.TICKET_CONSUMER])?.preselectedStripsToCosume
                            ?: 0
        }
    }

    // Number of fresh strip tickets needed to cover the strips missing on the account
    private fun calcStripTicketsToBuy(directBuy: Boolean): Observable<Int> {
        return loadCartUseCase.execute().map { cart ->
            var ticketsToBuy = 0
            val stripConfig = defaultConfig.getStripConfig(userConfig.config[ProductAttributeDto.TICKET_CONSUMER])
            // Strips already valid on the account, 0 when there is no strip config.
            val validStripesOnAccount = stripConfig?.guthabenStreifen ?: 0
            // A direct buy is bought alone, so cart contents are counted only for the cart path.
            val reservedStripesFromCart = if (!directBuy) {
                cart.sumNewStripes(stripConfig?.guthabenKonto)
            } else 0
            val reservedStripesOnAccount = validStripesOnAccount + reservedStripesFromCart


            // Strips this product needs, plus the strips the cart already intends to consume from
            // the same account.
            val stripesToConsume = userConfig.stripsToConsume + (if (!directBuy) {
                cart.stripsToConsume(stripConfig?.guthabenKonto)
            } else 0)

            // Example: 7 strips to consume, 3 on the account and none from the cart gives 4
            // missing; with 4 strips per fresh ticket that is ceil(4/4) = 1 ticket, and 5 missing
            // would need 2.
            val missingStripes = stripesToConsume - reservedStripesOnAccount

            if (missingStripes > 0) {
                ticketsToBuy = ceil(missingStripes / freshStripeTicketDefaultConfig.streifenanzahl.toDouble()).toInt()
            }
            ticketsToBuy
        }
    }

    /**
     * Uses the cart-aware payment method. CASH_ONLY puts only a fresh strip ticket into the cart,
     * STRIPES_ONLY only the configured product, and the mixed case both plus the ticket count.
     */
    private fun createCartConfig(): Observable<CartConfig> {
        return getPaymentMethod(false).flatMap {
            when (it) {
                PaymentMethod.CASH_ONLY -> {
                    val product = BuyableProduct(createFreshStripeTicketConfig(), productGroup.iconClientRef, freshStripeTicketCalcResponse.priceInCent)
                    Observable.just(CartConfig(true, product))
                }
                PaymentMethod.STRIPES_ONLY -> {
                    val product = BuyableProduct(userConfig, productGroup.iconClientRef, calcResponse.priceInCent)
                    Observable.just(CartConfig(true, product))
                }
                else -> {
                    // Reloads the cart a second time, since getPaymentMethod already ran the same
                    // calculation.
                    calcStripTicketsToBuy(false).map { stripesToBuy ->
                        val mainProduct = BuyableProduct(userConfig, productGroup.iconClientRef, calcResponse.priceInCent)
                        val addonProduct = BuyableProduct(createFreshStripeTicketConfig(), productGroup.iconClientRef, freshStripeTicketCalcResponse.priceInCent)
                        CartConfig(true, mainProduct, addonProduct, stripesToBuy)
                    }
                }

            }
        }
    }

    /**
     * Zip pairs the first emission of each side, so both configs come from the same state at call
     * time.
     */
    internal fun createDirectBuyAndCartConfig(): Observable<DirectBuyAndCartConfigResponse> {
        return Observable.zip(createDirectBuyConfig(), createCartConfig(), DirectBuyAndCartConfigResponse.ZIPPER)
    }

    private fun createDirectBuyConfig(): Observable<DirectBuyConfig> {
        return getPaymentMethod(true).flatMap {
            when (it) {
                PaymentMethod.CASH_ONLY -> {
                    val mainProduct = BuyableProduct(createFreshStripeTicketConfig(), productGroup.iconClientRef, freshStripeTicketCalcResponse.priceInCent)
                    // Cash only means one fresh strip ticket at its own price and no strips
                    // consumed.
                    Observable.just(StripeTicketDirectBuyConfig(freshStripeTicketCalcResponse.priceInCent, 1, 0, useBiometrics = settingsUseCase.secureBuyEnabled,
                            mainProduct = mainProduct, addonProduct = null))
                }
                PaymentMethod.STRIPES_ONLY -> {
                    val consumedStripes = userConfig.stripsToConsume
                    val useBiometrics = settingsUseCase.secureBuyEnabled
                    val mainProduct = BuyableProduct(userConfig, productGroup.iconClientRef, calcResponse.priceInCent)
                    // A null price makes sumPriceInCent 0, so only the strip count is shown for
                    // this case.
                    Observable.just(StripeTicketDirectBuyConfig(null, 0, consumedStripes, useBiometrics = useBiometrics,
                            mainProduct = mainProduct, addonProduct = null))
                }
                else -> {

                    // Ticket count ignores the cart here, matching the directBuy flag used to
                    // choose this branch.
                    calcStripTicketsToBuy(true).map { stripesToBuy ->
                        val freshStripTicketPriceInCent = freshStripeTicketCalcResponse.priceInCent
                        val consumedStripes = userConfig.stripsToConsume
                        val useBiometrics = settingsUseCase.secureBuyEnabled
                        val mainProduct = BuyableProduct(userConfig, productGroup.iconClientRef, calcResponse.priceInCent)
                        val addonProduct = BuyableProduct(createFreshStripeTicketConfig(), productGroup.iconClientRef, freshStripeTicketCalcResponse.priceInCent)
                        StripeTicketDirectBuyConfig(freshStripTicketPriceInCent, stripesToBuy, consumedStripes, useBiometrics = useBiometrics,
                                mainProduct = mainProduct, addonProduct = addonProduct)
                    }
                }
            }
        }
    }

    /**
     * Takes the productId from the latest fresh-ticket calculation, not from its default config,
     * and starts with an empty attribute map.
     */
    internal fun createFreshStripeTicketConfig(): ProductUsersConfigDto {
        return ProductUsersConfigDto(freshStripeTicketDefaultConfig.productGroup, freshStripeTicketCalcResponse.productId, zeitkartenZoneRange = freshStripeTicketDefaultConfig.zeitkartenZoneRange, config = mutableMapOf())
    }

    /**
     * stripsToConsume above 0 with tickets still missing gives CASH_AND_STRIPES, above 0 with none
     * missing gives STRIPES_ONLY, and 0 or less gives CASH_ONLY whatever the account holds.
     */
    private fun getPaymentMethod(directBuy: Boolean): Observable<PaymentMethod> {
        return calcStripTicketsToBuy(directBuy).map { it > 0 }.map { needStripTickets ->
            if (userConfig.stripsToConsume > 0 && needStripTickets) {
                PaymentMethod.CASH_AND_STRIPES
            } else if (userConfig.stripsToConsume > 0 && !needStripTickets) {
                PaymentMethod.STRIPES_ONLY
            } else {
                PaymentMethod.CASH_ONLY
            }
        }
    }

    /**
     * Prices the user's product as configured and records a calculation event for the product
     * group.
     */
    internal fun recalcConsumedStripeTicket(): Observable<ProductCalcResponse> {
        return productCalculateUseCase.execute(userConfig).doOnNext {
            tracking().eventProductCalc(defaultConfig.productGroup)
        }
    }

    private fun recalcFreshStripeTicket(): Observable<ProductCalcResponse> {
        // The fresh ticket is priced with the user's current attributes, so choices such as
        // consumer or zone also apply to it.
        return productCalculateUseCase.execute(ProductUsersConfigDto(freshStripeTicketDefaultConfig.productGroup, freshStripeTicketDefaultConfig.productId, config = userConfig.config)).doOnNext {
            tracking().eventProductCalc(defaultConfig.productGroup)
        }
    }

    /**
     * The block edits userConfig in place before anything is recalculated. The payment method is
     * chosen with directBuy set, so cart contents do not affect which recalculations run.
     */
    override fun applyUserConfig(block: (ProductUsersConfigDto) -> Unit): Observable<ProductConfig> {
        block(userConfig)

        adjustStripAmountOnConsumerChange()

        return getPaymentMethod(true).flatMap { paymentMethod ->
            when (paymentMethod) {
                // Only the fresh ticket is repriced here; calcResponse keeps its previous value
                // and validFromSpec comes from the default config.
                PaymentMethod.CASH_ONLY -> {
                    recalcFreshStripeTicket().doOnNext {
                        freshStripeTicketCalcResponse = it
                    }.flatMap {

                        createDirectBuyAndCartConfig()
                    }.map {
                        ProductConfig(defaultConfig, userConfig, calcResponse.fixConfigValues, defaultConfig.validFromSpec,
                                calcResponse.warnings, calcResponse.errors, it.directBuyConfig, it.cartConfig)
                    }

                }
                // The fresh ticket is priced first because the buy configs built later read
                // freshStripeTicketCalcResponse.
                PaymentMethod.STRIPES_ONLY -> {
                    recalcFreshStripeTicket().doOnNext {
                        freshStripeTicketCalcResponse = it
                    }.flatMap {

                        recalcConsumedStripeTicket()
                    }
                            .doOnNext {
                                calcResponse = it
                                // The user config takes over values fixed by the calculation
                                // before the buy configs are built from it.
                                userConfig.updateByCalcResponse(it)
                            }
                            .flatMap {

                                createDirectBuyAndCartConfig()
                            }.map {
                                ProductConfig(defaultConfig, userConfig, calcResponse.fixConfigValues, calcResponse.validFromSpec,
                                        calcResponse.warnings, calcResponse.errors, it.directBuyConfig, it.cartConfig)
                            }

                }
                else -> {
                    // Mixed payment needs both calculations; the consumed-ticket result is carried
                    // through MixedCalcResponse so the final mapping can read it.
                    recalcFreshStripeTicket()
                            .doOnNext {
                                freshStripeTicketCalcResponse = it
                            }
                            .flatMap {
                                // Recalculate the consumed ticket before the buy configs are built
                                // from it
                                val consumedCalcResponse = recalcConsumedStripeTicket().doOnNext {
                                    this.calcResponse = it
                                    userConfig.updateByCalcResponse(it)
                                }
                                // The buy configs are created only after the consumed calculation
                                // has been stored, so they see its price.
                                consumedCalcResponse.flatMap { consumed ->
                                    createDirectBuyAndCartConfig().map { MixedCalcResponse.ZIPPER.apply(consumed, it) }
                                }
                            }
                            .doOnNext {
                                // Stores the same consumed result again, keeping calcResponse and
                                // userConfig aligned with the emitted value.
                                this.calcResponse = it.consumedStripTicketCalcResponse
                                userConfig.updateByCalcResponse(it.consumedStripTicketCalcResponse)
                            }.map {
                                // Fixed values come from the carried consumed result; the
                                // remaining fields are read from calcResponse, which holds the
                                // same response.
                                ProductConfig(defaultConfig, userConfig, it.consumedStripTicketCalcResponse.fixConfigValues, calcResponse.validFromSpec,
                                        calcResponse.warnings, calcResponse.errors, it.directBuyConfig, it.cartConfig)
                            }
                }
            }
        }
    }

    /**
     * The fresh strip ticket defaults are loaded first under a fixed product group key; then the
     * main product's defaults are fetched unless a config is passed in.
     */
    override fun loadProduct(consumer: ProductConsumerDto?, productDefaultConfigDto: ProductDefaultConfigDto?): Observable<ProductConfig> {

        return productDefaultConfigUseCase.execute("STREIFENKARTE_PRODUKT_NEU", mobitickGpsHandler.gpsPosition(), consumer).doOnNext {
            freshStripeTicketDefaultConfig = it
            freshStripeTicketCalcResponse = it.toProductCalcResponse()
        }.flatMap {
            if (productDefaultConfigDto != null) {
                // A supplied config is used as is, with no request for this product group.
                Observable.just(productDefaultConfigDto)
            } else {
                productDefaultConfigUseCase.execute(productGroup.id, mobitickGpsHandler.gpsPosition(), consumer)
            }
        }.doOnNext {
            // Resets the consumer tracking so the next user edit does not count as a consumer
            // change.
            currentProductConsumer = consumer?.name
            defaultConfig = it
            userConfig = ProductUsersConfigDto.fromDefaultConfig(it)
            if (productDefaultConfigDto != null) {
                // With a supplied config, its strip count becomes the preselected number of strips
                // to consume.
                userConfig.stripsToConsume = productDefaultConfigDto.streifenanzahl
            }
            // Seeds calcResponse from the defaults so buy configs can be built before any
            // calculation has run.
            calcResponse = it.toProductCalcResponse()
            (userConfig.config as MutableMap).remove(ProductAttributeDto.START_LOCATION)
        }.flatMap {

            // Warnings and errors stay empty below because no calculation has run yet.
            createDirectBuyAndCartConfig()
        }.map { configResponse ->
            ProductConfig(defaultConfig, userConfig, defaultConfig.fixConfigValues, defaultConfig.validFromSpec, mapOf(), mapOf(),
                    configResponse.directBuyConfig, configResponse.cartConfig)
        }
    }

    /**
     * Keeps the current user config before loadProduct replaces userConfig, then copies it onto
     * the new one, which triggers a full recalculation.
     */
    override fun reload(): Observable<ProductConfig> {

        val currentUserConfig = userConfig
        return loadProduct(defaultConfig.productConsumer)
                .flatMap {
                    applyUserConfig {

                        it.assign(currentUserConfig)
                    }
                }
    }

    /**
     * Carries the consumed-ticket calculation together with both buy configs through one stream
     * step; ZIPPER builds it from a calculation and a config pair.
     */
    data class MixedCalcResponse(val consumedStripTicketCalcResponse: ProductCalcResponse, val directBuyConfig: DirectBuyConfig, val cartConfig: CartConfig) {
        companion object {
            val ZIPPER = BiFunction<ProductCalcResponse, DirectBuyAndCartConfigResponse, MixedCalcResponse> { calcResponse, buyConfig ->
                MixedCalcResponse(calcResponse, buyConfig.directBuyConfig, buyConfig.cartConfig)
            }
        }
    }

    /**
     * Pairs the two buy configs; ZIPPER is the combiner passed to Observable.zip.
     */
    data class DirectBuyAndCartConfigResponse(val directBuyConfig: DirectBuyConfig, val cartConfig: CartConfig) {
        companion object {
            val ZIPPER = BiFunction<DirectBuyConfig, CartConfig, DirectBuyAndCartConfigResponse> { directBuyConfig, cartConfig ->
                DirectBuyAndCartConfigResponse(directBuyConfig, cartConfig)
            }
        }
    }

    /**
     * Chosen by getPaymentMethod from the strips to consume and whether fresh strip tickets are
     * still needed.
     */
    internal enum class PaymentMethod {
        CASH_ONLY, STRIPES_ONLY, CASH_AND_STRIPES
    }

    /**
     * priceInCent is the price of one fresh strip ticket, or null when nothing is bought.
     */
    data class StripeTicketDirectBuyConfig(override val priceInCent: Int?, override val stripTicketsToBuy: Int, override val stripsToConsume: Int,
                                           override val isEnabled: Boolean = true, override val useBiometrics: Boolean = true,
                                           override val mainProduct: BuyableProduct, override val addonProduct: BuyableProduct?) : DirectBuyConfig {
        /**
         * Total for the tickets to buy; a null or zero unit price counts as 0. Example: 250 cents
         * times 2 tickets gives 500.
         */
        val sumPriceInCent: Int get() = (priceInCent?.takeUnless { it == 0 } ?: 0) * stripTicketsToBuy

        override fun getBuyButtonMessage(context: Context): String {
            // The button text depends on what happens: buy and consume, buy only, or consume only.
            // The plural forms are selected by stripsToConsume.
            return if (stripTicketsToBuy > 0 && stripsToConsume > 0) {
                context.resources.getQuantityString(R.plurals.mt_direct_buy_streifenkarte_strips_to_buy_strips_to_consume,
                        stripsToConsume, sumPriceInCent.formatAsPrice(), stripsToConsume)
            } else if (stripTicketsToBuy > 0) {
                context.getString(R.string.mt_direct_buy_streifenkarte_strips_to_buy, sumPriceInCent.formatAsPrice())
            } else if (stripsToConsume > 0) {
                context.resources.getQuantityString(R.plurals.mt_direct_buy_streifenkarte_strips_to_consume,
                        stripsToConsume, stripsToConsume)
            } else {

                // A config with nothing to buy and nothing to consume has no button text.
                throw IllegalStateException("No strips to buy or consume")
            }
        }

        override fun getConfirmBuyDialogConfig(context: Context): ConfirmBuyDialogConfig {
            // The confirm dialog gets the same total, ticket count and strip count as the button
            // message.
            return SimpleConfirmBuyDialogConfig.withStripes(context, sumPriceInCent, stripTicketsToBuy, stripsToConsume)
        }
    }
}
