/*
 * Carries one departure entry: planned time as an epoch value, line label, product, train type,
 * destination, delay, platform, stop position, messages and status flags. A no-arg constructor
 * with setters serves field-by-field filling, and a full constructor builds an entry in one call.
 * Jackson's @JsonRootName sets the wrapper name departure when root wrapping is enabled. Every
 * getter and setter only reads or writes its own field.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("departure")
public class Departure {

    /**
     * Not a constructor parameter: only setBannerHash fills it, so entries built with the full
     * constructor carry null here.
     */
    private String bannerHash;
    /**
     * Boxed Integer, so a missing delay can be null, apart from a delay of 0.
     */
    private Integer delay;
    private String departureId;
    /**
     * Primitive long, so it defaults to 0 and can never be null; stopPositionNumber below behaves
     * the same way.
     */
    private long departureTime;
    private String destination;
    private String destinationId;
    private String displayInfoMessage;
    private List<String> infoMessages;
    private String label;

    private String lineBackgroundColor;
    private String platform;
    private TransportTypeDto product;
    private int stopPositionNumber;
    private String trainType;
    private boolean cancelled;
    private boolean live;
    private boolean sev;

    /**
     * Leaves every field at its Java default (null, 0 or false) until setters run.
     */
    public Departure() {
    }

    /**
     * Takes every field except bannerHash, in an order that differs from the field order, e.g.
     * live comes before delay and cancelled, so callers must match arguments by position.
     */
    public Departure(long departureTime, TransportTypeDto product, String label, String trainType,
                     String destination,
                     String destinationId, boolean live, Integer delay, boolean cancelled,
                     String lineBackgroundColor, String departureId,
                     boolean sev, String platform, int stopPositionNumber,
                     List<String> infoMessages, String displayInfoMessage) {

        this.departureTime = departureTime;
        this.product = product;
        this.label = label;
        this.trainType = trainType;
        this.destination = destination;
        this.destinationId = destinationId;
        this.live = live;
        this.delay = delay;
        this.cancelled = cancelled;
        this.lineBackgroundColor = lineBackgroundColor;
        // Stored exactly as given; this class derives nothing from the other fields.
        this.departureId = departureId;
        this.sev = sev;
        this.platform = platform;
        this.stopPositionNumber = stopPositionNumber;
        this.infoMessages = infoMessages;
        this.displayInfoMessage = displayInfoMessage;
    }

    public String getBannerHash() {
        return bannerHash;
    }

    public Integer getDelay() {
        return delay;
    }

    public String getDepartureId() {
        return departureId;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public String getDisplayInfoMessage() {
        return displayInfoMessage;
    }

    public List<String> getInfoMessages() {
        return infoMessages;
    }

    public String getLabel() {
        return label;
    }

    public String getLineBackgroundColor() {
        return lineBackgroundColor;
    }

    public String getPlatform() {
        return platform;
    }

    public TransportTypeDto getProduct() {
        return product;
    }

    public int getStopPositionNumber() {
        return stopPositionNumber;
    }

    public String getTrainType() {
        return trainType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isSev() {
        return sev;
    }

    public void setBannerHash(String bannerHash) {
        this.bannerHash = bannerHash;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public void setDepartureId(String departureId) {
        this.departureId = departureId;
    }

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public void setDisplayInfoMessage(String displayInfoMessage) {
        this.displayInfoMessage = displayInfoMessage;
    }

    public void setInfoMessages(List<String> infoMessages) {
        this.infoMessages = infoMessages;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineBackgruondColor(String lineBackgroundColor) {
        this.lineBackgroundColor = lineBackgroundColor;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProduct(TransportTypeDto product) {
        this.product = product;
    }

    public void setSev(boolean sev) {
        this.sev = sev;
    }

    public void setStopPositionNumber(int stopPositionNumber) {
        this.stopPositionNumber = stopPositionNumber;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }
}
