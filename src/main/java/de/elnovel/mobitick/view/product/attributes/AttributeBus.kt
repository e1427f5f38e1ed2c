/*
 * Turns product configurations and widget events into one stream of commands for the attribute
 * widgets. Widgets subscribe to changeCommands and report their events through notify. The bus
 * also listens to its own notifications and answers strip-count and station changes with
 * visibility and zone commands. postConfig keeps the last configuration, so values that are no
 * longer fixed can be reset when the next one arrives; it then refreshes the widgets and replaces
 * the warnings and errors.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.common.logWithCrashlytics
import de.elnovel.mobitick.http.ProductAttributeDto.START_LOCATION
import de.elnovel.mobitick.http.ProductAttributeDto.TICKET_CONSUMER
import de.elnovel.mobitick.http.ProductAttributeDto.VALID_FROM
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.StripConfigTemplateDto
import de.elnovel.mobitick.view.product.configurator.ProductConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * manages attributes: it is possible to register widgets to change notifications of attributes
 * acts as a one central point of handling attributes of a product configuration:
 * sets fix values
 * resets value to defaults
 * sets suggested values
 * handles events from the ui and changes values as appropriate
 * handles streifenkarte changes
 */
class AttributeBus(private val productGroup: ProductGroupDto): Disposable {

    /**
     * Both subjects are PublishSubjects, so anything emitted before a widget subscribes is lost.
     * Subscribe to changeCommands before calling postConfig.
     */
    private val changeNotificationsSubject: Subject<AttributeChangeNotification> = PublishSubject.create()
    private val changeCommandsSubject: Subject<AttributeChangeCommand> = PublishSubject.create()
    /**
     * This must stay below the subject fields. The changeNotifications getter reads
     * changeNotificationsSubject, which is still null until its initializer above has run.
     */
    private val subscription = changeNotifications.subscribe { notification ->
        handleCascadeAttributeChanges(notification)
    }

    /**
     * The last configuration passed to postConfig, null until the first call. It is used to find
     * keys that are no longer fixed and to read the VALID_FROM default.
     */
    private var productConfig: ProductConfig? = null

    /**
     * Keys fixed in the receiver but not in other. For example, old {A, B} and new {B} give [A].
     */
    private fun ProductConfig.noLongerFixedConfigValues(other: ProductConfig) =
        this.fixAttributeValues.entries.map { it.key } - other.fixAttributeValues.entries.map { it.key }

    private fun handleCascadeAttributeChanges(notification: AttributeChangeNotification) {
        when (notification) {
            is OnChangeStreifenkarte -> {
                // A selected count of 0 hides both widgets; any positive count shows them.
                changeCommandsSubject.onNext(SetVisibility(START_LOCATION, notification.selected > 0))
                changeCommandsSubject.onNext(SetVisibility(VALID_FROM, notification.selected > 0))
            }
            is OnChangeStation -> {
                // Stations without a zone range produce no commands. A preselected station only
                // marks its zones, without preselecting the first one.
                notification.station.zoneRange?.let { selectedZone ->
                    if (notification.isPreselected.not()) changeCommandsSubject.onNext(PreselectZone(selectedZone.from))
                    changeCommandsSubject.onNext(MarkZones(selectedZone))
                }
            }
            else -> {}
        }
    }

    private fun refreshStartLocationWidget(productConfig: ProductConfig) {
        changeCommandsSubject.onNext(SetSuggestedStations(productConfig.defaultConfig.suggestedDepartureStations))
    }

    private fun refreshStreifenkartenWidget(productConfig: ProductConfig) {
        // The strip options depend on the ticket consumer currently chosen in the user config.
        val availableConsumerOptions: StripConfigTemplateDto? = productConfig.defaultConfig.getStripConfig(productConfig.userConfig.config[TICKET_CONSUMER])
        val productConsumer: String? = productConfig.userConfig.config[TICKET_CONSUMER]
        val allowedStripsToConsumeForConsumer: List<Int> = availableConsumerOptions?.allowedStripsToConsume ?: emptyList()
        val preselectedStripsToConsume: Int = productConfig.userConfig.stripsToConsume

        // A mismatch is only logged; the command below is still sent with the preselected count.
        if (allowedStripsToConsumeForConsumer.contains(preselectedStripsToConsume).not()) {
            RuntimeException("preselected strips failure: ${Json().toJson(productConfig)}").logWithCrashlytics("refreshStreifenkartenWidget")
        }

        changeCommandsSubject.onNext(SetStreifenkarte(
            availableConsumerOptions?.guthabenStreifen ?: 0,
            allowedStripsToConsumeForConsumer,
            preselectedStripsToConsume,
            try {
                // An unknown consumer name makes valueOf throw, and the catch turns that into
                // null.
                productConsumer?.let { ProductConsumerDto.valueOf(it) }
            } catch (exception: Exception) {
                null
            }
        ))
    }

    private fun refreshValidFromWidget(productConfig: ProductConfig) {
        changeCommandsSubject.onNext(SetValidFromSpec(productConfig.validFromSpec))
    }

    private fun toggleValidFrom(show: Boolean) {
        // Showing fixes VALID_FROM to the remembered config's default; hiding sends HideFixValue
        // instead.
        if (show) changeCommandsSubject.onNext(SetFixValue(VALID_FROM, productConfig?.defaultConfig?.get(VALID_FROM) ?: "")) else changeCommandsSubject.onNext(HideFixValue(VALID_FROM)) // show or hide valid_from
    }

    override fun dispose() {
        // This only ends the internal cascade subscription. The subjects are not completed, so
        // outside subscribers stay subscribed.
        subscription.dispose()
    }

    override fun isDisposed(): Boolean {
        return subscription.isDisposed
    }

    fun notify(notification: AttributeChangeNotification) { changeNotificationsSubject.onNext(notification) }

    val changeCommands get() : Observable<AttributeChangeCommand> = changeCommandsSubject

    val changeNotifications get() : Observable<AttributeChangeNotification> = changeNotificationsSubject

    fun postConfig(productConfig: ProductConfig, hasPredefinedStation: Boolean = false, validityBegin: Long? = null) {
        // This is computed before the field is replaced, comparing the previous config with the
        // new one. On the first call there is nothing to reset.
        val noLongerFixedKeys = this.productConfig?.noLongerFixedConfigValues(productConfig) ?: emptyList()

        this.productConfig = productConfig

        productConfig.fixAttributeValues.forEach { (key, value) -> changeCommandsSubject.onNext(SetFixValue(key, value)) }
        // Each released key falls back to the user's value, then to the default.
        noLongerFixedKeys.map { ResetFixValue(it, productConfig.userConfig.config[it] ?: productConfig.defaultConfig[it] ?: "") }.forEach { changeCommandsSubject.onNext(it) }

        refreshStartLocationWidget(productConfig)
        refreshValidFromWidget(productConfig)
        if (productGroup.isStreifenkarte) {
            refreshStreifenkartenWidget(productConfig)
            // VALID_FROM is fixed only while a nonzero strip count is chosen.
            toggleValidFrom(productConfig.userConfig.stripsToConsume != 0)
        }

        // Clearing first ensures that only this config's warnings and errors remain shown.
        changeCommandsSubject.onNext(ClearWarnings) // clear warnings
        changeCommandsSubject.onNext(ClearErrors) // clear errors
        productConfig.warnings.forEach { (key, warnings) -> changeCommandsSubject.onNext(ShowWarnings(key, warnings)) } // add warnings
        productConfig.errors.forEach { (key, errors) -> changeCommandsSubject.onNext(ShowErrors(key, errors)) } // add errors

        if (hasPredefinedStation && productConfig.hasDefaultStation()) changeCommandsSubject.onNext(HideSuggestedStations)
        // This is sent only when the spec accepts the given validity begin.
        if (validityBegin != null && productConfig.validFromSpec.shouldUseValidityBegin(validityBegin)) changeCommandsSubject.onNext(SetValidFrom(validityBegin))
    }

    fun postConfigError(error: ShowError) {
        changeCommandsSubject.onNext(error)
    }
}
