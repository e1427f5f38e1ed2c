/*
 * JAXB root element "stations", whose annotated field writes each collection entry as a
 * "stationsList" element.
 */
package de.elnovel.rolltreppen.rest.dto;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "stations")
public class Stations {
    @XmlElement(name = "stationsList")
    private Collection<Station> stations;

    /**
     * Needed by JAXB to create instances during unmarshalling.
     */
    public Stations() { }

    public Stations(Collection<Station> stations) {
        this.stations = stations;
    }

    public Collection<Station> getStationList() {
        return stations;
    }

    public void setStationList(Collection<Station> stations) {
        this.stations = stations;
    }
}
