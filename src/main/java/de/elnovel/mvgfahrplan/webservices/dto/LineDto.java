package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * With Jackson root wrapping enabled, a LineDto is written and read under a "line" key. Apart from
 * sev, every field stays null until its setter runs.
 */
@JsonRootName("line")
public class LineDto {

    private String color;
    private String destination;
    private String destinationId;
    private String divaId;
    private String lineNumber;
    private String network;
    /**
     * Uses the same TransportTypeDto as Departure and ConnectionPart.
     */
    private TransportTypeDto product;
    private boolean sev;
    private String trainType;

    /**
     * Sets the default a boolean already has; sev reads false until setSev is called.
     */
    public LineDto() {
        this.sev = false;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public String getColor() {
        return color;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public String getDestinationId() {
        return destinationId;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public String getDivaId() {
        return divaId;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public String getLineNumber() {
        return lineNumber;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public String getNetwork() {
        return network;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public TransportTypeDto getProduct() {
        return product;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public String getTrainType() {
        return trainType;
    }

    /**
     * Getter
     *
     * @return Value of field
     */
    public boolean isSev() {
        return sev;
    }

    /**
     * Setter
     *
     * @param color New value for field
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Setter
     *
     * @param destination New value for field
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Setter
     *
     * @param destinationId New value for field
     */
    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    /**
     * Setter
     *
     * @param divaId New value for field
     */
    public void setDivaId(String divaId) {
        this.divaId = divaId;
    }

    /**
     * Setter
     *
     * @param lineNumber New value for field
     */
    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * Setter
     *
     * @param network New value for field
     */
    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Setter
     *
     * @param product New value for field
     */
    public void setProduct(TransportTypeDto product) {
        this.product = product;
    }

    /**
     * Setter
     *
     * @param sev New value for field
     */
    public void setSev(boolean sev) {
        this.sev = sev;
    }

    /**
     * Setter
     *
     * @param trainType New value for field
     */
    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }
}
