/*
 * Holds one leg of a journey, either a walk (FOOTWAY) or a ride (TRANSPORTATION), with its
 * endpoints, planned and predicted times, delays, line data, stops, platforms, messages and
 * accessibility flags. Three parameterised constructors fill growing subsets of the fields. Only
 * the largest one also stores departureId, a key built from an MD5 hash of departure time, label,
 * product, fromId and destination. equals and hashCode both use the same ten fields, so lists,
 * platforms, delays, flags and messages never affect equality. Setters only assign their field and
 * never recompute the stored departureId.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

/**
 * DTO to a connect part.
 */
public class ConnectionPart {

    /**
     * Tells the two kinds of leg apart; the value takes part in both equals and hashCode.
     */
    public enum ConnectionPartType {
        FOOTWAY, TRANSPORTATION
    }

    /**
     * These two position numbers and the two strings below are filled only through setters: no
     * constructor takes them, so they start at 0 and null.
     */
    private int arrivalStopPositionNumber;
    private int departureStopPositionNumber;
    private String displayInfoMessage;
    private String exitLetter;
    /**
     * Set to false by the no-arg constructor and the two shorter ones; only the full constructor
     * and setNoChangingRequired can make it true.
     */
    private boolean noChangingRequired;

    private Location from;
    private Location to;
    private List<Location> path;
    private Date departure;
    private Date arrival;

    private ConnectionPartType connectionPartType;

    private boolean sev;

    /**
     * Six independent flags split by departure or arrival end and by plain, escalator or elevator;
     * every parameterised constructor takes all six in this same order.
     */
    private boolean zoomNoticeDeparture;
    private boolean zoomNoticeArrival;
    private boolean zoomNoticeDepartureEscalator;
    private boolean zoomNoticeArrivalEscalator;
    private boolean zoomNoticeDepartureElevator;
    private boolean zoomNoticeArrivalElevator;

    private List<PathDescription> pathDescription;
    private List<Location> interchangePath;

    /**
     * predictedDeparture counts toward equals and hashCode, but delay, arrDelay and cancelled do
     * not, so two parts that differ only in delay compare equal.
     */
    private Date predictedDeparture;
    private Integer delay;
    private Integer arrDelay;
    private boolean cancelled;

    private TransportTypeDto product;
    private String trainType;
    private String label;
    private String network;

    private String serverId;
    private String destination;
    private LineDirection lineDirection;

    private List<Stop> stops;

    private String departurePlatform;
    private String arrivalPlatform;
    private List<Message> notifications;

    /**
     * fromId is one of the inputs to departureId; departureId has no setter and is written only by
     * the full constructor.
     */
    private String fromId;
    private String departureId;

    private List<String> infoMessages;
    private Occupancy occupancy;

    /**
     * With this constructor getDepartureId returns null, since no field is derived here.
     */
    public ConnectionPart() {
        noChangingRequired = false;
    }

    /**
     * label, product, fromId and destination stay null here, so departureId() returns null for
     * such an instance until all of them are set.
     */
    public ConnectionPart(Location from, Location to, List<Location> path,
                          Date departure, Date arrival, ConnectionPartType connectionPartType, boolean sev,
                          boolean zoomNoticeDeparture, boolean zoomNoticeArrival,
                          boolean zoomNoticeDepartureEscalator, boolean zoomNoticeArrivalEscalator,
                          boolean zoomNoticeDepartureElevator, boolean zoomNoticeArrivalElevator) {

        this.noChangingRequired = false;
        this.from = from;
        this.to = to;
        this.path = path;
        this.departure = departure;
        this.arrival = arrival;
        this.connectionPartType = connectionPartType;
        this.sev = sev;
        this.zoomNoticeDeparture = zoomNoticeDeparture;
        this.zoomNoticeArrival = zoomNoticeArrival;
        this.zoomNoticeDepartureEscalator = zoomNoticeDepartureEscalator;
        this.zoomNoticeArrivalEscalator = zoomNoticeArrivalEscalator;
        this.zoomNoticeDepartureElevator = zoomNoticeDepartureElevator;
        this.zoomNoticeArrivalElevator = zoomNoticeArrivalElevator;
    }

    /**
     * Same as the previous constructor, plus the pathDescription and interchangePath lists.
     */
    public ConnectionPart(Location from, Location to, List<Location> path, List<PathDescription> pathDescription,
                          List<Location> interchangePath, Date departure,
                          Date arrival, ConnectionPartType connectionPartType, boolean sev,
                          boolean zoomNoticeDeparture, boolean zoomNoticeArrival,
                          boolean zoomNoticeDepartureEscalator, boolean zoomNoticeArrivalEscalator,
                          boolean zoomNoticeDepartureElevator, boolean zoomNoticeArrivalElevator) {
        noChangingRequired = false;
        this.from = from;
        this.to = to;
        this.path = path;
        this.pathDescription = pathDescription;
        this.interchangePath = interchangePath;
        this.departure = departure;
        this.arrival = arrival;
        this.connectionPartType = connectionPartType;
        this.sev = sev;
        this.zoomNoticeDeparture = zoomNoticeDeparture;
        this.zoomNoticeArrival = zoomNoticeArrival;
        this.zoomNoticeDepartureEscalator = zoomNoticeDepartureEscalator;
        this.zoomNoticeArrivalEscalator = zoomNoticeArrivalEscalator;
        this.zoomNoticeDepartureElevator = zoomNoticeDepartureElevator;
        this.zoomNoticeArrivalElevator = zoomNoticeArrivalElevator;
    }

    /**
     * Fills every field except the four setter-only ones, and is the only constructor that stores
     * a departureId.
     */
    public ConnectionPart(Location from, Location to, List<Location> path, List<PathDescription> pathDescription,
                          List<Location> interchangePath, Date departure, Date arrival, Date predictedDeparture,
                          Integer delay, Integer arrDelay, boolean cancelled, TransportTypeDto product,
                          String trainType, String label, String network,
                          ConnectionPartType connectionPartType, String serverId, String destination,
                          LineDirection lineDirection,
                          boolean sev, boolean zoomNoticeDeparture, boolean zoomNoticeArrival,
                          boolean zoomNoticeDepartureEscalator, boolean zoomNoticeArrivalEscalator,
                          boolean zoomNoticeDepartureElevator, boolean zoomNoticeArrivalElevator,
                          List<Stop> stops, String departurePlatform, String arrivalPlatform,
                          List<Message> notifications, boolean noChangingRequired,
                          String fromId, List<String> infoMessages, Occupancy occupancy) {
        this.from = from;
        this.to = to;
        this.path = path;
        this.pathDescription = pathDescription;
        this.interchangePath = interchangePath;
        this.departure = departure;
        this.arrival = arrival;
        this.predictedDeparture = predictedDeparture;
        this.delay = delay;
        this.arrDelay = arrDelay;
        this.cancelled = cancelled;
        this.product = product;
        this.trainType = trainType;
        this.label = label;
        this.network = network;
        this.connectionPartType = connectionPartType;
        this.serverId = serverId;
        this.destination = destination;
        this.lineDirection = lineDirection;
        this.sev = sev;
        this.zoomNoticeDeparture = zoomNoticeDeparture;
        this.zoomNoticeArrival = zoomNoticeArrival;
        this.zoomNoticeDepartureEscalator = zoomNoticeDepartureEscalator;
        this.zoomNoticeArrivalEscalator = zoomNoticeArrivalEscalator;
        this.zoomNoticeDepartureElevator = zoomNoticeDepartureElevator;
        this.zoomNoticeArrivalElevator = zoomNoticeArrivalElevator;
        this.stops = stops;
        this.departurePlatform = departurePlatform;
        this.arrivalPlatform = arrivalPlatform;
        this.notifications = notifications;
        this.noChangingRequired = noChangingRequired;
        this.fromId = fromId;
        // Must stay after the assignments of departure, label, product, destination and fromId,
        // because departureId() reads them; moved earlier it would see null and store null. The
        // stored value is a snapshot that later setter calls leave unchanged.
        this.departureId = departureId();
        this.infoMessages = infoMessages;
        this.occupancy = occupancy;
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes of plaintext as 32 lowercase hex characters, two
     * for each of the 16 digest bytes.
     */
    private String encrypt(String plaintext) {
        MessageDigest md;
        try {
            // Every Java platform is required to provide MD5, so the catch branch that returns
            // null is not expected to run.
            md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(plaintext.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x on a byte prints its unsigned value padded to two digits, e.g. byte -1
                // becomes ff and byte 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private int nullSafeHashCode(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    /**
     * Computes a fresh identifier of the form hash#epochMillis#fromId from the current fields
     * without storing it; it returns null when any of its five inputs is null.
     */
    public String departureId() {
        if (departure == null || getLabel() == null || getProduct() == null || fromId == null
                || destination == null) {
            return null;
        }

        // The long millis value comes first, so + joins everything as text with no separators;
        // e.g. millis 1000, label X, a product whose string form is P, fromId A and destination B
        // hash the text 1000XPAB.
        String hash = encrypt(
                departure.getTime() + getLabel() + getProduct() + fromId + destination);
        // Time and fromId follow the hash in plain text, so the result for the example above is
        // the 32-character hash, then #1000#A.
        return hash + "#" + departure.getTime() + "#" + fromId;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * ConnectionPart; each field is compared null-safely, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionPart that = (ConnectionPart) o;

        if (arrival != null ? !arrival.equals(that.arrival) : that.arrival != null) return false;
        // Enum constants are singletons, so comparing references is enough here, and two null
        // types also match.
        if (connectionPartType != that.connectionPartType) return false;
        if (departure != null ? !departure.equals(that.departure) :
                that.departure != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (network != null ? !network.equals(that.network) : that.network != null) return false;
        if (predictedDeparture != null ? !predictedDeparture.equals(that.predictedDeparture) :
                that.predictedDeparture != null) return false;
        if (product != null ? !product.equals(that.product) : that.product != null) return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        if (trainType != null ? !trainType.equals(that.trainType) : that.trainType != null)
            return false;

        return true;
    }

    public Integer getArrDelay() {
        return arrDelay;
    }

    public Date getArrival() {
        return arrival;
    }

    public String getArrivalPlatform() {
        return arrivalPlatform;
    }

    public int getArrivalStopPositionNumber() {
        return arrivalStopPositionNumber;
    }

    public ConnectionPartType getConnectionPartType() {
        return connectionPartType;
    }

    public Integer getDelay() {
        return delay;
    }

    public Date getDeparture() {
        return departure;
    }

    /**
     * Returns the value stored by the full constructor, not a fresh computation; call
     * departureId() to get one that reflects the current fields.
     */
    public String getDepartureId() {
        return departureId;
    }

    public String getDeparturePlatform() {
        return departurePlatform;
    }

    public int getDepartureStopPositionNumber() {
        return departureStopPositionNumber;
    }

    public String getDestination() {
        return destination;
    }

    public String getDisplayInfoMessage() {
        return displayInfoMessage;
    }

    public String getExitLetter() {
        return exitLetter;
    }

    public Location getFrom() {
        return from;
    }

    public String getFromId() {
        return fromId;
    }

    public List<String> getInfoMessages() {
        return infoMessages;
    }

    public List<Location> getInterchangePath() {
        return interchangePath;
    }

    public String getLabel() {
        return label;
    }

    public LineDirection getLineDirection() {
        return lineDirection;
    }

    public String getNetwork() {
        return network;
    }

    public List<Message> getNotifications() {
        return notifications;
    }

    public Occupancy getOccupancy() {
        return occupancy;
    }

    public List<Location> getPath() {
        return path;
    }

    public List<PathDescription> getPathDescription() {
        return pathDescription;
    }

    public Date getPredictedDeparture() {
        return predictedDeparture;
    }

    public TransportTypeDto getProduct() {
        return product;
    }

    public String getServerId() {
        return serverId;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public Location getTo() {
        return to;
    }

    public String getTrainType() {
        return trainType;
    }

    /**
     * Combines exactly the ten fields that equals compares, using the 31-multiplier pattern with 0
     * for null; any field added to one method must be added to the other so that equal parts keep
     * equal hashes.
     */
    @Override
    public int hashCode() {
        // Example: when all ten fields are null each step adds 0 to 31 times 0, so the result is
        // 0.
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (departure != null ? departure.hashCode() : 0);
        result = 31 * result + (arrival != null ? arrival.hashCode() : 0);
        result = 31 * result + (predictedDeparture != null ? predictedDeparture.hashCode() : 0);
        result = 31 * result + (product != null ? product.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        result = 31 * result + (connectionPartType != null ? connectionPartType.hashCode() : 0);
        result = 31 * result + (trainType != null ? trainType.hashCode() : 0);
        return result;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isNoChangingRequired() {
        return noChangingRequired;
    }

    public boolean isSev() {
        return sev;
    }

    public boolean isZoomNoticeArrival() {
        return zoomNoticeArrival;
    }

    public boolean isZoomNoticeArrivalElevator() {
        return zoomNoticeArrivalElevator;
    }

    public boolean isZoomNoticeArrivalEscalator() {
        return zoomNoticeArrivalEscalator;
    }

    public boolean isZoomNoticeDeparture() {
        return zoomNoticeDeparture;
    }

    public boolean isZoomNoticeDepartureElevator() {
        return zoomNoticeDepartureElevator;
    }

    public boolean isZoomNoticeDepartureEscalator() {
        return zoomNoticeDepartureEscalator;
    }

    public void setArrDelay(Integer arrDelay) {
        this.arrDelay = arrDelay;
    }

    public void setArrival(Date arrival) {
        this.arrival = arrival;
    }

    public void setArrivalPlatform(String arrivalPlatform) {
        this.arrivalPlatform = arrivalPlatform;
    }

    public void setArrivalStopPositionNumber(int arrivalStopPositionNumber) {
        this.arrivalStopPositionNumber = arrivalStopPositionNumber;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setConnectionPartType(ConnectionPartType connectionPartType) {
        this.connectionPartType = connectionPartType;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    /**
     * Changing departure here leaves the stored departureId pointing at the old time.
     */
    public void setDeparture(Date departure) {
        this.departure = departure;
    }

    public void setDeparturePlatform(String departurePlatform) {
        this.departurePlatform = departurePlatform;
    }

    public void setDepartureStopPositionNumber(int departureStopPositionNumber) {
        this.departureStopPositionNumber = departureStopPositionNumber;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDisplayInfoMessage(String displayInfoMessage) {
        this.displayInfoMessage = displayInfoMessage;
    }

    public void setExitLetter(String exitLetter) {
        this.exitLetter = exitLetter;
    }

    public void setFrom(Location from) {
        this.from = from;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setInfoMessages(List<String> infoMessages) {
        this.infoMessages = infoMessages;
    }

    public void setInterchangePath(List<Location> interchangePath) {
        this.interchangePath = interchangePath;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineDirection(LineDirection lineDirection) {
        this.lineDirection = lineDirection;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setNoChangingRequired(boolean noChangingRequired) {
        this.noChangingRequired = noChangingRequired;
    }

    public void setNotifications(List<Message> notifications) {
        this.notifications = notifications;
    }

    public void setOccupancy(Occupancy occupancy) {
        this.occupancy = occupancy;
    }

    public void setPath(List<Location> path) {
        this.path = path;
    }

    public void setPathDescription(List<PathDescription> pathDescription) {
        this.pathDescription = pathDescription;
    }

    public void setPredictedDeparture(Date predictedDeparture) {
        this.predictedDeparture = predictedDeparture;
    }

    public void setProduct(TransportTypeDto product) {
        this.product = product;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSev(boolean sev) {
        this.sev = sev;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }

    public void setTo(Location to) {
        this.to = to;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setZoomNoticeArrival(boolean zoomNoticeArrival) {
        this.zoomNoticeArrival = zoomNoticeArrival;
    }

    public void setZoomNoticeArrivalElevator(boolean zoomNoticeArrivalElevator) {
        this.zoomNoticeArrivalElevator = zoomNoticeArrivalElevator;
    }

    public void setZoomNoticeArrivalEscalator(boolean zoomNoticeArrivalEscalator) {
        this.zoomNoticeArrivalEscalator = zoomNoticeArrivalEscalator;
    }

    public void setZoomNoticeDeparture(boolean zoomNoticeDeparture) {
        this.zoomNoticeDeparture = zoomNoticeDeparture;
    }

    public void setZoomNoticeDepartureElevator(boolean zoomNoticeDepartureElevator) {
        this.zoomNoticeDepartureElevator = zoomNoticeDepartureElevator;
    }

    public void setZoomNoticeDepartureEscalator(boolean zoomNoticeDepartureEscalator) {
        this.zoomNoticeDepartureEscalator = zoomNoticeDepartureEscalator;
    }
}
