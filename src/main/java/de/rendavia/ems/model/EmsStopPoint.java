package de.rendavia.ems.model;

import lombok.Builder;
import lombok.Getter;

/**
 * A stop handed over by the host, e.g. the start of a trip.
 */
@Getter
@Builder
public class EmsStopPoint {
    private final String stationId;
    private final String name;
    private final String region;
}
