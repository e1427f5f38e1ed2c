/*
 * Shows ticket suggestions for one trip as a layout of product shelves, grouped by passenger type:
 * adult, U21, child, group, and a combined dog/bike view. Attaching the view calls
 * presenter.onAttached(). The overridden TicketSuggestionView methods are how loading, errors and
 * results reach the view. showTicketSuggestions first renders the adult tickets, then wires each
 * consumer button. A tap resets the terms-of-carriage dialogs, rebuilds the shelves from the same
 * ProductsByDefasConfig and moves the "selected" icon. The buttons share selectedConsumer, which
 * holds the highlighted button and its drawable base name, so they must go through
 * setSelectedButton.
 */
package de.elnovel.mobitick.view.suggestion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventSuggestionsTermsOfCarriage
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.databinding.TicketSuggestionViewBinding
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.model.ProductsByDefasConfig
import de.elnovel.mobitick.model.ShelfsWithProducts
import de.elnovel.mobitick.model.TicketData
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.dialog.TermsOfCarriageDialog
import java.time.ZonedDateTime

internal class TicketSuggestionViewImpl(
  context: Context,
  attrs: AttributeSet?,
  private val ticketData: TicketData,
  private val navigator: MobitickNavigator,
) : LinearLayout(context, attrs), TicketSuggestionView {

  /**
   * Kotlin initialises properties in order, so the presenter exists before binding does. The
   * presenter's constructor must not call back into this view.
   */
  private val presenter = TicketSuggestionPresenter(this, ticketData)
  /**
   * The view has no parent yet, so rootView is the view itself and the layout is inflated straight
   * into this LinearLayout.
   */
  private val binding: TicketSuggestionViewBinding =
    TicketSuggestionViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

  private var productConsumer: List<ProductConsumerDto>? = null
  /**
   * Declared after binding on purpose: findViewById can only find button_adult once the layout has
   * been inflated.
   */
  private var selectedConsumer: Pair<AppCompatImageView, String> =
    Pair(findViewById(R.id.button_adult), "consumer_suggestion_erwachsener")

  /**
   * Fills the second (dog) section and makes it visible. Every shelf gets only the last consumer
   * of the list, e.g. listOf(HUND) gives HUND. An empty list makes last() throw.
   */
  private fun buildAdditionalShelf(
    productCluster: List<ShelfsWithProducts>,
    productConsumers: List<ProductConsumerDto>
  ) {
    binding.additionalProductList.removeAllViews()
    binding.additionalConsumer.visibility = View.VISIBLE

    // Each ShelfsWithProducts becomes one ProductShelfView. A missing validFrom falls back to the
    // current time.
    productCluster.forEach { products ->
      binding.additionalProductList.addView(
        ProductShelfView(
          context,
          products,
          listOf(productConsumers.last()),
          navigator,
          ticketData.divaIdDeparture,
          ticketData.divaIdDestination,
          ticketData.validFrom ?: ZonedDateTime.now()
        )
      )
    }
  }

  /**
   * Rebuilds the main shelf list and hides the dog section, so leaving the dog/bike view clears
   * that section from the screen.
   */
  private fun buildShelf(
    productCluster: List<ShelfsWithProducts>,
    productConsumers: List<ProductConsumerDto>
  ) {
    binding.productList.removeAllViews()
    binding.additionalConsumer.visibility = View.GONE

    // Only adult gets the whole list: (ERWACHSENER, SINGLE) reaches each shelf unchanged. For e.g.
    // (KIND) only the first entry is used. An empty list makes first() throw.
    val consumers = when (productConsumers.first()) {
      ProductConsumerDto.ERWACHSENER -> productConsumers
      else -> listOf(productConsumers.first())
    }

    productCluster.forEach { products ->
      binding.productList.addView(
        ProductShelfView(
          context,
          products,
          consumers,
          navigator,
          ticketData.divaIdDeparture,
          ticketData.divaIdDestination,
          ticketData.validFrom ?: ZonedDateTime.now()
        )
      )
    }
  }

  /**
   * Runs on every button tap and replaces the click listeners of the info views, so each dialog
   * shows the consumer that was last chosen.
   */
  private fun initTermsOfCarriage(
    consumer: ProductConsumerDto,
    additionalConsumer: ProductConsumerDto? = null
  ) {
    binding.info.setOnClickListener {
      tracking().eventSuggestionsTermsOfCarriage(consumer.name)
      TermsOfCarriageDialog(
        context,
        R.string.mt_productconsumer_title,
        consumer = listOf(consumer)
      ).show()
    }

    if (additionalConsumer != null) {
      // A dialog is set up for the second consumer only when it is HUND; that dialog always
      // shows the dog row.
      if (additionalConsumer == ProductConsumerDto.HUND) {
        // This listener is only set for HUND. For any other consumer the additionalInfo listener
        // stays as it was before.
        binding.additionalInfo.setOnClickListener {
          tracking().eventSuggestionsTermsOfCarriage(additionalConsumer.name)
          TermsOfCarriageDialog(
            context,
            R.string.mt_productconsumer_title,
            consumer = listOf(additionalConsumer),
            shouldAddDog = additionalConsumer == ProductConsumerDto.HUND
          ).show()
        }
      }
    }

    // Only the bike has the extra terms-of-carriage line, and it opens the same dialog as the info
    // view.
    if (consumer == ProductConsumerDto.FAHRRAD) {
      binding.termsOfCarriageInfo.visibility = View.VISIBLE
      binding.termsOfCarriageInfo.setText(R.string.mt_productconsumer_fahrrad_action_info)
      binding.termsOfCarriageInfo.setOnClickListener {
        tracking().eventSuggestionsTermsOfCarriage(consumer.name)
        TermsOfCarriageDialog(
          context,
          R.string.mt_productconsumer_title,
          consumer = listOf(consumer)
        ).show()
      }
    } else {
      binding.termsOfCarriageInfo.visibility = View.GONE
    }
  }

  /**
   * First restores the old button's plain drawable, then highlights the new one. Both drawables
   * are looked up by name at runtime, so each name and its "_selected" variant must exist as a
   * drawable resource.
   */
  private fun setSelectedButton(newSelectedConsumer: ProductConsumerDto) {
    selectedConsumer.first.setImageDrawable(
      ContextCompat.getDrawable(
        context,
        context.resources.getIdentifier(selectedConsumer.second, "drawable", context.packageName)
      )
    )

    // Example: U21 gives buttonU21 and "consumer_suggestion_u21", which is drawn as
    // "consumer_suggestion_u21_selected". Any consumer not listed, FAHRRAD included, falls back to
    // the adult button.
    selectedConsumer = when (newSelectedConsumer) {
      ProductConsumerDto.ERWACHSENER -> Pair(
        binding.buttonAdult,
        "consumer_suggestion_erwachsener"
      )

      ProductConsumerDto.U21 -> Pair(binding.buttonU21, "consumer_suggestion_u21")
      ProductConsumerDto.KIND -> Pair(binding.buttonChild, "consumer_suggestion_kind")
      ProductConsumerDto.GRUPPE -> Pair(binding.buttonGroup, "consumer_suggestion_gruppe")
      // Dog and bikes are using the same action view
      ProductConsumerDto.HUND -> Pair(binding.buttonAdditional, "consumer_suggestion_radhund")
      else -> Pair(binding.buttonAdult, "consumer_suggestion_erwachsener")
    }

    selectedConsumer.first.setImageDrawable(
      ContextCompat.getDrawable(
        context,
        context.resources.getIdentifier(
          "${selectedConsumer.second}_selected",
          "drawable",
          context.packageName
        )
      )
    )
  }

  /**
   * Dog and bike share one cluster. The bike shelf must be built first, because buildShelf hides
   * the dog section and buildAdditionalShelf shows it again.
   */
  private fun showAdditionalTickets(productsByDefasConfig: ProductsByDefasConfig) {
    productConsumer = listOf(ProductConsumerDto.HUND, ProductConsumerDto.FAHRRAD)

    if (productsByDefasConfig.clusterHundFahrrad != null) {
      showBikeTickets(productsByDefasConfig)
      showDogTickets(productsByDefasConfig)
    }

    setSelectedButton(ProductConsumerDto.HUND)
  }

  private fun showAdultTickets(
    productsByDefasConfig: ProductsByDefasConfig,
    seasonTicketZoneRange: ZoneRange?,
    zeitkarteSufficient: Boolean?
  ) {
    productConsumer = listOf(ProductConsumerDto.ERWACHSENER)
    // The label reads as "<adult> / <single>", matching the two consumers passed to buildShelf
    // below.
    val consumerTicketTypes =
      context.getString(R.string.mt_productconsumer_erwachsener) + " / " + context.getString(R.string.mt_productconsumer_single)
    binding.consumerInfo.text = consumerTicketTypes

    // A new SettingsUseCase is made on each call to read the current Deutschlandticket setting.
    showSeasonTicketInformation(
      zeitkarteSufficient,
      SettingsUseCase().hasDeutschlandticket,
      seasonTicketZoneRange
    )
    // ERWACHSENER is first in this list, so buildShelf hands both consumers to every shelf.
    buildShelf(
      productsByDefasConfig.clusterErwachsener ?: emptyList(),
      listOf(ProductConsumerDto.ERWACHSENER, ProductConsumerDto.SINGLE)
    )
    setSelectedButton(ProductConsumerDto.ERWACHSENER)
  }

  private fun showBikeTickets(productsByDefasConfig: ProductsByDefasConfig) {
    binding.consumerInfo.setText(R.string.mt_productconsumer_fahrrad)
    buildShelf(
      productsByDefasConfig.clusterHundFahrrad ?: emptyList(),
      listOf(ProductConsumerDto.FAHRRAD)
    )
  }

  private fun showChildTickets(productsByDefasConfig: ProductsByDefasConfig) {
    productConsumer = listOf(ProductConsumerDto.KIND)
    binding.consumerInfo.setText(R.string.mt_productconsumer_kind)
    buildShelf(
      productsByDefasConfig.clusterKind ?: emptyList(),
      listOf(ProductConsumerDto.KIND)
    )
    setSelectedButton(ProductConsumerDto.KIND)
  }

  private fun showDogTickets(productsByDefasConfig: ProductsByDefasConfig) {
    binding.additionalConsumerInfo.setText(R.string.mt_productconsumer_hund_section)
    buildAdditionalShelf(
      productsByDefasConfig.clusterHundFahrrad ?: emptyList(),
      listOf(ProductConsumerDto.HUND)
    )
  }

  private fun showGroupTickets(productsByDefasConfig: ProductsByDefasConfig) {
    productConsumer = listOf(ProductConsumerDto.GRUPPE)
    binding.consumerInfo.setText(R.string.mt_productconsumer_gruppe)
    buildShelf(
      productsByDefasConfig.clusterGruppe ?: emptyList(),
      listOf(ProductConsumerDto.GRUPPE)
    )
    setSelectedButton(ProductConsumerDto.GRUPPE)
  }

  /**
   * The zone banner appears only when both the zone range and the sufficiency flag are known. It
   * is green with an info icon when the season ticket is enough, otherwise primary colour with a
   * warning icon.
   */
  private fun showSeasonTicketInformation(
    zeitkarteSufficient: Boolean?,
    isDLT: Boolean = false,
    seasonTicketZoneRange: ZoneRange?
  ) {
    if (seasonTicketZoneRange != null && zeitkarteSufficient != null) {
      if (zeitkarteSufficient == true) {
        // zone ticket is sufficient
        binding.zoneInfo.visibility = View.VISIBLE
        binding.zoneInfoIcon.visibility = View.VISIBLE
        binding.zoneInfoIconWarning.visibility = View.GONE
        binding.zoneInfo.setBackgroundColor(ContextCompat.getColor(context, R.color.mt_accent_green))
        binding.zoneInfoIcon.setText(R.string.mt_icon_info)
      } else {
        // zone ticket is not enough!
        binding.zoneInfo.visibility = View.VISIBLE
        binding.zoneInfoIcon.visibility = View.GONE
        binding.zoneInfoIconWarning.visibility = View.VISIBLE
        binding.zoneInfo.setBackgroundColor(ContextCompat.getColor(context, R.color.mt_primary))
      }
    } else {
      binding.zoneInfo.visibility = View.GONE
    }

    // The message is set even when the banner is hidden, and a null flag counts as false.
    binding.zoneInfoMessage.text = presenter.getSufficiencyText(zeitkarteSufficient == true, isDLT, context)
  }

  override fun hideSuggestions() {
    binding.suggestion.visibility = View.GONE
  }

  /**
   * The presenter starts work only once the view is on screen.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.onAttached()
    binding.deprecation.apply {
      // The composition is released when the view leaves the window, so a later attach calls
      // setContent again.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
      setContent {
        TicketSuggestionViewImplComposables.lambda1()
      }
    }
  }

  /**
   * A load failure is only logged; nothing changes on screen.
   */
  override fun showLoadError(throwable: Throwable) {
    ValviNor.log.e("TicketSuggestionViewImpl", "Ticket list could not be loaded from backend", throwable)
  }

  override fun showLoadIndicator(show: Boolean) {
    binding.loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
  }

  /**
   * Once the trip lies in the past, the consumer buttons and carriage info are hidden, leaving
   * only the error.
   */
  override fun showPastError() {
    binding.errorPast.visibility = View.VISIBLE
    binding.consumerButtons.visibility = View.GONE
    binding.carriageInfo.visibility = View.GONE
  }

  /**
   * Adult is the default view. Each listener keeps the same config and zone range, so switching
   * consumers never reloads data.
   */
  override fun showTicketSuggestions(
    productsByDefasConfig: ProductsByDefasConfig,
    seasonTicketZoneRange: ZoneRange?
  ) {
    // enoughRings is null when anschlussTicketInfo is missing, which hides the zone banner.
    val zeitkarteSufficient = productsByDefasConfig.anschlussTicketInfo?.enoughRings

    showAdultTickets(productsByDefasConfig, seasonTicketZoneRange, zeitkarteSufficient)
    initTermsOfCarriage(ProductConsumerDto.ERWACHSENER)

    binding.buttonAdult.setOnClickListener {
      initTermsOfCarriage(ProductConsumerDto.ERWACHSENER)
      showAdultTickets(productsByDefasConfig, seasonTicketZoneRange, zeitkarteSufficient)
    }

    binding.buttonU21.setOnClickListener {
      initTermsOfCarriage(ProductConsumerDto.U21)
      showU21Tickets(productsByDefasConfig, seasonTicketZoneRange, zeitkarteSufficient)
    }

    binding.buttonChild.setOnClickListener {
      // Child, group and dog/bike never call showSeasonTicketInformation, so the zone banner has
      // to be hidden here by hand.
      binding.zoneInfo.visibility = View.GONE
      initTermsOfCarriage(ProductConsumerDto.KIND)
      showChildTickets(productsByDefasConfig)
    }

    binding.buttonGroup.setOnClickListener {
      binding.zoneInfo.visibility = View.GONE
      initTermsOfCarriage(ProductConsumerDto.GRUPPE)
      showGroupTickets(productsByDefasConfig)
    }

    // bikes and dogs are using the same action view
    binding.buttonAdditional.setOnClickListener {
      binding.zoneInfo.visibility = View.GONE
      // Bike is the main consumer, which shows its info line. Dog is the second one, which sets
      // the dialog on additionalInfo.
      initTermsOfCarriage(ProductConsumerDto.FAHRRAD, ProductConsumerDto.HUND)
      showAdditionalTickets(productsByDefasConfig)
    }
  }

  /**
   * Works like the adult case, but with a single consumer, so each shelf gets only U21.
   */
  private fun showU21Tickets(
    productsByDefasConfig: ProductsByDefasConfig,
    seasonTicketZoneRange: ZoneRange?,
    zeitkarteSufficient: Boolean?
  ) {
    productConsumer = listOf(ProductConsumerDto.U21)
    binding.consumerInfo.setText(R.string.mt_productconsumer_u21)
    showSeasonTicketInformation(
      zeitkarteSufficient,
      SettingsUseCase().hasDeutschlandticket,
      seasonTicketZoneRange
    )
    buildShelf(
      productsByDefasConfig.clusterU21 ?: emptyList(),
      listOf(ProductConsumerDto.U21)
    )
    setSelectedButton(ProductConsumerDto.U21)
  }
}
