package de.elnovel.mvgfahrplan.webservices.dto;

/**
 * A station found by a nearby search ("nearbystation" in JSON).
 */
public class NearbyStation extends Station {
}
