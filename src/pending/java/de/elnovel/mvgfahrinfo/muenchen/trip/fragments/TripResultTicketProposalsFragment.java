/*
 * Lists the tickets of a selected connection, priced and grouped, and opens a ticket product
 * screen when one is tapped. onCreate takes the Connection from the arguments and keeps its ticket
 * list and a currency pattern. onCreateView then calls drawTickets, which sorts the tickets by
 * fare, keeps only mobile ones and splits them by name prefix into single, stripe, day and other
 * groups. It adds one group view for each group that is not empty. If the user has a stored
 * IsarCard ring range and the connection has ring bounds, a colored banner comes first, saying
 * whether a ticket is needed.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.elnovel.mvgfahrinfo.muenchen.R;
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment;
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location;
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker;
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicGroupView;
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView;
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView;
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView;
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository;
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard;
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator;
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen;
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection;
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionTicket;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripResultTicketProposalsFragment extends BaseFragment {

	private final static String TAG = TripResultTicketProposalsFragment.class.getName();

    /**
     * The comparator holds no state, so one shared instance serves every sort.
     */
    private final static TicketSorter TICKET_SORTER = new TicketSorter();

    private String currencyPattern;

	/**
	 * drawTickets sorts this list in place before grouping it.
	 */
	private List<ConnectionTicket> ticketProposals;
	private ViewGroup ticketProposalsView;
	private Connection connection;

    @Override
    protected Screen screen() {
        return Screen.TRIP_RESULT_TICKET_PROPOSALS;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no connection argument, both connection and ticketProposals stay null, and
		// drawTickets then returns before anything reads connection.
		if (getArguments() != null && getArguments().getParcelable(Navigator.BundleKey.Trip.SELECTED_CONNECTION) != null) {
            connection = getArguments().getParcelable(Navigator.BundleKey.Trip.SELECTED_CONNECTION);

			ticketProposals = connection.getTickets();
		}

		currencyPattern = getString(R.string.currency_pattern);

		EventTracker.trackEvent("trip_results_ticket_proposals");
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.trip_result_ticket_proposals_fragment,
				container, false);

		ticketProposalsView =  (ViewGroup)rootView.findViewById(R.id.ticket_proposals);

		drawTickets(inflater);
		
		return rootView;
	}
	
	protected void drawTickets(LayoutInflater inflater) {
		// With no tickets nothing is added at all, not even the ring banner.
		if(ticketProposals == null || ticketProposals.isEmpty()) return;
		
		// The grouping loop appends in iteration order, so sorting first leaves every group in
		// ascending fare order. For example, EINZ tickets at 3.30 and 1.70 are listed as 1.70,
		// then 3.30.
		Collections.sort(ticketProposals, TICKET_SORTER);
		
		List<ConnectionTicket> singleTickets = new ArrayList<>();
		List<ConnectionTicket> stripesTickets = new ArrayList<>();
		List<ConnectionTicket> dayTickets = new ArrayList<>();
		List<ConnectionTicket> otherTickets = new ArrayList<>();

		// This becomes true when any mobile ticket name starts with AST, and it then forces the
		// "ticket required" banner.
		boolean ast = false;
		for(ConnectionTicket ticket : ticketProposals) {
			// Non-mobile tickets go into no group and do not set ast.
			if(!ticket.isMobile()) continue;

			// The checks run in a fixed order and use case-sensitive prefix matching. A name
			// beginning with TAG goes to the day group first, and AST names go to the single
			// group.
			if(ticket.getTicketName().startsWith(TicketNamePrefixes.TAGESKARTE)) {
				dayTickets.add(ticket);
			} else if(ticket.getTicketName().startsWith(TicketNamePrefixes.EINZELFAHRKARTE) || ticket.getTicketName().startsWith(TicketNamePrefixes.KURZSTECKENTICKET) || ticket.getTicketName().startsWith(TicketNamePrefixes.ANSCHLUSSTICKET)) {
				singleTickets.add(ticket);
			} else if(ticket.getTicketName().startsWith(TicketNamePrefixes.STREIFENKARTE)) {
				stripesTickets.add(ticket);
			} else {
				otherTickets.add(ticket);
			}
	
			if(ticket.getTicketName().startsWith(TicketNamePrefixes.ANSCHLUSSTICKET)) {
				ast = true;
			}
		}

        FragmentActivity activity = getActivity();

		IsarCard isarCardOptions = PreferencesRepository.getIsarCardOptions(activity);
		
		// The banner needs both stored rings and a non-negative span. Rings 1 to 3 qualify; 3 to 1
		// do not.
		boolean displayMessage = isarCardOptions != null 
				&& isarCardOptions.getRingTo() != null && isarCardOptions.getRingFrom() != null 
				&& isarCardOptions.getRingTo() - isarCardOptions.getRingFrom() >= 0;

		if(displayMessage && connection.getRingFrom() != null && connection.getRingTo() != null) {
			// Example: card rings 1 to 2 and connection rings 3 to 4 touch, because 2 + 1 == 3. If
			// no AST ticket is present, the green "no ticket required" variant is shown.
			boolean noTicketRequired = !ast && ringsOverlapOrConnect(isarCardOptions.getRingFrom(), isarCardOptions.getRingTo(), connection.getRingFrom(), connection.getRingTo());
			
			View messageView = inflater.inflate(R.layout.trip_result_ticket_proposals_fragment_message, null);
			TextView message = (TextView)messageView.findViewById(R.id.message);
			IconFontTextView icon = (IconFontTextView)messageView.findViewById(R.id.icon);
			messageView.setBackgroundColor(getResources().getColor(noTicketRequired ? R.color.departure_result_result_item_live_time : R.color.zoom_notice));
			icon.setText(noTicketRequired ? "\uf13a" : "\uf15b");
			message.setTextColor(noTicketRequired ? 0xffffffff : 0xff000000);
			message.setText(getString(noTicketRequired ? R.string.trip_result_ticket_proposal_no_ticket_required : R.string.trip_result_ticket_proposal_ticket_required, isarCardOptions.getRingFrom(), isarCardOptions.getRingTo()));
			icon.setTextColor(noTicketRequired ? 0xffffffff : 0xff000000);
			
			// The banner is added before any group view, so it sits at the top of the list.
			ticketProposalsView.addView(messageView);
		}

		// German symbols give a comma decimal separator, and the fraction digits are fixed at 2,
		// so a fare of 2.5 shows its digits as "2,50".
		DecimalFormat priceFormat = new DecimalFormat(currencyPattern, new DecimalFormatSymbols(Locale.GERMAN));
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);

		List<BasicItemView> singleTicketsItemViews = new ArrayList<>();
		for(ConnectionTicket ticket : singleTickets) {
			singleTicketsItemViews.add(createTicketView(ticket, priceFormat, activity));
		}

		List<BasicItemView> stripesTicketsItemViews = new ArrayList<>();
		for(ConnectionTicket ticket : stripesTickets) {
			stripesTicketsItemViews.add(createTicketView(ticket, priceFormat, activity));
		}

		List<BasicItemView> dayTicketsItemViews = new ArrayList<>();
		for(ConnectionTicket ticket : dayTickets) {
			dayTicketsItemViews.add(createTicketView(ticket, priceFormat,activity));
		}

		List<BasicItemView> otherTicketsItemViews = new ArrayList<>();
		for(ConnectionTicket ticket : otherTickets) {
			otherTicketsItemViews.add(createTicketView(ticket, priceFormat, activity));
		}

		// The groups always appear in the order single, stripes, day, other, whatever their
		// prices.
		if (!singleTicketsItemViews.isEmpty()) {
			BasicGroupView groupView = new BasicGroupView(activity, getString(R.string.fragment_trip_result_ticket_proposals__single_tickets), null, singleTicketsItemViews);
			ticketProposalsView.addView(groupView);
		}

		if (!stripesTicketsItemViews.isEmpty()) {
			BasicGroupView groupView = new BasicGroupView(activity, getString(R.string.fragment_trip_result_ticket_proposals__stripes_tickets), null, stripesTicketsItemViews);
			ticketProposalsView.addView(groupView);
		}

		if (!dayTicketsItemViews.isEmpty()) {
			BasicGroupView groupView = new BasicGroupView(activity, getString(R.string.fragment_trip_result_ticket_proposals__day_tickets), null, dayTicketsItemViews);
			ticketProposalsView.addView(groupView);
		}

		if (!otherTickets.isEmpty()) {
			BasicGroupView groupView = new BasicGroupView(activity, getString(R.string.fragment_trip_result_ticket_proposals__other_tickets), null, otherTicketsItemViews);
			ticketProposalsView.addView(groupView);
		}
	}
	
	/**
	 * Returns true when one range ends exactly one ring before the other starts, or when either
	 * end of the checked range lies within fromRing..toRing. For example, 1..3 against 2..5 gives
	 * true because 2 is inside, and 1..2 against 4..5 gives false.
	 */
	public static boolean ringsOverlapOrConnect(int fromRing, int toRing, int toCheckFrom, int toCheckTo) {
		if(toRing + 1 == toCheckFrom || toCheckTo + 1 == fromRing) {
			return true;
		} else {
			return containsRing(fromRing, toRing, toCheckFrom) || containsRing(fromRing, toRing, toCheckTo);
		}
	}
	
	/**
	 * Both bounds are inclusive.
	 */
	private static boolean containsRing(int lower, int upper, int ring) {
		return ring >= lower && ring <= upper;
	}
	
	private BasicItemView createTicketView(final ConnectionTicket ticket, NumberFormat priceFormat, final Activity activity) {
		VialogTextView price = new VialogTextView(activity);
		price.setText(priceFormat.format(ticket.getFare()));
		// getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX.
		price.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ticket_proposals_ticket_price));
		price.setTextColor(getResources().getColor(R.color.trip_result_ticket_proposals_price));
		price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		BasicItemView ticketView = new BasicItemView(activity, ticket.getDisplayText(), null, price);

		final ArrayList<String> zones = new ArrayList<>();
		ticketView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The handler reads connection when the item is tapped, not when the view is
				// built.
				Location from = connection.getFirstStation();
				Date d = connection.getDeparture();
				Date now = new Date();
				
				// A departure already in the past is replaced by the current time, so the product
				// screen never gets a start time before the tap.
				if(d.before(now)) d = now;

				EventTracker.trackEvent("tickeos_product", "ticket", ticket.getTicketName());
				// When the connection has no first station, the name and id are passed as null.
				Navigator.showTickeosProduct(
						ticket.getTicketName(), 
						from != null ? from.getName() : null, 
						from != null ? from.getId() : null, 
						zones, 
						ticket.getTarifLevel(), 
						ticket.getComfortLevel(), 
						d.getTime(),
                        activity);
			}
		});

		return ticketView;
	}

	/**
	 * Orders tickets by ascending fare. When either side is null, the pair counts as equal.
	 */
	private static class TicketSorter implements Comparator<ConnectionTicket> {

		@Override
		public int compare(ConnectionTicket lhs, ConnectionTicket rhs) {
			if(lhs != null && rhs != null) {
				return new Float(lhs.getFare()).compareTo(rhs.getFare());
			} else {
				return 0;
			}
		}
	}

	/**
	 * drawTickets matches these prefixes with startsWith against each ticket name.
	 */
	public interface TicketNamePrefixes {
		// tickets have prefixes in their names, which make grouping easier
		String ANSCHLUSSTICKET = "AST";
		String KURZSTECKENTICKET = "KURZ";
		String EINZELFAHRKARTE = "EINZ";
		String TAGESKARTE = "TAG";
		String STREIFENKARTE = "STR";
	}

}
