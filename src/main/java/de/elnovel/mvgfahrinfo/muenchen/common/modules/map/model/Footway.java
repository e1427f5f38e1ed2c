package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.model;

import android.location.Location;

/**
 * Footway - just a data object with from/to location.
 */
public class Footway {

    /**
     * Fields are set only in the constructor and have no setters, so a Footway keeps the same
     * Location references for its whole life.
     */
    private Location from;

    private Location to;

    private double fromMarkerDistanceFromStation;
    private double toMarkerDistanceFromStation;

    private String fromProduct;
    private String toProduct;

    /**
     *
     * @param from from location
     * @param to to location
     * @param fromProduct product of from location
     * @param toProduct product of to location
     * @param fromMarkerDistanceFromStation distance of fromLocation to station
     * @param toMarkerDistanceFromStation distance of toLocation to station
     */
    public Footway(Location from, Location to, String fromProduct, String toProduct, double fromMarkerDistanceFromStation, double toMarkerDistanceFromStation) {
        // No null checks here, but FootwayMapDrawer reads the coordinates of from, so from must
        // not be null when the footway is drawn.
        this.from = from;
        this.to = to;
        this.fromProduct = fromProduct;
        this.toProduct = toProduct;
        this.fromMarkerDistanceFromStation = fromMarkerDistanceFromStation;
        this.toMarkerDistanceFromStation = toMarkerDistanceFromStation;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public String getFromProduct() {
        return fromProduct;
    }

    public String getToProduct() {
        return toProduct;
    }

    public double getFromMarkerDistanceFromStation() {
        return fromMarkerDistanceFromStation;
    }

    public double getToMarkerDistanceFromStation() {
        return toMarkerDistanceFromStation;
    }
}
