/*
 * Keeps the chosen valid-from date and mirrors it to the view. It publishes each change on the
 * attribute bus as OnChangeAttribute for VALID_FROM. The value sent is either a server-formatted
 * date or a keyword such as NOW, TODAY, TOMORROW or NEXT_CALENDAR_MONTH. onAttached must run
 * before bus commands matter: it sets the initial date from the product's ValidFromSpec and then
 * dispatches each command on the main thread. SetFixValue stores fixed values in from and to,
 * which the reset commands restore. The view's buttons and pickers call the public setters, and
 * those call back into the view.
 */
package de.elnovel.mobitick.view.product.attributes.validfrom

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.formatForServer
import de.elnovel.mobitick.common.getNextMonthStart
import de.elnovel.mobitick.common.plusDays
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ValidFromSpecDto
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.HideFixValue
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute
import de.elnovel.mobitick.view.product.attributes.ResetFixValue
import de.elnovel.mobitick.view.product.attributes.SetFixValue
import de.elnovel.mobitick.view.product.attributes.SetValidFrom
import de.elnovel.mobitick.view.product.attributes.SetValidFromSpec
import de.elnovel.mobitick.view.product.attributes.SetVisibility
import de.elnovel.mobitick.view.product.attributes.ShowError

import java.text.DateFormat
import java.util.Date

class ValidFromPresenter(
        private val view: ValidFromView,
        private val productDefaultConfigDto: ProductDefaultConfigDto,
        private val attributeBus: AttributeBus
) : BasePresenter() {

    /**
     * Last fixed VALID_FROM text received from the bus; null while no start is fixed.
     */
    private var from: String? = null
    /**
     * Last fixed VALID_PERIOD text; cleared by a period reset.
     */
    private var to: String? = null
    /**
     * Read once at construction and used as the upper bound of both pickers. The lower bound is
     * the moment the picker opens.
     */
    private val maxSelectableDate = productDefaultConfigDto.validFromSpec.endTimeFromNow
    /**
     * Passed to the pickers as their initial selection; every setter below overwrites it.
     */
    private var current = Date()

    /**
     * Picker result path: a concrete date goes through set, so the bus receives a formatted date
     * instead of a keyword.
     */
    fun setDate(date: Date) = set(date)

    /**
     * Only opens the picker. State changes when the dialog calls setDate(Date).
     */
    fun setDate() {
        view.showDatePicker(current, Date(), maxSelectableDate)
    }

    /**
     * Not yet on sale means the start is the sale-from date, which must be non-null here or !!
     * throws. Otherwise a time-selectable spec starts at NOW and a day-based spec starts at TODAY.
     */
    private fun initDate() {
        if (!productDefaultConfigDto.validFromSpec.isAvailableFromNow) {
            setDate(productDefaultConfigDto.validFromSpec.availableForSaleFromDate!!)
        } else if (productDefaultConfigDto.validFromSpec.timeSelectable) {
            setNow()
        } else {
            setToday()
        }
    }

    /**
     * Called with the reset value for VALID_FROM, or with only `to` for VALID_PERIOD. The stored
     * this.from is left as it was.
     */
    private fun resetFixed(from: String? = null, to: String? = null) {
        if (from != null) {
            // Each keyword restores its matching preset, so the bus receives the same keyword.
            when (from) {
                "NOW" -> setNow()
                "TODAY" -> setToday()
                "TOMORROW" -> setTomorrow()
                else -> {
                    // For a non-keyword reset, the stored fixed text, not the parameter, is parsed
                    // with the default-locale date format. Parsing throws if the text does not
                    // match that format.
                    if (this.from != null) {
                        val date = DateFormat.getDateInstance().parse(this.from!!)!!
                        set(date)
                    }
                }
            }
        }
        // Drops the fixed period and redraws the fixed text with the start alone.
        if (to != null) {
            this.to = null
            view.showFixed(this.from, null)
        }
    }

    /**
     * The only path that sends a concrete date to the bus. Keyword setters below send their
     * keyword instead.
     */
    private fun set(date: Date) {
        current = date
        view.showDate(date)
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.VALID_FROM, current.formatForServer()))
    }

    /**
     * Both values are stored, but drawing needs a start. For example, SetFixValue(VALID_PERIOD,
     * "HOURS_2") with no fixed start is kept in `to` and shown only once a start arrives.
     */
    private fun setFixed(from: String? = null, to: String? = null) {
        this.from = from
        this.to = to
        if (from != null) view.showFixed(from, to)
    }

    private fun setValidFrom(validFrom: Long) {
        // A product whose config fixes VALID_FROM ignores bus dates. Otherwise the epoch-millis
        // value is applied, and the view picks the button matching it.
        if (!productDefaultConfigDto.fixConfigValues.containsKey(ProductAttributeDto.VALID_FROM)) {
            set(Date(validFrom))
            view.refreshButtonSelection()
        }
    }

    private fun setValidFromSpec(validFromSpec: ValidFromSpecDto) {
        view.setValidFromSpec(validFromSpec)
    }

    override fun onAttached() {
        super.onAttached()
        // Runs before subscribing, so the initial notification goes out before any command is
        // handled.
        initDate()
        attributeBus.changeCommands
                .observeOnMain()
                .subscribeToDisposer {
                    // Every command shows the view first; HideFixValue and ShowError then hide it
                    // again. show() itself does nothing while visibility is suppressed.
                    view.show()
                    // A SetFixValue for one key keeps the stored value of the other key, so start
                    // and period combine in one fixed text.
                    when (it) {
                        is SetValidFromSpec -> setValidFromSpec(it.validFromSpec)
                        is SetValidFrom -> setValidFrom(it.validFrom)
                        is SetFixValue -> if (it.key == ProductAttributeDto.VALID_FROM) setFixed(it.value, to)
                                else if (it.key == ProductAttributeDto.VALID_PERIOD) setFixed(from, it.value)
                        is ResetFixValue -> if (it.key == ProductAttributeDto.VALID_FROM) resetFixed(it.value)
                                else if (it.key == ProductAttributeDto.VALID_PERIOD) resetFixed(null, it.value)
                        is HideFixValue -> if (it.key == ProductAttributeDto.VALID_FROM) view.hide()
                        is ShowError -> view.hide()
                        is SetVisibility -> if (it.key == ProductAttributeDto.VALID_FROM) {
                            // Visible=false suppresses the view, and visible=true lifts the
                            // suppression.
                            view.suppressVisibility(!it.visible)
                        }
                        else -> {}
                    }
                }
    }

    fun setDateTime() {
        // Same bounds as the date-only picker, but with time selection.
        view.showDateTimePicker(current, Date(), maxSelectableDate)
    }

    fun setNextMonth() {
        // The view shows the start of next month, while the bus receives only the keyword.
        current = Date(ValviNor.now()).getNextMonthStart()
        view.showDate(current)
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.VALID_FROM, "NEXT_CALENDAR_MONTH"))
    }

    fun setNow() {
        // Shares showNow with setToday, so both get the ticking title; they differ only in the
        // keyword sent.
        current = Date(ValviNor.now())
        view.showNow()
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.VALID_FROM, "NOW"))
    }

    fun setThisMonth() {
        // Sends the NOW keyword but displays through showDate, which stops the ticking timer.
        current = Date(ValviNor.now())
        view.showDate(current)
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.VALID_FROM, "NOW"))
    }

    fun setToday() {
        current = Date(ValviNor.now())
        view.showNow()
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.VALID_FROM, "TODAY"))
    }

    fun setTomorrow() {
        // Adds one day to the current moment, keeping the time of day; the bus still receives the
        // keyword.
        current = Date(ValviNor.now()).plusDays(1)
        view.showDate(current)
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.VALID_FROM, "TOMORROW"))
    }
}
