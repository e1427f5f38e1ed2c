/*
 * Carries one journey result between two locations as a mutable bean: times, parts, ticket ids and
 * mappings, ring numbers, a server id, a banner hash and six boolean notice flags. Instances come
 * either from the full constructor or from the no-arg constructor plus setters. equals and
 * hashCode rest on five fields only, while compareTo orders by departure alone.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Date;
import java.util.List;

public class Connection implements Comparable<Connection> {

    /**
     * Neither constructor sets this field or sapTicketMappingDtos, so both stay null until their
     * setters are called.
     */
    private String bannerHash;
    private Date arrival;
    private List<ConnectionPart> connectionPartList;
    private List<SapTicketMappingDto> sapTicketMappingDtos;
    private Date departure;
    private List<String> efaTicketIds;
    private Location from;
    private Location to;
    /**
     * These are boxed Integers, so either ring may be null, and unboxing one without a check would
     * throw NullPointerException.
     */
    private Integer ringFrom;
    private Integer ringTo;
    /**
     * Starts as true under the no-arg constructor, and the full constructor overwrites it. Being a
     * Boolean, setOldTarif(null) makes getOldTarif return null.
     */
    private Boolean oldTarif = true;
    private long serverId;
    private boolean zoomNoticeFrom;
    private boolean zoomNoticeTo;
    private boolean zoomNoticeFromEscalator;
    private boolean zoomNoticeToEscalator;
    private boolean zoomNoticeFromElevator;
    private boolean zoomNoticeToElevator;

    public Connection() {
    }

    /**
     * Lists and Locations are stored by reference, so later changes to a passed list show through
     * the getters.
     */
    public Connection(Location from, Location to, Date departure, Date arrival, List<ConnectionPart> connectionPartList, List<String> efaTicketIds, long serverId, Integer ringFrom, Integer ringTo, boolean zoomNoticeFrom, boolean zoomNoticeTo, boolean zoomNoticeFromEscalator, boolean zoomNoticeToEscalator, boolean zoomNoticeFromElevator, boolean zoomNoticeToElevator, boolean isOldTarif) {
        this.from = from;
        this.to = to;
        this.departure = departure;
        this.arrival = arrival;
        this.connectionPartList = connectionPartList;
        this.efaTicketIds = efaTicketIds;
        this.serverId = serverId;
        this.ringFrom = ringFrom;
        this.ringTo = ringTo;
        this.zoomNoticeFrom = zoomNoticeFrom;
        this.zoomNoticeTo = zoomNoticeTo;
        this.zoomNoticeFromEscalator = zoomNoticeFromEscalator;
        this.zoomNoticeToEscalator = zoomNoticeToEscalator;
        this.zoomNoticeFromElevator = zoomNoticeFromElevator;
        this.zoomNoticeToElevator = zoomNoticeToElevator;
        this.oldTarif = isOldTarif;
    }

    /**
     * Returns 0 when the other connection, either departure or this departure is null, so such entries sort as equal
     * to any neighbour. Otherwise earlier departures come first.
     */
    @Override
    public int compareTo(Connection o) {
        if (o == null || getDeparture() == null || o.getDeparture() == null) {
            return 0;
        } else {
            // Date.compareTo is negative when this departure is earlier: 08:00 against 08:15 gives
            // a negative value, so the 08:00 connection sorts first.
            return getDeparture().compareTo(o.getDeparture());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass instance can equal a plain
        // Connection. A null argument also returns false here.
        if (!(o instanceof Connection)) {
            return false;
        }

        Connection that = (Connection) o;

        // Each check treats two nulls as a match and one null as a mismatch: both arrivals null
        // passes, but null against 09:00 returns false.
        if (arrival != null ? !arrival.equals(that.arrival) : that.arrival != null) {
            return false;
        }
        // List equality compares elements in order, so the same parts in a different order make
        // two connections unequal.
        if (connectionPartList != null ? !connectionPartList.equals(that.connectionPartList) : that.connectionPartList != null) {
            return false;
        }
        if (departure != null ? !departure.equals(that.departure) : that.departure != null) {
            return false;
        }
        if (from != null ? !from.equals(that.from) : that.from != null) {
            return false;
        }
        if (to != null ? !to.equals(that.to) : that.to != null) {
            return false;
        }

        // serverId, the rings, the ticket data, bannerHash, oldTarif and the zoom flags are never
        // compared, so connections that differ only there count as equal.
        return true;
    }

    public Date getArrival() {
        return arrival;
    }

    public String getBannerHash() {
        return bannerHash;
    }

    public List<ConnectionPart> getConnectionPartList() {
        return connectionPartList;
    }

    public Date getDeparture() {
        return departure;
    }

    public List<String> getEfaTicketIds() {
        return efaTicketIds;
    }

    public Location getFrom() {
        return from;
    }

    public Boolean getOldTarif() {
        return oldTarif;
    }

    public Integer getRingFrom() {
        return ringFrom;
    }

    public Integer getRingTo() {
        return ringTo;
    }

    public List<SapTicketMappingDto> getSapTicketMappingDtos() {
        return sapTicketMappingDtos;
    }

    public long getServerId() {
        return serverId;
    }

    public Location getTo() {
        return to;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal connections get equal hashes.
        // A field added here must also be compared in equals, or equal connections could hash
        // apart in HashSet or HashMap.
        int result = from != null ? from.hashCode() : 0;
        // Folds with the multiplier 31 and counts null as 0. If all five fields are null the
        // result is 0; if only from is set, with hash h, the result is 923521h (31 to the fourth
        // power), with int overflow wrapping.
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (departure != null ? departure.hashCode() : 0);
        result = 31 * result + (arrival != null ? arrival.hashCode() : 0);
        result = 31 * result + (connectionPartList != null ? connectionPartList.hashCode() : 0);
        return result;
    }

    /**
     * The six zoom flags are independent primitives with no checks between them, and each is false
     * under the no-arg constructor.
     */
    public boolean isZoomNoticeFrom() {
        return zoomNoticeFrom;
    }

    public boolean isZoomNoticeFromElevator() {
        return zoomNoticeFromElevator;
    }

    public boolean isZoomNoticeFromEscalator() {
        return zoomNoticeFromEscalator;
    }

    public boolean isZoomNoticeTo() {
        return zoomNoticeTo;
    }

    public boolean isZoomNoticeToElevator() {
        return zoomNoticeToElevator;
    }

    public boolean isZoomNoticeToEscalator() {
        return zoomNoticeToEscalator;
    }

    public void setArrival(Date arrival) {
        this.arrival = arrival;
    }

    public void setBannerHash(String bannerHash) {
        this.bannerHash = bannerHash;
    }

    public void setConnectionPartList(List<ConnectionPart> connectionPartList) {
        this.connectionPartList = connectionPartList;
    }

    public void setDeparture(Date departure) {
        this.departure = departure;
    }

    public void setEfaTicketIds(List<String> efaTicketIds) {
        this.efaTicketIds = efaTicketIds;
    }

    public void setFrom(Location from) {
        this.from = from;
    }

    public void setOldTarif(Boolean oldTarif) {
        this.oldTarif = oldTarif;
    }

    public void setRingFrom(Integer ringFrom) {
        this.ringFrom = ringFrom;
    }

    public void setRingTo(Integer ringTo) {
        this.ringTo = ringTo;
    }

    public void setSapTicketMappingDtos(List<SapTicketMappingDto> sapTicketMappingDtos) {
        this.sapTicketMappingDtos = sapTicketMappingDtos;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setTo(Location to) {
        this.to = to;
    }

    public void setZoomNoticeFrom(boolean zoomNoticeFrom) {
        this.zoomNoticeFrom = zoomNoticeFrom;
    }

    public void setZoomNoticeFromElevator(boolean zoomNoticeFromElevator) {
        this.zoomNoticeFromElevator = zoomNoticeFromElevator;
    }

    public void setZoomNoticeFromEscalator(boolean zoomNoticeFromEscalator) {
        this.zoomNoticeFromEscalator = zoomNoticeFromEscalator;
    }

    public void setZoomNoticeTo(boolean zoomNoticeTo) {
        this.zoomNoticeTo = zoomNoticeTo;
    }

    public void setZoomNoticeToElevator(boolean zoomNoticeToElevator) {
        this.zoomNoticeToElevator = zoomNoticeToElevator;
    }

    public void setZoomNoticeToEscalator(boolean zoomNoticeToEscalator) {
        this.zoomNoticeToEscalator = zoomNoticeToEscalator;
    }
}
