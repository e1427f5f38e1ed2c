/*
 * Carries one traveller's optimization outcome: a date range, an optimized price, an unoptimized
 * price, an optimized bonus, and lists of tickets and journeys, where each journey is an
 * OptimizeJourney. Gson fills it through the no-argument constructor and the @SerializedName keys,
 * leaving fields for absent keys null. The builder instead always produces non-null, unmodifiable
 * ticket and journey lists. equals and hashCode span all eight fields and, for journeys, rely on
 * OptimizeJourney's field-wise equals. toBuilder seeds a builder from an existing result so that a
 * changed copy can be built.
 */
package de.rendavia.core.model.cibo.optimize;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OptimizeResult {
    @SerializedName("travellerUid")
    private String mTravellerUid;
    /**
     * Date is mutable, and the constructor, getter and builder all pass the same object along, so
     * mutating the Date returned by getStartDate changes this result as well; the same holds for
     * the end date.
     */
    @SerializedName("startDate")
    private Date mStartDate;
    @SerializedName("endDate")
    private Date mEndDate;
    /**
     * The three price fields are independent values; nothing here checks that their currencies
     * match or relates one amount to another.
     */
    @SerializedName("optimizedPrice")
    private OptimizePrice mOptimizedPrice;
    @SerializedName("unoptimizedPrice")
    private OptimizePrice mUnoptimizedPrice;
    @SerializedName("optimizedBonus")
    private OptimizePrice mOptimizedBonus;
    @SerializedName("tickets")
    private List<OptimizeTicket> mTickets;
    @SerializedName("journeys")
    private List<OptimizeJourney> mJourneys;

    public OptimizeResult() {
    }

    /**
     * Stores all arguments as given, without copying the lists or dates.
     */
    public OptimizeResult(final String travellerUid, final Date startDate, final Date endDate, final OptimizePrice optimizedPrice,
                          final OptimizePrice unoptimizedPrice, final OptimizePrice optimizedBonus, final List<OptimizeTicket> tickets,
                          final List<OptimizeJourney> journeys) {
        this.mTravellerUid = travellerUid;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.mOptimizedPrice = optimizedPrice;
        this.mUnoptimizedPrice = unoptimizedPrice;
        this.mOptimizedBonus = optimizedBonus;
        this.mTickets = tickets;
        this.mJourneys = journeys;
    }

    public static OptimizeResultBuilder builder() {
        return new OptimizeResultBuilder();
    }

    public String getTravellerUid() {
        return this.mTravellerUid;
    }

    public Date getStartDate() {
        return this.mStartDate;
    }

    public Date getEndDate() {
        return this.mEndDate;
    }

    public OptimizePrice getOptimizedPrice() {
        return this.mOptimizedPrice;
    }

    public OptimizePrice getUnoptimizedPrice() {
        return this.mUnoptimizedPrice;
    }

    public OptimizePrice getOptimizedBonus() {
        return this.mOptimizedBonus;
    }

    /**
     * Returns the stored list: unmodifiable on a built result, and possibly null after
     * deserialization when the key was missing.
     */
    public List<OptimizeTicket> getTickets() {
        return this.mTickets;
    }

    public List<OptimizeJourney> getJourneys() {
        return this.mJourneys;
    }

    /**
     * Compares all eight fields, null-safe. Dates are equal when they denote the same millisecond,
     * and lists are equal only with the same size and pairwise equal elements in the same order,
     * so reordering journeys makes two results unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OptimizeResult)) return false;
        final OptimizeResult other = (OptimizeResult) o;
        // Checking the other object's canEqual keeps equals symmetric should a subclass narrow it.
        if (!other.canEqual(this)) return false;
        final Object this$travellerUid = this.getTravellerUid();
        final Object other$travellerUid = other.getTravellerUid();
        if (this$travellerUid == null ? other$travellerUid != null : !this$travellerUid.equals(other$travellerUid))
            return false;
        final Object this$startDate = this.getStartDate();
        final Object other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
        final Object this$endDate = this.getEndDate();
        final Object other$endDate = other.getEndDate();
        if (this$endDate == null ? other$endDate != null : !this$endDate.equals(other$endDate)) return false;
        final Object this$optimizedPrice = this.getOptimizedPrice();
        final Object other$optimizedPrice = other.getOptimizedPrice();
        if (this$optimizedPrice == null ? other$optimizedPrice != null : !this$optimizedPrice.equals(other$optimizedPrice))
            return false;
        final Object this$unoptimizedPrice = this.getUnoptimizedPrice();
        final Object other$unoptimizedPrice = other.getUnoptimizedPrice();
        if (this$unoptimizedPrice == null ? other$unoptimizedPrice != null : !this$unoptimizedPrice.equals(other$unoptimizedPrice))
            return false;
        final Object this$optimizedBonus = this.getOptimizedBonus();
        final Object other$optimizedBonus = other.getOptimizedBonus();
        if (this$optimizedBonus == null ? other$optimizedBonus != null : !this$optimizedBonus.equals(other$optimizedBonus))
            return false;
        final Object this$tickets = this.getTickets();
        final Object other$tickets = other.getTickets();
        if (this$tickets == null ? other$tickets != null : !this$tickets.equals(other$tickets)) return false;
        final Object this$journeys = this.getJourneys();
        final Object other$journeys = other.getJourneys();
        if (this$journeys == null ? other$journeys != null : !this$journeys.equals(other$journeys)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OptimizeResult;
    }

    /**
     * Folds eight fields with multiplier 59 and 43 for null; with all fields null the running
     * value is 102, 6061, 357642 after three steps, then overflows and wraps, which only has to
     * stay consistent with equals.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $travellerUid = this.getTravellerUid();
        result = result * PRIME + ($travellerUid == null ? 43 : $travellerUid.hashCode());
        final Object $startDate = this.getStartDate();
        result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
        final Object $endDate = this.getEndDate();
        result = result * PRIME + ($endDate == null ? 43 : $endDate.hashCode());
        final Object $optimizedPrice = this.getOptimizedPrice();
        result = result * PRIME + ($optimizedPrice == null ? 43 : $optimizedPrice.hashCode());
        final Object $unoptimizedPrice = this.getUnoptimizedPrice();
        result = result * PRIME + ($unoptimizedPrice == null ? 43 : $unoptimizedPrice.hashCode());
        final Object $optimizedBonus = this.getOptimizedBonus();
        result = result * PRIME + ($optimizedBonus == null ? 43 : $optimizedBonus.hashCode());
        final Object $tickets = this.getTickets();
        result = result * PRIME + ($tickets == null ? 43 : $tickets.hashCode());
        final Object $journeys = this.getJourneys();
        result = result * PRIME + ($journeys == null ? 43 : $journeys.hashCode());
        return result;
    }

    /**
     * Null lists become empty before addAll, which would throw on null, and their elements are
     * copied into fresh builder lists. Dates, prices, tickets and journeys themselves are shared
     * by reference with this result. A deserialized result with null lists thus rebuilds with
     * empty ones and stops being equal to the original.
     */
    public OptimizeResultBuilder toBuilder() {
        return new OptimizeResultBuilder().travellerUid(this.mTravellerUid).startDate(this.mStartDate).endDate(this.mEndDate).optimizedPrice(this.mOptimizedPrice).unoptimizedPrice(this.mUnoptimizedPrice).optimizedBonus(this.mOptimizedBonus).tickets(this.mTickets == null ? Collections.<OptimizeTicket>emptyList() : this.mTickets).journeys(this.mJourneys == null ? Collections.<OptimizeJourney>emptyList() : this.mJourneys);
    }

    /**
     * Chainable setters each store one value and return this builder; the package-private
     * constructor means outside code starts from builder() or toBuilder().
     */
    public static class OptimizeResultBuilder {
        private String travellerUid;
        private Date startDate;
        private Date endDate;
        private OptimizePrice optimizedPrice;
        private OptimizePrice unoptimizedPrice;
        private OptimizePrice optimizedBonus;
        /**
         * Both lists are created by the first add to them and stay null until then; build treats
         * null like empty.
         */
        private ArrayList<OptimizeTicket> tickets;
        private ArrayList<OptimizeJourney> journeys;

        OptimizeResultBuilder() {
        }

        public OptimizeResultBuilder travellerUid(final String travellerUid) {
            this.travellerUid = travellerUid;
            return this;
        }

        public OptimizeResultBuilder startDate(final Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public OptimizeResultBuilder endDate(final Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public OptimizeResultBuilder optimizedPrice(final OptimizePrice optimizedPrice) {
            this.optimizedPrice = optimizedPrice;
            return this;
        }

        public OptimizeResultBuilder unoptimizedPrice(final OptimizePrice unoptimizedPrice) {
            this.unoptimizedPrice = unoptimizedPrice;
            return this;
        }

        public OptimizeResultBuilder optimizedBonus(final OptimizePrice optimizedBonus) {
            this.optimizedBonus = optimizedBonus;
            return this;
        }

        /**
         * Appends one ticket, null included, after the tickets already added.
         */
        public OptimizeResultBuilder ticket(final OptimizeTicket ticket) {
            if (this.tickets == null) this.tickets = new ArrayList<>();
            this.tickets.add(ticket);
            return this;
        }

        /**
         * Appends after existing tickets rather than replacing them; a null collection throws
         * NullPointerException from addAll.
         */
        public OptimizeResultBuilder tickets(final Collection<? extends OptimizeTicket> tickets) {
            if (this.tickets == null) this.tickets = new ArrayList<>();
            this.tickets.addAll(tickets);
            return this;
        }

        /**
         * Clears only tickets and keeps the list allocated; a no-op when no ticket was ever added.
         */
        public OptimizeResultBuilder clearTickets() {
            if (this.tickets != null)
                this.tickets.clear();
            return this;
        }

        /**
         * Appends one journey, null included, keeping call order, which equals later depends on.
         */
        public OptimizeResultBuilder journey(final OptimizeJourney journey) {
            if (this.journeys == null) this.journeys = new ArrayList<>();
            this.journeys.add(journey);
            return this;
        }

        /**
         * Appends after existing journeys; use clearJourneys first to replace them, and never pass
         * null, since addAll would throw.
         */
        public OptimizeResultBuilder journeys(final Collection<? extends OptimizeJourney> journeys) {
            if (this.journeys == null) this.journeys = new ArrayList<>();
            this.journeys.addAll(journeys);
            return this;
        }

        /**
         * Clears only journeys and keeps the list allocated.
         */
        public OptimizeResultBuilder clearJourneys() {
            if (this.journeys != null)
                this.journeys.clear();
            return this;
        }

        public OptimizeResult build() {
            List<OptimizeTicket> tickets;
            // Same size-based choice as for journeys below: none or zero gives the empty list, one
            // a singleton, more an unmodifiable copy. With no tickets and two journeys, tickets
            // becomes the empty list and journeys a two-element copy, and later builder changes
            // affect neither.
            switch (this.tickets == null ? 0 : this.tickets.size()) {
                case 0:
                    tickets = Collections.emptyList();
                    break;
                case 1:
                    tickets = Collections.singletonList(this.tickets.get(0));
                    break;
                default:
                    tickets = Collections.unmodifiableList(new ArrayList<>(this.tickets));
            }
            List<OptimizeJourney> journeys;
            switch (this.journeys == null ? 0 : this.journeys.size()) {
                case 0:
                    journeys = Collections.emptyList();
                    break;
                case 1:
                    journeys = Collections.singletonList(this.journeys.get(0));
                    break;
                default:
                    journeys = Collections.unmodifiableList(new ArrayList<>(this.journeys));
            }

            // Dates and prices are handed over by reference, so a result and its builder share
            // those objects.
            return new OptimizeResult(travellerUid, startDate, endDate, optimizedPrice, unoptimizedPrice, optimizedBonus, tickets, journeys);
        }

        /**
         * Prints the builder's current fields; a list that was never started prints as null rather
         * than [].
         */
        @Override
        public String toString() {
            return "OptimizeResult.OptimizeResultBuilder(travellerUid=" + this.travellerUid + ", startDate=" + this.startDate + ", endDate=" + this.endDate + ", optimizedPrice=" + this.optimizedPrice + ", unoptimizedPrice=" + this.unoptimizedPrice + ", optimizedBonus=" + this.optimizedBonus + ", tickets=" + this.tickets + ", journeys=" + this.journeys + ")";
        }
    }
}
