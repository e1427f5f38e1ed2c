/*
 * Feeds ticket rows to a ListView. The init block computes filteredTickets once: when
 * aggregateTickets is set, it filters by whether dateForTicket lies after the tariff switch date,
 * then aggregates; otherwise it uses the list as given. getView picks one of three layouts from
 * the ticket's group and reuses a recycled row only if its tag maps to the same row kind. Ticket
 * rows open the product through Navigator on click, or show a notice dialog instead. dateForTicket
 * is mutable and can move forward on a click, which changes later rows and clicks.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

class TicketListAdapter(
        private val activity: Activity,
        private val tickets: List<Ticket>,
        private val tripStartsAtStation: Location?,
        private val aggregateTickets: Boolean,
        private val ringsAreSufficient: Boolean,
        private val isarCardOptions: IsarCard?,
        private var dateForTicket: Date
) : BaseAdapter() {
    /**
     * Read once in init; later preference changes reach only a new adapter.
     */
    private val nrOfStripes: Int
    private val inflater: LayoutInflater
    private var currencyPattern: String
    private val language: LanguageOptions.SupportedLanguages
    private var filteredTickets: List<Ticket>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val ticket = filteredTickets[position]

        val type = when (ticket.group) {
            Ticket.Group.SEPARATOR -> TicketViewType.SEPARATOR
            Ticket.Group.RING_INFORMATION -> TicketViewType.RING_INFORMATION
            else -> TicketViewType.TICKET
        }

        // The tag holds the Ticket.Group of the ticket last bound to the view, mapped to a row
        // kind the same way as type. This means a row built for one ordinary group can be reused
        // for any other ordinary group.
        if (convertView == null || when (convertView.tag) {
                    Ticket.Group.SEPARATOR -> TicketViewType.SEPARATOR
                    Ticket.Group.RING_INFORMATION -> TicketViewType.RING_INFORMATION
                    else -> TicketViewType.TICKET
                } != type) {

            val layoutId = when (type) {
                TicketViewType.SEPARATOR -> R.layout.ticketlist_ticket_separator
                TicketViewType.RING_INFORMATION -> R.layout.ticketlist_ring_information_item
                else -> R.layout.ticketlist_ticket_item
            }

            convertView = inflater
                    .inflate(layoutId, null)
        }

        // The tag is set after any inflation so the next recycling check sees this ticket's group.
        convertView?.tag = ticket.group

        if (type == TicketViewType.SEPARATOR) {
            val title: VialogTextView = convertView!!.findViewById(R.id.ticketlist_ticket_group_title)
            val description: VialogTextView = convertView.findViewById(R.id.ticketlist_ticket_group_description)
            title.text = ticket.getTitleWithLocale(this.language)
            description.text = ticket.getSubTitleWithLocale(this.language)
            // An efaId such as "x.bold" makes both texts BOLD; otherwise both are set to LIGHT, so
            // a recycled row never keeps an earlier style.
            val bold = ticket.efaId.endsWith(".bold")
            title.vialogTextStyle = if (bold) VialogTextView.VialogTextStyle.BOLD else VialogTextView.VialogTextStyle.LIGHT
            description.vialogTextStyle = if (bold) VialogTextView.VialogTextStyle.BOLD else VialogTextView.VialogTextStyle.LIGHT
        } else if (type == TicketViewType.RING_INFORMATION) {
            val message: TextView = convertView!!.findViewById(R.id.message)
            val icon: IconFontTextView = convertView.findViewById(R.id.icon)

            convertView.setBackgroundColor(ContextCompat.getColor(activity, if (ringsAreSufficient) R.color.departure_result_result_item_live_time else R.color.zoom_notice))
            icon.text = if (ringsAreSufficient) Glyphicons.MVG_OK_IOS else Glyphicons.MVG_WARNUNG
            message.setTextColor(if (ringsAreSufficient) Color.WHITE else Color.BLACK)

            // A dateForTicket after the switch date shows zone bounds, otherwise ring bounds.
            // Either way, a ring-information row needs a non-null isarCardOptions for the !! to
            // pass.
            if (PreferencesRepository.getTariffReformTariffSwitchDate(activity).before(dateForTicket)) {
                message.text = activity.getString(if (ringsAreSufficient) R.string.trip_result_ticket_proposal_no_ticket_required_zones else R.string.trip_result_ticket_proposal_ticket_required_zones, isarCardOptions!!.zoneFromAsString, isarCardOptions!!.zoneToAsString);
                icon.setTextColor(if (ringsAreSufficient) Color.WHITE else Color.BLACK)
            } else {
                message.text = activity.getString(if (ringsAreSufficient) R.string.trip_result_ticket_proposal_no_ticket_required else R.string.trip_result_ticket_proposal_ticket_required, isarCardOptions!!.ringFrom, isarCardOptions!!.ringTo);
                icon.setTextColor(if (ringsAreSufficient) Color.WHITE else Color.BLACK)
            }
        } else {
            // Set background color
            convertView!!.setBackgroundColor(if (ticket.isGrayedOut) ContextCompat.getColor(activity, R.color.ticket_list_grayed_out_item) else ContextCompat.getColor(activity, R.color.background))

            // Stripe tickets show the price computed for nrOfStripes, unless aggregation is on and
            // this ticket is aggregated. In that case, as for every non-stripe ticket, the stored
            // price is shown.
            val price = if (ticket.isStripeTicket && (!aggregateTickets || !ticket.isAggregated)) ticket.getStripeTicketActualPrice(nrOfStripes) else ticket.price
            // Title semantic: <Product>[: <ProductDescription>]
            val title = ticket.getTitleWithLocale(this.language) + (if (ticket.isAggregated || ticket.priceIsAggregatedMinimumPrice || ticket.getSubTitleWithLocale(this.language).isEmpty()) "" else ": " + ticket.getSubTitleWithLocale(this.language))
            val ticketListItemTitle: TextView = convertView.findViewById(R.id.ticketlist_ticket_item_title)
            // German symbols and exactly two fraction digits turn 3.5 into "3,50" within the
            // currency pattern.
            val format = DecimalFormat(currencyPattern, DecimalFormatSymbols(Locale.GERMAN))
            format.minimumFractionDigits = 2
            format.maximumFractionDigits = 2
            ticketListItemTitle.text = title

            val ticketListItemPrice: TextView = convertView.findViewById(R.id.ticketlist_ticket_item_price)
            // A minimum-price ticket gets the "from" string and a space before the amount.
            ticketListItemPrice.text = "" + (if (ticket.priceIsAggregatedMinimumPrice) activity.getString(R.string.ticket_list_from_price) + " " else "") + format.format(price)

            // The message view is shown or hidden explicitly on each bind, so a recycled row never
            // shows it by mistake.
            if (ticket.isAnschlussTicket) {
                val ticketListItemSeasonTicketMessage: TextView = convertView.findViewById(R.id.ticketlist_ticket_item_season_ticket_message)
                ticketListItemSeasonTicketMessage.text = activity.getString(R.string.ticket_list_season_ticket_information)
                ticketListItemSeasonTicketMessage.visibility = View.VISIBLE
            } else {
                convertView.findViewById<TextView>(R.id.ticketlist_ticket_item_season_ticket_message).visibility = View.GONE
            }

            convertView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A past date becomes now and is stored in the field, so later clicks and
                    // ring-information rows see the new date.
                    if (dateForTicket.before(Date())) {
                        dateForTicket = Date()
                    }

                    EventTracker.trackEvent("tickeos_product", "ticket", title)

                    // The dialog appears only when the ticket date is after the switch date and
                    // the switch date has not yet passed. Otherwise the product opens.
                    if (PreferencesRepository.getTariffReformTariffSwitchDate(activity).before(dateForTicket)
                            && !PreferencesRepository.getTariffReformTariffSwitchDate(activity).before(Date())) {
                        val tariffReformTariffSwitchDate: Date = PreferencesRepository.getTariffReformTariffSwitchDate(activity)
                        val formatter: SimpleDateFormat? = (activity.application as App).formatter!!.dateFormat
                        StyledDialog(activity).showDialog(activity.getString(R.string.ticket_list_tsr_popup, formatter?.format(tariffReformTariffSwitchDate)), DialogButton.positive(activity.getString(R.string.ok)))
                    } else {
                        // The zone string goes in expanded form, the station's divaId as text, and
                        // the date as epoch milliseconds.
                        Navigator.showTickeosProduct(ticket.efaId, tripStartsAtStation?.name, tripStartsAtStation?.divaId?.toString(), expandZones(ticket.zone), ticket.tarifLevel, ticket.comfortLevel, dateForTicket.time, ticket.sapId, activity)
                    }
                }
            })
        }

        return convertView
    }

    /**
     * Expands "2-5" into ["2","3","4","5"]. Null input, a single value such as "3", three parts,
     * or a reversed range like "5-2" give an empty list. "M-6" fails parsing at "M", is logged,
     * and also gives an empty list.
     */
    private fun expandZones(zonesStr : String?): List<String> {
        val result = ArrayList<String>();
        if (zonesStr == null) {
            return result;
        }
        val args: List<String> = zonesStr.split('-');
        if (args.size == 2) {
            try {
                var from = args[0].toInt();
                val until = args[1].toInt();

                if (from <= until) {
                    while(true) {
                        result.add(from.toString())

                        // Breaking on equality before incrementing means an upper bound of
                        // Int.MAX_VALUE ends the loop without overflow.
                        if (from == until) {
                            break;
                        } else {
                            from++;
                        }
                    }
                }
            } catch (e : NumberFormatException) {
                Timber.e(e, "Cannot parse zones")
            }
        }
        return result;
    }

    override fun getItem(position: Int): Any {
        return filteredTickets[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is only as stable and distinct as Ticket.hashCode.
        return filteredTickets[position].hashCode().toLong()
    }

    override fun getCount(): Int {
        return filteredTickets.size
    }

    enum class TicketViewType {
        TICKET,
        SEPARATOR,
        RING_INFORMATION
    }

    /**
     * Runs after the field declarations; the vals above have no initializers and are assigned only
     * here.
     */
    init {
        nrOfStripes = PreferencesRepository.getStripeTicketNrOfStripes(activity)
        inflater = activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        currencyPattern = activity.getString(R.string.currency_pattern)

        if (aggregateTickets) {
            // after the tariff switch keep only unzoned and M-6 tickets, before it drop AR / IR / XXL and limited ring tickets
            this.filteredTickets = if (PreferencesRepository.getTariffReformTariffSwitchDate(activity).before(dateForTicket)) {
                TicketAggregator.filterOutTicketsThatAreConstrained(tickets)
            } else {
                TicketAggregator.filterOutTicketsThatAreConstrainedToAROrIROrXXL(tickets)
            }

            // Aggregation runs on the filtered list and sets flags on the shared Ticket objects.
            this.filteredTickets = TicketAggregator.aggregate(this.filteredTickets)
        } else {
            // Without aggregation, getView sees the tickets exactly as passed, in order and with
            // their flags as they are.
            this.filteredTickets = tickets
        }

        // The language is fixed for this adapter's lifetime.
        this.language = PreferencesRepository.getLanguageOptions(activity).returnCurrentLanguage()
    }
}
