/*
 * Describes one journey by its start and end timestamps, a uuid, a list of trip id strings and a
 * remote journey id, each mapped by Gson to the matching JSON key. Unlike the sibling price
 * classes it declares only the all-args constructor, so there is no no-arg constructor to call.
 * The builder gathers trip ids singly or in bulk and build() turns them into an unmodifiable list,
 * while toBuilder() seeds a new builder from an existing journey. equals, hashCode and toString
 * cover all five fields in declaration order.
 */
package de.rendavia.core.model.cibo.bestprice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BestPriceJourney {
    @SerializedName("startTimestamp")
    private Date mStartTimestamp;
    @SerializedName("endTimestamp")
    private Date mEndTimestamp;
    @SerializedName("uuid")
    private String mUuid;
    /**
     * Holds plain String ids, not trip objects.
     */
    @SerializedName("tripIds")
    private List<String> mTripIds;
    @SerializedName("remoteJourneyId")
    private String mRemoteJourneyId;

    /**
     * Keeps the passed list and Date references without copying or null checks; only build()
     * guarantees an unmodifiable, non-null tripIds.
     */
    public BestPriceJourney(Date mStartTimestamp, Date mEndTimestamp, String mUuid, List<String> mTripIds,
            String mRemoteJourneyId) {
        this.mStartTimestamp = mStartTimestamp;
        this.mEndTimestamp = mEndTimestamp;
        this.mUuid = mUuid;
        this.mTripIds = mTripIds;
        this.mRemoteJourneyId = mRemoteJourneyId;
    }

    public static BestPriceJourneyBuilder builder() {
        return new BestPriceJourneyBuilder();
    }

    public Date getStartTimestamp() {
        return this.mStartTimestamp;
    }

    public Date getEndTimestamp() {
        return this.mEndTimestamp;
    }

    public String getUuid() {
        return this.mUuid;
    }

    /**
     * Returns the stored list itself, unmodifiable when the journey came from build().
     */
    public List<String> getTripIds() {
        return this.mTripIds;
    }

    public String getRemoteJourneyId() {
        return this.mRemoteJourneyId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BestPriceJourney)) return false;
        BestPriceJourney other = (BestPriceJourney) o;
        // Lets a subclass that narrows canEqual refuse equality with a plain journey even though
        // instanceof passed.
        if (!other.canEqual(this)) return false;
        Object thisStartTimestamp = this.getStartTimestamp();
        Object otherStartTimestamp = other.getStartTimestamp();
        if (thisStartTimestamp == null ? otherStartTimestamp != null : !thisStartTimestamp.equals(otherStartTimestamp)) return false;
        Object thisEndTimestamp = this.getEndTimestamp();
        Object otherEndTimestamp = other.getEndTimestamp();
        if (thisEndTimestamp == null ? otherEndTimestamp != null : !thisEndTimestamp.equals(otherEndTimestamp)) return false;
        Object thisUuid = this.getUuid();
        Object otherUuid = other.getUuid();
        if (thisUuid == null ? otherUuid != null : !thisUuid.equals(otherUuid)) return false;
        Object thisTripIds = this.getTripIds();
        Object otherTripIds = other.getTripIds();
        // List.equals compares elements pairwise in order, so the same ids in a different order
        // make two journeys unequal.
        if (thisTripIds == null ? otherTripIds != null : !thisTripIds.equals(otherTripIds)) return false;
        Object thisRemoteJourneyId = this.getRemoteJourneyId();
        Object otherRemoteJourneyId = other.getRemoteJourneyId();
        if (thisRemoteJourneyId == null ? otherRemoteJourneyId != null : !thisRemoteJourneyId.equals(otherRemoteJourneyId)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof BestPriceJourney;
    }

    @Override
    public int hashCode() {
        // With the start timestamp null the first step gives 1 * 59 + 43 = 102; each later field
        // multiplies by 59 again and adds its hash, or 43 when null.
        final int PRIME = 59;
        int result = 1;
        Object startTimestamp = this.getStartTimestamp();
        result = result * PRIME + (startTimestamp == null ? 43 : startTimestamp.hashCode());
        Object endTimestamp = this.getEndTimestamp();
        result = result * PRIME + (endTimestamp == null ? 43 : endTimestamp.hashCode());
        Object uuid = this.getUuid();
        result = result * PRIME + (uuid == null ? 43 : uuid.hashCode());
        Object tripIds = this.getTripIds();
        result = result * PRIME + (tripIds == null ? 43 : tripIds.hashCode());
        Object remoteJourneyId = this.getRemoteJourneyId();
        result = result * PRIME + (remoteJourneyId == null ? 43 : remoteJourneyId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BestPriceJourney(mStartTimestamp=" + this.getStartTimestamp() + ", mEndTimestamp=" + this.getEndTimestamp() + ", mUuid=" + this.getUuid() + ", mTripIds=" + this.getTripIds() + ", mRemoteJourneyId=" + this.getRemoteJourneyId() + ")";
    }

    public BestPriceJourneyBuilder toBuilder() {
        // tripIds goes through addAll, so a null mTripIds is passed as an empty list.
        return new BestPriceJourneyBuilder().startTimestamp(this.mStartTimestamp).endTimestamp(this.mEndTimestamp).uuid(this.mUuid).tripIds(this.mTripIds == null ? Collections.<String>emptyList() : this.mTripIds).remoteJourneyId(this.mRemoteJourneyId);
    }

    public static class BestPriceJourneyBuilder {
        private Date startTimestamp;
        private Date endTimestamp;
        private String uuid;
        /**
         * Stays null until tripId or tripIds first creates it.
         */
        private ArrayList<String> tripIds;
        private String remoteJourneyId;

        BestPriceJourneyBuilder() {
        }

        public BestPriceJourney.BestPriceJourneyBuilder startTimestamp(Date startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }

        public BestPriceJourney.BestPriceJourneyBuilder endTimestamp(Date endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        public BestPriceJourney.BestPriceJourneyBuilder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        /**
         * Appends one id; duplicates and null are kept, since the ArrayList checks for neither.
         */
        public BestPriceJourney.BestPriceJourneyBuilder tripId(String tripId) {
            if (this.tripIds == null) this.tripIds = new ArrayList<String>();
            this.tripIds.add(tripId);
            return this;
        }

        /**
         * Appends the whole collection after any ids already present; a null argument makes addAll
         * throw NullPointerException.
         */
        public BestPriceJourney.BestPriceJourneyBuilder tripIds(Collection<? extends String> tripIds) {
            if (this.tripIds == null) this.tripIds = new ArrayList<String>();
            this.tripIds.addAll(tripIds);
            return this;
        }

        /**
         * A no-op when no id was ever added; otherwise empties the list but keeps it.
         */
        public BestPriceJourney.BestPriceJourneyBuilder clearTripIds() {
            if (this.tripIds != null)
                this.tripIds.clear();

            return this;
        }

        public BestPriceJourney.BestPriceJourneyBuilder remoteJourneyId(String remoteJourneyId) {
            this.remoteJourneyId = remoteJourneyId;
            return this;
        }

        /**
         * Each call copies the current ids, so adding ids afterwards leaves an already built
         * journey unchanged.
         */
        public BestPriceJourney build() {
            List<String> tripIds;
            // Size selects the form: tripId("a").tripId("b") gives size 2, so the default branch
            // wraps a fresh copy of [a, b] as unmodifiable; a single id gives a singleton list,
            // none the shared empty list.
            switch (this.tripIds == null ? 0 : this.tripIds.size()) {
                case 0:
                    tripIds = Collections.emptyList();
                    break;
                case 1:
                    tripIds = Collections.singletonList(this.tripIds.get(0));
                    break;
                default:
                    tripIds = Collections.unmodifiableList(new ArrayList<String>(this.tripIds));
            }

            // The timestamps, uuid and remote id go in as given, null included.
            return new BestPriceJourney(startTimestamp, endTimestamp, uuid, tripIds, remoteJourneyId);
        }

        @Override
        public String toString() {
            return "BestPriceJourney.BestPriceJourneyBuilder(startTimestamp=" + this.startTimestamp + ", endTimestamp=" + this.endTimestamp + ", uuid=" + this.uuid + ", tripIds=" + this.tripIds + ", remoteJourneyId=" + this.remoteJourneyId + ")";
        }
    }
}
