/*
 * Holds one best-price calculation result, mapped by Gson's SerializedName to the JSON keys
 * journeys, trips, baseline, bestPrice, intervalStart and intervalEnd, or assembled through the
 * nested builder. The builder collects journeys and trips one at a time or in bulk, and build()
 * turns each list into an unmodifiable one before handing all six values to the all-args
 * constructor. toBuilder() goes the other way, seeding a fresh builder from an existing result so
 * a changed copy can be built. equals, hashCode and toString each walk the six fields through the
 * getters in the same order.
 */
package de.rendavia.core.model.cibo.bestprice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BestPriceCalculationResult {
    @SerializedName("journeys")
    private List<BestPriceJourney> mJourneys;
    @SerializedName("trips")
    private List<BestPriceTrip> mTrips;
    @SerializedName("baseline")
    private BestPricePriceInfo mBaseline;
    @SerializedName("bestPrice")
    private BestPricePriceInfo mBestPrice;
    @SerializedName("intervalStart")
    private Date mIntervalStart;
    @SerializedName("intervalEnd")
    private Date mIntervalEnd;

    /**
     * Leaves every field null; code that reads a result made this way must expect null lists and
     * price infos.
     */
    public BestPriceCalculationResult() {
    }

    /**
     * Stores the given list and Date references as they are, with no copy and no null check, so a
     * caller that later changes its own list sees the change through the getters; only build()
     * passes in unmodifiable lists.
     */
    public BestPriceCalculationResult(List<BestPriceJourney> mJourneys, List<BestPriceTrip> mTrips,
            BestPricePriceInfo mBaseline, BestPricePriceInfo mBestPrice, Date mIntervalStart, Date mIntervalEnd) {
        this.mJourneys = mJourneys;
        this.mTrips = mTrips;
        this.mBaseline = mBaseline;
        this.mBestPrice = mBestPrice;
        this.mIntervalStart = mIntervalStart;
        this.mIntervalEnd = mIntervalEnd;
    }

    public static BestPriceCalculationResultBuilder builder() {
        return new BestPriceCalculationResultBuilder();
    }

    /**
     * Returns the stored list itself; for a result from build() it is unmodifiable, so add or
     * remove throws UnsupportedOperationException, while after the no-arg or all-args constructor
     * it may be null.
     */
    public List<BestPriceJourney> getJourneys() {
        return this.mJourneys;
    }

    public List<BestPriceTrip> getTrips() {
        return this.mTrips;
    }

    public BestPricePriceInfo getBaseline() {
        return this.mBaseline;
    }

    public BestPricePriceInfo getBestPrice() {
        return this.mBestPrice;
    }

    public Date getIntervalStart() {
        return this.mIntervalStart;
    }

    public Date getIntervalEnd() {
        return this.mIntervalEnd;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BestPriceCalculationResult)) return false;
        BestPriceCalculationResult other = (BestPriceCalculationResult) o;
        // Asks the other object whether it accepts this class, so a subclass that narrows canEqual
        // is never equal to a plain result even though the instanceof test above passed.
        if (!other.canEqual(this)) return false;
        Object thisJourneys = this.getJourneys();
        Object otherJourneys = other.getJourneys();
        // Null-safe check: two nulls match, a null against a value does not, otherwise the field's
        // own equals decides; every field below follows this pattern and the first mismatch
        // returns false.
        if (thisJourneys == null ? otherJourneys != null : !thisJourneys.equals(otherJourneys)) return false;
        Object thisTrips = this.getTrips();
        Object otherTrips = other.getTrips();
        if (thisTrips == null ? otherTrips != null : !thisTrips.equals(otherTrips)) return false;
        Object thisBaseline = this.getBaseline();
        Object otherBaseline = other.getBaseline();
        if (thisBaseline == null ? otherBaseline != null : !thisBaseline.equals(otherBaseline)) return false;
        Object thisBestPrice = this.getBestPrice();
        Object otherBestPrice = other.getBestPrice();
        if (thisBestPrice == null ? otherBestPrice != null : !thisBestPrice.equals(otherBestPrice)) return false;
        Object thisIntervalStart = this.getIntervalStart();
        Object otherIntervalStart = other.getIntervalStart();
        // Date.equals compares the millisecond instant, so two distinct Date objects for the same
        // moment count as equal.
        if (thisIntervalStart == null ? otherIntervalStart != null : !thisIntervalStart.equals(otherIntervalStart)) return false;
        Object thisIntervalEnd = this.getIntervalEnd();
        Object otherIntervalEnd = other.getIntervalEnd();
        if (thisIntervalEnd == null ? otherIntervalEnd != null : !thisIntervalEnd.equals(otherIntervalEnd)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof BestPriceCalculationResult;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 plus its hash, with 43 standing in for null; with
        // journeys null the first step gives 1 * 59 + 43 = 102, and a null trips then gives 102 *
        // 59 + 43 = 6061.
        final int PRIME = 59;
        int result = 1;
        Object journeys = this.getJourneys();
        result = result * PRIME + (journeys == null ? 43 : journeys.hashCode());
        Object trips = this.getTrips();
        result = result * PRIME + (trips == null ? 43 : trips.hashCode());
        Object baseline = this.getBaseline();
        result = result * PRIME + (baseline == null ? 43 : baseline.hashCode());
        Object bestPrice = this.getBestPrice();
        result = result * PRIME + (bestPrice == null ? 43 : bestPrice.hashCode());
        Object intervalStart = this.getIntervalStart();
        result = result * PRIME + (intervalStart == null ? 43 : intervalStart.hashCode());
        Object intervalEnd = this.getIntervalEnd();
        result = result * PRIME + (intervalEnd == null ? 43 : intervalEnd.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Uses the m-prefixed field names and relies on each element's own toString for the lists
        // and price infos.
        return "BestPriceCalculationResult(mJourneys=" + this.getJourneys() + ", mTrips=" + this.getTrips() + ", mBaseline=" + this.getBaseline() + ", mBestPrice=" + this.getBestPrice() + ", mIntervalStart=" + this.getIntervalStart() + ", mIntervalEnd=" + this.getIntervalEnd() + ")";
    }

    /**
     * Lists are copied in through addAll; a null mJourneys or mTrips (possible after Gson or
     * the public constructor) is skipped, so build() gives an empty list for it. The new builder
     * owns separate list copies.
     */
    public BestPriceCalculationResultBuilder toBuilder() {
        // baseline, bestPrice and both Dates are handed over by reference, so the builder shares
        // those objects with this result.
        BestPriceCalculationResultBuilder builder = new BestPriceCalculationResultBuilder().baseline(this.mBaseline).bestPrice(this.mBestPrice).intervalStart(this.mIntervalStart).intervalEnd(this.mIntervalEnd);
        if (this.mJourneys != null) builder.journeys(this.mJourneys);
        if (this.mTrips != null) builder.trips(this.mTrips);
        return builder;
    }

    public static class BestPriceCalculationResultBuilder {
        /**
         * Both lists stay null until the first single or bulk add creates them, which lets build()
         * treat an untouched list as empty.
         */
        private ArrayList<BestPriceJourney> journeys;
        private ArrayList<BestPriceTrip> trips;
        private BestPricePriceInfo baseline;
        private BestPricePriceInfo bestPrice;
        private Date intervalStart;
        private Date intervalEnd;

        /**
         * Package-private, so code outside this package gets a builder only from builder() or
         * toBuilder().
         */
        BestPriceCalculationResultBuilder() {
        }

        public BestPriceCalculationResult.BestPriceCalculationResultBuilder journey(BestPriceJourney journey) {
            if (this.journeys == null) this.journeys = new ArrayList<BestPriceJourney>();
            this.journeys.add(journey);
            return this;
        }

        /**
         * Appends rather than replaces: calling it twice keeps both batches, and a null collection
         * makes ArrayList.addAll throw NullPointerException.
         */
        public BestPriceCalculationResult.BestPriceCalculationResultBuilder journeys(Collection<? extends BestPriceJourney> journeys) {
            if (this.journeys == null) this.journeys = new ArrayList<BestPriceJourney>();
            this.journeys.addAll(journeys);
            return this;
        }

        /**
         * Empties the list but keeps it allocated; on a builder that never received a journey it
         * does nothing, and build() still yields an empty list either way.
         */
        public BestPriceCalculationResult.BestPriceCalculationResultBuilder clearJourneys() {
            if (this.journeys != null)
                this.journeys.clear();

            return this;
        }

        public BestPriceCalculationResult.BestPriceCalculationResultBuilder trip(BestPriceTrip trip) {
            if (this.trips == null) this.trips = new ArrayList<BestPriceTrip>();
            this.trips.add(trip);
            return this;
        }

        public BestPriceCalculationResult.BestPriceCalculationResultBuilder trips(Collection<? extends BestPriceTrip> trips) {
            if (this.trips == null) this.trips = new ArrayList<BestPriceTrip>();
            this.trips.addAll(trips);
            return this;
        }

        public BestPriceCalculationResult.BestPriceCalculationResultBuilder clearTrips() {
            if (this.trips != null)
                this.trips.clear();

            return this;
        }

        /**
         * Stores the reference as given; null is accepted and passes straight through build().
         */
        public BestPriceCalculationResult.BestPriceCalculationResultBuilder baseline(BestPricePriceInfo baseline) {
            this.baseline = baseline;
            return this;
        }

        public BestPriceCalculationResult.BestPriceCalculationResultBuilder bestPrice(BestPricePriceInfo bestPrice) {
            this.bestPrice = bestPrice;
            return this;
        }

        /**
         * The Date is kept by reference, so later changes to that Date object also show in any
         * result built from this builder.
         */
        public BestPriceCalculationResult.BestPriceCalculationResultBuilder intervalStart(Date intervalStart) {
            this.intervalStart = intervalStart;
            return this;
        }

        public BestPriceCalculationResult.BestPriceCalculationResultBuilder intervalEnd(Date intervalEnd) {
            this.intervalEnd = intervalEnd;
            return this;
        }

        /**
         * May be called more than once: each call copies the current lists, so builder changes
         * after a call never reach a result already built.
         */
        public BestPriceCalculationResult build() {
            List<BestPriceJourney> journeys;
            // Picks an immutable form by size: null or empty gives the shared empty list, one
            // element a singleton list, two or more an unmodifiable view over a fresh ArrayList
            // copy; three journeys, for example, give an unmodifiable copy of all three.
            switch (this.journeys == null ? 0 : this.journeys.size()) {
                case 0:
                    journeys = Collections.emptyList();
                    break;
                case 1:
                    journeys = Collections.singletonList(this.journeys.get(0));
                    break;
                default:
                    journeys = Collections.unmodifiableList(new ArrayList<BestPriceJourney>(this.journeys));
            }

            List<BestPriceTrip> trips;
            switch (this.trips == null ? 0 : this.trips.size()) {
                case 0:
                    trips = Collections.emptyList();
                    break;
                case 1:
                    trips = Collections.singletonList(this.trips.get(0));
                    break;
                default:
                    trips = Collections.unmodifiableList(new ArrayList<BestPriceTrip>(this.trips));
            }

            // The price infos and Dates go in unchanged, null included.
            return new BestPriceCalculationResult(journeys, trips, baseline, bestPrice, intervalStart, intervalEnd);
        }

        @Override
        public String toString() {
            return "BestPriceCalculationResult.BestPriceCalculationResultBuilder(journeys=" + this.journeys + ", trips=" + this.trips + ", baseline=" + this.baseline + ", bestPrice=" + this.bestPrice + ", intervalStart=" + this.intervalStart + ", intervalEnd=" + this.intervalEnd + ")";
        }
    }
}
