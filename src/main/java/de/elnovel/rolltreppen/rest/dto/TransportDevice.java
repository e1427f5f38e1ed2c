package de.elnovel.rolltreppen.rest.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * An escalator or elevator of a station: where it is on the station plan, its status and any
 * planned outage.
 */
@Data
public class TransportDevice implements Serializable {

    private String identifier;
    private String name;
    private String description;
    private Type type;
    private Status status;
    private Planned planned;
    private int xcoordinate;
    private int ycoordinate;
    private Date lastUpdate;

    /**
     * A planned outage: the status it will have, from when until when, and why.
     */
    @Data
    public static class Planned implements Serializable {
        private Status status;
        private Date since;
        private Date until;
        private String description;
    }
}
