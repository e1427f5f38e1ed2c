/*
 * Serializable holder for a station: a name, an integer id and a collection of transport devices.
 * The no-arg constructor leaves all three null for setter-based filling. The three-argument
 * constructor sets them in one step.
 */
package de.elnovel.rolltreppen.rest.dto;

import java.io.Serializable;
import java.util.Collection;

public class Station implements Serializable {
    private String name;
    private Collection<TransportDevice> transportDevices;
    private Integer efaId;

    public Station() { }

    public Station(String name, Collection<TransportDevice> transportDevices, Integer efaId) {
        this.name = name;
        // The collection reference is kept as given, so later changes made through it show up
        // here.
        this.transportDevices = transportDevices;
        this.efaId = efaId;
    }

    public Integer getEfaId() {
        return efaId;
    }

    public String getName() {
        return name;
    }

    public Collection<TransportDevice> getTransportDevices() {
        return transportDevices;
    }

    public void setEfaId(Integer efaId) {
        this.efaId = efaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTransportDevices(Collection<TransportDevice> transportDevices) {
        this.transportDevices = transportDevices;
    }
}
