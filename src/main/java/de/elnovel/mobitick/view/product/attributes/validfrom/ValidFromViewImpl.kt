/*
 * Android widget for the valid-from attribute, implementing ValidFromView for ValidFromPresenter.
 * At construction it picks one of three layouts: read-only fixed text, this-month/next-month
 * buttons, or a button group built from the ValidFromSpec. Checking a button calls a presenter
 * setter, and the presenter answers through showDate, showNow or showFixed. While NOW or TODAY is
 * selected, a Timer updates the title once per second on the main thread. The shared state is
 * `selected`, `current` and `validFromSpec`; spec updates, button reselection and the initial
 * build run under `lock`.
 */
package de.elnovel.mobitick.view.product.attributes.validfrom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.format
import de.elnovel.mobitick.common.formatDay
import de.elnovel.mobitick.common.formatMonth
import de.elnovel.mobitick.common.formatMonthDay
import de.elnovel.mobitick.common.getNextMonthStart
import de.elnovel.mobitick.common.isNow
import de.elnovel.mobitick.common.isToday
import de.elnovel.mobitick.common.isTomorrow
import de.elnovel.mobitick.databinding.ValidFromAttributeViewBinding
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ValidFromSpecDto
import de.elnovel.mobitick.http.ValidPeriod
import de.elnovel.mobitick.reactive.runOnMainThread
import de.elnovel.mobitick.view.dialog.DateTimePickerDialog
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.widget.ButtonGroupView.ButtonDefinition
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Button ids; the listeners and selection logic below compare against the same strings written as
 * literals.
 */
private const val ID_DATE_WITHOUT_TIME = "ID_DATE_WITHOUT_TIME"

private const val ID_DATE_WITH_TIME = "ID_DATE_WITH_TIME"

private const val ID_NEXT_MONTH = "ID_NEXT_MONTH"

private const val ID_NOW = "ID_NOW"

private const val ID_THIS_MONTH = "ID_THIS_MONTH"

private const val ID_TODAY = "ID_TODAY"

private const val ID_TOMORROW = "ID_TOMORROW"

internal class ValidFromViewImpl(context: Context, attrs: AttributeSet?,
                                 private val productDefaultConfigDto: ProductDefaultConfigDto,
                                 attributeBus: AttributeBus,
                                 private val readOnlyMode: Boolean
) : ConstraintLayout(context, attrs), ValidFromView {

    /**
     * Id of the checked button. It is kept across button rebuilds so the same button stays
     * checked, and it decides whether the timer ticks.
     */
    private var selected: String? = null
    /**
     * Date shown in the title. refreshDate does nothing while it is null, which is the case right
     * after construction.
     */
    private var current: Date? = null
    /**
     * Replaced by a new Timer in runOnTimer, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private var timer: Timer
    private val presenter: ValidFromPresenter
    private val binding: ValidFromAttributeViewBinding
    private var validFromSpec: ValidFromSpecDto
    private var validPeriod: ValidPeriod?
    private val startsImmediately: Boolean

    /**
     * While true, show() leaves visibility unchanged.
     */
    private var suppressVisibility: Boolean = false

    /**
     * Serializes the paths that rebuild the buttons: init, refreshButtonSelection and
     * setValidFromSpec.
     */
    private val lock = ReentrantLock()

    private fun cancelTimer() {
        try {
            // Errors from cancelling are ignored, so this can be called repeatedly from detach and
            // visibility changes.
            timer.cancel()
        } catch (e: Exception) {}
    }

    /**
     * Builds the buttons from the spec. For example, timeSelectable with tomorrow possible gives
     * [ID_NOW, ID_DATE_WITH_TIME]. Day-based with tomorrow possible gives [ID_TODAY, ID_TOMORROW],
     * plus ID_DATE_WITHOUT_TIME when the day after tomorrow is possible.
     */
    private fun initButtons(validFromSpec: ValidFromSpecDto) {
        // Computed before the field is overwritten. During init the field already holds this spec,
        // so changed is false and the presenter is not called before attachment.
        val changed = this.validFromSpec.timeSelectable != validFromSpec.timeSelectable
        this.validFromSpec = validFromSpec

        val buttonDefinitions = mutableListOf<ButtonDefinition>()
        if (validFromSpec.timeSelectable) {
            buttonDefinitions += createButtonDefinition("ID_NOW", R.string.mt_validfrom_now)
        } else {
            buttonDefinitions += createButtonDefinition("ID_TODAY", R.string.mt_validfrom_today)
        }
        if (validFromSpec.isTomorrowPossible && !validFromSpec.timeSelectable) {
            buttonDefinitions += createButtonDefinition("ID_TOMORROW", R.string.mt_validfrom_tomorrow)
        }
        if ((validFromSpec.isTomorrowPossible && validFromSpec.timeSelectable)
            || validFromSpec.isDayAfterTomorrowPossible) {
            val id = if (validFromSpec.timeSelectable) "ID_DATE_WITH_TIME" else "ID_DATE_WITHOUT_TIME"
            buttonDefinitions += createButtonDefinition(id, R.string.mt_validfrom_date)
        }

        setButtonsAndCallbacks(buttonDefinitions)

        // When switching between date and date-time modes, the presenter resets to the matching
        // preset.
        if (changed) {
            if (validFromSpec.timeSelectable)
                presenter.setNow()
            else
                presenter.setToday()
        }
    }

    private fun initButtonsCalendarMonth() {
        // Both month buttons are labelled with month names, and only this month's carries the
        // inverse flag. Without presale, or once next month can no longer be picked, the fixed
        // text reads as starting now for a calendar month.
        if (validFromSpec.isPresalePossible && isCalendarMonthSelectable()) {
            val thisMonth = Date(ValviNor.now()).formatMonth()
            val nextMonth = Date(ValviNor.now()).getNextMonthStart().formatMonth()
            setButtonsAndCallbacks(listOf(
                createButtonDefinition("ID_THIS_MONTH", thisMonth, true),
                createButtonDefinition("ID_NEXT_MONTH", nextMonth, false)))
        } else {
            showFixed("NOW", ValidPeriod.CALENDAR_MONTH.name)
        }
    }

    private fun initReadOnlyMode() {
        binding.buttons.visibility = GONE
        binding.fixed.visibility = VISIBLE
        // The icon follows readOnlyMode; this method runs only from the read-only branch of init.
        binding.moduleIcon.visibility = if (readOnlyMode) VISIBLE else GONE
        when {
            !validFromSpec.isAvailableFromNow ->
                showFixed(validFromSpec.availableForSaleFromDate?.getTime().toString(), this.productDefaultConfigDto.validPeriod?.name)
            startsImmediately -> {
                showFixed("NOW", this.productDefaultConfigDto.validPeriod?.name)
            }
            else -> {
                showFixed(this.productDefaultConfigDto.validFrom?.name, this.productDefaultConfigDto.validPeriod?.name)
            }
        }
    }

    private fun isCalendarMonthSelectable(): Boolean {
        val nextMonthStart = Date(ValviNor.now()).getNextMonthStart()
        // Next month's start must lie inside the presale period and still be in the future.
        return validFromSpec.isInsidePresalePeriod(nextMonthStart) && ValviNor.now() < nextMonthStart.time
    }

    private fun refreshDate() {
        current?.let { date ->
            binding.title.text = when {
                startsImmediately -> resources.getString(R.string.mt_validfrom_info)
                readOnlyMode -> resources.getString(R.string.mt_validfrom_title_placeholder)
                else -> resources.getString(R.string.mt_validfrom_title,
                        if (validFromSpec.timeSelectable) date.format() else date.formatMonthDay())
            }
        }
    }

    private fun restartTimer() {
        if (selected == "ID_NOW" || selected == "ID_TODAY") {
            runOnTimer {
                // Checked again on every tick, because the selection can change after the timer
                // was started.
                if (selected == "ID_NOW" || selected == "ID_TODAY") {
                    current = Date()
                    refreshDate()
                }
            }
        }
    }

    private fun runOnTimer(block: () -> Unit) {
        cancelTimer()
        timer = Timer()
        // The first run comes after one second, then one every second. Each run is posted to the
        // main thread, since TimerTask runs on the timer's own thread.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnMainThread { block() }
            }
        }, 1000L, 1000L)
    }

    private fun setButtonsAndCallbacks(buttons: List<ButtonDefinition>) {
        // Uses the current date before the new buttons are installed.
        refreshDate()

        // Keeps the earlier selection if its id is still in the new list; otherwise the first
        // button wins. An empty list leaves selected null.
        val selectedButton = selected?.let { s ->
            buttons.find { it.id == s }
        } ?: buttons.firstOrNull()
        selectedButton?.selected = true
        selected = selectedButton?.id

        // Listeners are detached before the new buttons are loaded and attached again afterwards.
        // This way no old callback is attached while the list is replaced.
        binding.buttons.setOnCheckedChanged(null)
        binding.buttons.setOnClickListener(null as ((String) -> Unit)?)
        binding.buttons.setButtons(buttons)
        binding.buttons.setOnCheckedChanged { id, isChecked ->
            if (isChecked) {
                selected = id
                // Only preset ids react to checking. The two date ids are handled as clicks below,
                // because they open a picker instead.
                when(id) {
                    "ID_NOW" -> presenter.setNow()
                    "ID_TODAY" -> presenter.setToday()
                    "ID_TOMORROW" -> presenter.setTomorrow()
                    "ID_THIS_MONTH" -> presenter.setThisMonth()
                    "ID_NEXT_MONTH" -> presenter.setNextMonth()
                }
            }
        }
        binding.buttons.setOnClickListener { id: String ->
            if (id == "ID_DATE_WITHOUT_TIME") presenter.setDate()
            if (id == "ID_DATE_WITH_TIME") presenter.setDateTime()
        }
    }

    /**
     * Hides the buttons and shows month text for calendar-month periods, else the readable period
     * or an empty string. The final refreshDate replaces the placeholder title whenever a current
     * date exists.
     */
    private fun showFixedAvailableFrom(date: Date) {
        show()
        binding.title.text = resources.getString(R.string.mt_validfrom_title_placeholder)
        binding.buttons.visibility = GONE
        binding.fixed.visibility = VISIBLE
        binding.fixed.text = when {
            validPeriod == ValidPeriod.CALENDAR_MONTH -> {
                date.formatMonth()
            }
            else -> (validPeriod?.readable(resources) ?: "")
        }
        refreshDate()
    }

    override fun hide() {
        visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Presenter subscriptions and the timer live only while the view is attached to a window.
        presenter.onAttached()
        restartTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
        cancelTimer()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Both GONE and INVISIBLE stop the timer.
        if (visibility == VISIBLE) {
            restartTimer()
        } else {
            cancelTimer()
        }
    }

    override fun refreshButtonSelection() {
        lock.withLock {
            // Maps the current date to a button id. For example, a time-selectable spec with a
            // current date now gives ID_NOW, and one three days ahead gives ID_DATE_WITH_TIME. A
            // day-based spec with tomorrow's date gives ID_TOMORROW. initButtons then keeps this
            // id if the new list contains it, otherwise it selects the first button.
            val id = if (current == null || (validFromSpec.timeSelectable && current!!.isNow())) "ID_NOW" else {
                if (!validFromSpec.timeSelectable) {
                    if (current!!.isToday()) "ID_TODAY"
                    else if (current!!.isTomorrow()) "ID_TOMORROW"
                    else if (validFromSpec.timeSelectable) "ID_DATE_WITH_TIME"
                    else "ID_DATE_WITHOUT_TIME"
                } else {
                    if (current!!.isTomorrow()) "ID_TOMORROW"
                    else if (validFromSpec.timeSelectable) "ID_DATE_WITH_TIME"
                    else "ID_DATE_WITHOUT_TIME"
                }
            }
            selected = id
            initButtons(validFromSpec)
        }
    }

    override fun setValidFromSpec(validFromSpec: ValidFromSpecDto) {
        lock.withLock {
            when {
                // Not yet on sale switches to fixed sale-from text; the !! requires the spec to
                // carry that date.
                !validFromSpec.isAvailableFromNow -> showFixedAvailableFrom(validFromSpec.availableForSaleFromDate!!)
                validPeriod == ValidPeriod.CALENDAR_MONTH -> {
                    // Stored here because initButtonsCalendarMonth reads the field; initButtons
                    // stores it itself in the last branch.
                    this.validFromSpec = validFromSpec
                    initButtonsCalendarMonth()
                }
                else -> initButtons(validFromSpec)
            }
        }
    }

    override fun show() {
        if (!suppressVisibility) {
            visibility = VISIBLE
        }
    }

    override fun showDate(current: Date) {
        // Read-only mode only rewrites the fixed text. A calendar-month period shows the month, a
        // period with hours shows the full date-time, today shows the "now" string, and anything
        // else shows the day.
        if (readOnlyMode) {
            binding.fixed.text = when {
                productDefaultConfigDto.validPeriod == ValidPeriod.CALENDAR_MONTH -> current.formatMonth()

                productDefaultConfigDto.validPeriod?.withHour() == true -> current.format()

                current.isToday() -> resources.getString(R.string.mt_validfrom_now)

                else -> current.formatDay()
            }
            return
        }

        // A concrete date should not tick, so the timer stops before the date is stored and shown.
        cancelTimer()
        this.current = current
        show()
        refreshDate()
        binding.buttons.visibility = VISIBLE
        binding.fixed.visibility = GONE
    }

    override fun showDatePicker(current: Date?, minDate: Date, maxDate: Date) {
        // Date-only picker; the chosen date returns through presenter.setDate.
        DateTimePickerDialog(
            context,
            current,
            minDate,
            maxDate,
            false
        ) { presenter.setDate(it) }.show()
    }

    override fun showDateTimePicker(current: Date?, minDate: Date, maxDate: Date) {
        // Same dialog with time selection enabled.
        DateTimePickerDialog(
            context,
            current,
            minDate,
            maxDate,
            true
        ) { presenter.setDate(it) }.show()
    }

    override fun showFixed(from: String?, to: String?) {
        show()
        binding.title.text = resources.getString(R.string.mt_validfrom_title_placeholder)
        binding.buttons.visibility = GONE
        binding.fixed.visibility = VISIBLE

        // The start is a keyword or an epoch-millis string. Any other text yields null, so it
        // drops out of the combined text.
        val fromReadable = from?.let { f ->
            when (f) {
                "NOW" ->
                    resources.getString(R.string.mt_validfrom_now)
                "TODAY" ->
                    resources.getString(R.string.mt_validfrom_today)
                "TOMORROW" ->
                    resources.getString(R.string.mt_validfrom_tomorrow)
                else -> f.toLongOrNull()?.let { Date(it).format() }
            }
        }

        // Maps period names to text. CALENDAR_MONTH shows the month of a future sale-from date,
        // else the current month. Unknown names yield null.
        val toReadable = to?.let { t ->
            when (t) {
                "HOUR_1" ->
                    resources.getString(R.string.mt_validto_hour_1)
                "HOURS_2" ->
                    resources.getString(R.string.mt_validto_hours_2)
                "HOURS_3" ->
                    resources.getString(R.string.mt_validto_hours_3)
                "HOURS_4" ->
                    resources.getString(R.string.mt_validto_hours_4)
                "HOURS_5" ->
                    resources.getString(R.string.mt_validto_hours_5)
                "HOURS_6" ->
                    resources.getString(R.string.mt_validto_hours_6)
                "HOURS_7" ->
                    resources.getString(R.string.mt_validto_hours_7)
                "HOURS_8" ->
                    resources.getString(R.string.mt_validto_hours_8)
                "HOURS_9" ->
                    resources.getString(R.string.mt_validto_hours_9)
                "HOURS_10" ->
                    resources.getString(R.string.mt_validto_hours_10)
                "HOURS_11" ->
                    resources.getString(R.string.mt_validto_hours_11)
                "HOURS_12" ->
                    resources.getString(R.string.mt_validto_hours_12)
                "CALENDAR_MONTH" ->
                    validFromSpec.availableForSaleFromDate
                        ?.takeIf { it.time > ValviNor.now() }
                        ?.formatMonth()
                        ?: Date(ValviNor.now()).formatMonth()
                else ->
                    null
            }
        }

        // For example, ("NOW", "HOURS_2") fills the combined template with both parts, while
        // (null, "FOO") gives an empty string.
        binding.fixed.text = when {
            fromReadable != null && toReadable != null -> resources.getString(R.string.mt_validfrom_fixed, fromReadable, toReadable)
            fromReadable != null && toReadable == null -> fromReadable
            fromReadable == null && toReadable != null -> toReadable
            else -> ""
        }
    }

    override fun showNow() {
        // Read-only mode keeps its fixed text, and the timer never starts.
        if (readOnlyMode) return
        current = Date()
        restartTimer()
    }

    override fun suppressVisibility(suppress: Boolean) {
        suppressVisibility = suppress
        // Lifting suppression sets INVISIBLE, not VISIBLE, so the view stays hidden until the next
        // show().
        visibility = if (suppress) GONE else INVISIBLE
    }

    private fun createButtonDefinition(id: String, title_id: Int) =
            ButtonDefinition(id, resources.getString(title_id), false)

    private fun createButtonDefinition(id: String, title: String, isInverse: Boolean) =
        ButtonDefinition(id, title, isInverse)

    /**
     * Every non-null property is assigned before the initial build, because the build paths read
     * the presenter, spec, period and startsImmediately. refreshDate has nothing to draw yet,
     * since current is still null.
     */
    init {
        val inflater = LayoutInflater.from(context)
        binding = ValidFromAttributeViewBinding.inflate(inflater, rootView as ViewGroup, true)
        presenter = ValidFromPresenter(this, productDefaultConfigDto, attributeBus)
        validFromSpec = productDefaultConfigDto.validFromSpec
        validPeriod = productDefaultConfigDto.validPeriod
        timer = Timer()
        startsImmediately = !productDefaultConfigDto.validFromSpec.isPresalePossible
        lock.withLock {
            when {
                readOnlyMode -> initReadOnlyMode()
                validPeriod == ValidPeriod.CALENDAR_MONTH -> initButtonsCalendarMonth()
                else -> initButtons(validFromSpec)
            }
        }
    }
}
