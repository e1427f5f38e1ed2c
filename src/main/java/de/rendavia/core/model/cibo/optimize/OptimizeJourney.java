/*
 * Holds one journey from an optimization response, with its trips, price and ticketing advice.
 * Gson fills it from JSON through the @SerializedName keys, and the nested builder constructs or
 * copies it in code. Gson creates instances with the no-argument constructor and sets fields
 * directly, so any key missing from the JSON leaves its field null, the trip list included. The
 * builder instead always yields a non-null, unmodifiable trip list. equals and hashCode cover all
 * six fields, and toBuilder feeds a journey's values into a fresh builder so that an altered copy
 * can be built without touching the original.
 */
package de.rendavia.core.model.cibo.optimize;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OptimizeJourney {
    /**
     * Each JSON key is the field name without the m prefix, so a Java field can be renamed freely,
     * but changing an annotation value breaks mapping against the payload.
     */
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("uuid")
    private String mUuid;
    /**
     * Null after deserialization when "trips" is absent, but never null on a journey made by
     * build().
     */
    @SerializedName("trips")
    private List<OptimizeTrip> mTrips;
    @SerializedName("calculationTime")
    private String mCalculationTime;
    @SerializedName("price")
    private OptimizePrice mPrice;
    @SerializedName("ticketingAdvice")
    private TicketingAdvice mTicketingAdvice;

    public OptimizeJourney() {
    }

    /**
     * Keeps every argument as given, nulls included, and does not copy the list, so a caller who
     * later changes that list also changes this journey.
     */
    public OptimizeJourney(final String deviceId, final String uuid, final List<OptimizeTrip> trips,
                           final String calculationTime, final OptimizePrice price, final TicketingAdvice ticketingAdvice) {
        this.mDeviceId = deviceId;
        this.mUuid = uuid;
        this.mTrips = trips;
        this.mCalculationTime = calculationTime;
        this.mPrice = price;
        this.mTicketingAdvice = ticketingAdvice;
    }

    public static OptimizeJourneyBuilder builder() {
        return new OptimizeJourneyBuilder();
    }

    public String getDeviceId() {
        return this.mDeviceId;
    }

    public String getUuid() {
        return this.mUuid;
    }

    /**
     * Returns the stored list itself; on a built journey it is unmodifiable, so add or remove
     * throws UnsupportedOperationException.
     */
    public List<OptimizeTrip> getTrips() {
        return this.mTrips;
    }

    public String getCalculationTime() {
        return this.mCalculationTime;
    }

    public OptimizePrice getPrice() {
        return this.mPrice;
    }

    public TicketingAdvice getTicketingAdvice() {
        return this.mTicketingAdvice;
    }

    /**
     * Compares field by field, and two null fields count as equal; a null trip list and an empty
     * one do not, since only one side is null.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OptimizeJourney)) return false;
        final OptimizeJourney other = (OptimizeJourney) o;
        // Asks the other object, not this one, so a subclass that overrides canEqual to accept
        // only its own type keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$deviceId = this.getDeviceId();
        final Object other$deviceId = other.getDeviceId();
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId)) return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$trips = this.getTrips();
        final Object other$trips = other.getTrips();
        if (this$trips == null ? other$trips != null : !this$trips.equals(other$trips)) return false;
        final Object this$calculationTime = this.getCalculationTime();
        final Object other$calculationTime = other.getCalculationTime();
        if (this$calculationTime == null ? other$calculationTime != null : !this$calculationTime.equals(other$calculationTime))
            return false;
        final Object this$price = this.getPrice();
        final Object other$price = other.getPrice();
        if (this$price == null ? other$price != null : !this$price.equals(other$price)) return false;
        final Object this$ticketingAdvice = this.getTicketingAdvice();
        final Object other$ticketingAdvice = other.getTicketingAdvice();
        if (this$ticketingAdvice == null ? other$ticketingAdvice != null : !this$ticketingAdvice.equals(other$ticketingAdvice))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OptimizeJourney;
    }

    /**
     * Starts at 1, then for each field multiplies by 59 and adds the field's hash, or 43 when it
     * is null; a journey with all fields null passes through 102, then 102*59+43 = 6061, and so
     * on; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $deviceId = this.getDeviceId();
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $trips = this.getTrips();
        result = result * PRIME + ($trips == null ? 43 : $trips.hashCode());
        final Object $calculationTime = this.getCalculationTime();
        result = result * PRIME + ($calculationTime == null ? 43 : $calculationTime.hashCode());
        final Object $price = this.getPrice();
        result = result * PRIME + ($price == null ? 43 : $price.hashCode());
        final Object $ticketingAdvice = this.getTicketingAdvice();
        result = result * PRIME + ($ticketingAdvice == null ? 43 : $ticketingAdvice.hashCode());
        return result;
    }

    /**
     * A null trip list is replaced by an empty one because trips(Collection) calls addAll, which
     * throws on null. The elements are then copied into the builder's own list, so editing the
     * builder never reaches this journey. A deserialized journey with null trips therefore
     * rebuilds with an empty list and no longer equals the original.
     */
    public OptimizeJourneyBuilder toBuilder() {
        return new OptimizeJourneyBuilder().deviceId(this.mDeviceId).uuid(this.mUuid).trips(this.mTrips == null ? Collections.<OptimizeTrip>emptyList() : this.mTrips).calculationTime(this.mCalculationTime).price(this.mPrice).ticketingAdvice(this.mTicketingAdvice);
    }

    /**
     * Setters store one value each and return the same builder for chaining; the constructor is
     * package-private, so code outside this package starts from builder() or toBuilder().
     */
    public static class OptimizeJourneyBuilder {
        private String deviceId;
        private String uuid;
        /**
         * Created lazily by the first trip or trips call and null until then; build treats null
         * and empty alike.
         */
        private ArrayList<OptimizeTrip> trips;
        private String calculationTime;
        private OptimizePrice price;
        private TicketingAdvice ticketingAdvice;

        OptimizeJourneyBuilder() {
        }

        public OptimizeJourneyBuilder deviceId(final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public OptimizeJourneyBuilder uuid(final String uuid) {
            this.uuid = uuid;
            return this;
        }

        /**
         * Appends one trip, null included, after those already added, keeping call order.
         */
        public OptimizeJourneyBuilder trip(final OptimizeTrip trip) {
            if (this.trips == null) this.trips = new ArrayList<>();
            this.trips.add(trip);
            return this;
        }

        /**
         * Appends rather than replaces, so call clearTrips first to swap the whole list; a null
         * collection makes addAll throw NullPointerException.
         */
        public OptimizeJourneyBuilder trips(final Collection<? extends OptimizeTrip> trips) {
            if (this.trips == null) this.trips = new ArrayList<>();
            this.trips.addAll(trips);
            return this;
        }

        /**
         * Empties the list but keeps it allocated; before any trip is added this does nothing.
         */
        public OptimizeJourneyBuilder clearTrips() {
            if (this.trips != null)
                this.trips.clear();
            return this;
        }

        public OptimizeJourneyBuilder calculationTime(final String calculationTime) {
            this.calculationTime = calculationTime;
            return this;
        }

        public OptimizeJourneyBuilder price(final OptimizePrice price) {
            this.price = price;
            return this;
        }

        public OptimizeJourneyBuilder ticketingAdvice(final TicketingAdvice ticketingAdvice) {
            this.ticketingAdvice = ticketingAdvice;
            return this;
        }

        public OptimizeJourney build() {
            List<OptimizeTrip> trips;
            // Chooses the list by count: none or zero gives the shared empty list, one gives a
            // singleton of that trip, more gives an unmodifiable copy. Every branch detaches the
            // result from the builder's list, so after building with three trips a further trip()
            // call leaves that journey at three.
            switch (this.trips == null ? 0 : this.trips.size()) {
                case 0:
                    trips = Collections.emptyList();
                    break;
                case 1:
                    trips = Collections.singletonList(this.trips.get(0));
                    break;
                default:
                    trips = Collections.unmodifiableList(new ArrayList<>(this.trips));
            }

            // The strings, price and advice pass by reference, so the builder and each journey it
            // builds share those objects.
            return new OptimizeJourney(deviceId, uuid, trips, calculationTime, price, ticketingAdvice);
        }

        /**
         * Shows the builder's current state rather than a journey; trips prints as null until a
         * trip has been added.
         */
        @Override
        public String toString() {
            return "OptimizeJourney.OptimizeJourneyBuilder(deviceId=" + this.deviceId + ", uuid=" + this.uuid + ", trips=" + this.trips + ", calculationTime=" + this.calculationTime + ", price=" + this.price + ", ticketingAdvice=" + this.ticketingAdvice + ")";
        }
    }
}
