/*
 * Loads the default configuration for one product group and keeps a mutable user configuration and
 * price in step with it. After each user change, it recalculates both through the calculate use
 * case. loadProduct must emit before applyUserConfig or reload is called, because both read the
 * lateinit fields defaultConfig and userConfig. Each emitted ProductConfig gets fresh direct-buy
 * and cart configs built from the current userConfig and productPrice. The GPS handler is looked
 * up once, at construction, from the ValviNor service registry.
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

class DefaultProductConfigurator(
    override val productGroup: ProductGroupDto
) : ProductConfigurator {

    /**
     * Assigned only in loadProduct's map step. applyUserConfig later reads it for tracking and for
     * building ProductConfig.
     */
    private lateinit var defaultConfig: ProductDefaultConfigDto
    private lateinit var userConfig: ProductUsersConfigDto
    /**
     * Price in cents. It starts at 0, is set to the default ticket price on load and is replaced
     * by every calculation response.
     */
    private var productPrice: Int = 0
    private val mobitickGpsHandler: MobitickGpsHandler

    private val settingsUseCase: SettingsUseCase
    private val loadCartUseCase: LoadCartUseCase
    private val productCalculateUseCase: ProductCalculateUseCase
    private val productDefaultConfigUseCase: ProductDefaultConfigUseCase

    /**
     * Never changed in this class; it is copied into each DirectBuyConfig's isEnabled.
     */
    private var isDirectBuyActive: Boolean = true

    init {
        val services = ValviNor.services

        // The app scope is checked before the activity scope. If neither implements
        // MobitickGpsHandler, the constructor throws IllegalStateException.
        this.mobitickGpsHandler = when {
            services.integratorAppScope is MobitickGpsHandler -> services.integratorAppScope as MobitickGpsHandler
            services.integratorActivityScope is MobitickGpsHandler -> services.integratorActivityScope as MobitickGpsHandler
            else -> throw IllegalStateException("integrator not found for ${MobitickGpsHandler::class.java}")
        }

        this.settingsUseCase = SettingsUseCase()
        this.loadCartUseCase = LoadCartUseCase()
        this.productCalculateUseCase = ProductCalculateUseCase()
        this.productDefaultConfigUseCase = ProductDefaultConfigUseCase()
    }

    /**
     * The cart holds only the main product; the addon and strip-ticket count keep their defaults
     * of null and 0. Because it reads userConfig and productPrice, it mirrors the last load or
     * calculation.
     */
    private fun createCartConfig(): CartConfig {
        return CartConfig(
            isAddToCartEnabled = true,
            mainProduct = BuyableProduct(userConfig, productGroup.iconClientRef, productPrice)
        )
    }

    /**
     * The property initializers run once, when the object is created. So priceInCent, isEnabled,
     * useBiometrics and mainProduct capture the values current at that moment.
     */
    private fun createDirectBuyConfig(): DirectBuyConfig {
        return object : DirectBuyConfig {
            override val addonProduct: BuyableProduct? = null
            override val stripsToConsume: Int = 0
            override val stripTicketsToBuy: Int = 0
            /**
             * This is never null here, which is why the !! in getBuyButtonMessage cannot fail.
             */
            override val priceInCent: Int? = productPrice
            override val isEnabled: Boolean = isDirectBuyActive
            override val useBiometrics: Boolean = settingsUseCase.secureBuyEnabled
            override val mainProduct = BuyableProduct(
                userConfig,
                productGroup.iconClientRef,
                productPrice
            )

            override fun getBuyButtonMessage(context: Context): String {
                return context.getString(R.string.mt_direct_buy, priceInCent!!.formatAsPrice())
            }

            override fun getConfirmBuyDialogConfig(context: Context): ConfirmBuyDialogConfig {
                // Reads the configurator's productPrice at call time, not the value captured in
                // priceInCent. The two differ if a later calculation changed the price.
                return SimpleConfirmBuyDialogConfig.default(context, productPrice)
            }
        }
    }

    /**
     * Runs the calculation again with the user config unchanged.
     */
    override fun reload(): Observable<ProductConfig> {
        return applyUserConfig {}
    }

    /**
     * The block mutates the shared userConfig in place as soon as this method is called, before
     * anything subscribes to the returned Observable.
     */
    override fun applyUserConfig(block: (ProductUsersConfigDto) -> Unit): Observable<ProductConfig> {
        block(userConfig)
        // doOnNext updates state before map builds the result, so the new configs see the new
        // price. For example, a response with priceInCent 250 sets productPrice to 250, and both
        // the direct-buy and cart configs then carry 250.
        return productCalculateUseCase.execute(userConfig).doOnNext { response ->
            userConfig.updateByCalcResponse(response)
            productPrice = response.priceInCent
            tracking().eventProductCalc(defaultConfig.productGroup)
        }.map {
            ProductConfig(
                defaultConfig,
                userConfig,
                it.fixConfigValues,
                it.validFromSpec,
                it.warnings,
                it.errors,
                createDirectBuyConfig(),
                createCartConfig()
            )
        }
    }

    override fun loadProduct(
        consumer: ProductConsumerDto?,
        productDefaultConfigDto: ProductDefaultConfigDto?
    ): Observable<ProductConfig> {
        // The cart result is not used. Loading it only makes the default-config step wait until
        // the cart load emits.
        return loadCartUseCase.execute()
            .flatMap {
                // Passing a default config skips both the GPS lookup and the default-config use
                // case.
                if (productDefaultConfigDto != null) {
                    Observable.just(productDefaultConfigDto)
                } else {
                    productDefaultConfigUseCase.execute(
                        productGroup.id,
                        mobitickGpsHandler.gpsPosition(),
                        consumer
                    )
                }
            }
            .map {
                defaultConfig = it
                // Seeds the user config from the defaults. The next lines drop START_LOCATION from
                // it and copy over the zone range.
                userConfig = ProductUsersConfigDto.fromDefaultConfig(it)
                productPrice = it.ticketPriceInCent
                (userConfig.config as MutableMap).remove(ProductAttributeDto.START_LOCATION)
                userConfig.zeitkartenZoneRange = it.zeitkartenZoneRange
                // The initial config carries no warnings or errors; those only come from a
                // calculation response.
                ProductConfig(
                    it,
                    userConfig,
                    it.fixConfigValues,
                    it.validFromSpec,
                    directBuyConfig = createDirectBuyConfig(),
                    cartConfig = createCartConfig()
                )
            }
    }
}
