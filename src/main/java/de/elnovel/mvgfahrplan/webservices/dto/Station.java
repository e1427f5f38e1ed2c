/*
 * Stop description that extends Location with ids, place and name, EFA coordinates, the transport
 * products served, grouped line labels, transport devices, occupancy and flags for live and zoom
 * data. Jackson writes a type property, so a payload can be read back as this class or as
 * NearbyStation. Line labels come in through setLinesFromArray, which sorts each LineDto into one
 * of the seven lists of the StationLinesWrapper. The isUbahn-style checks read the products list
 * instead. equals and hashCode use the same subset of fields on top of Location's own equality and
 * hash.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import de.elnovel.rolltreppen.rest.dto.TransportDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The type property carries the name station or nearbystation, and on reading Jackson uses it to
 * choose which of the two classes to create. With root wrapping enabled, the root name is station.
 */
@JsonRootName(value = "station")
@JsonSubTypes({ @JsonSubTypes.Type(value = Station.class, name = "station"), @JsonSubTypes.Type(value = NearbyStation.class, name = "nearbystation") })
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "type", use = JsonTypeInfo.Id.NAME)
public class Station extends Location {

	private Integer divaId;
	// Serialized under the key lines rather than under the field name.
	@JsonProperty("lines")
	private StationLinesWrapper stationlines;
	private List<TransportDevice> transportDevices;
	private String link;
	private String id;
	private String place;
	private String name;
	private Double efaLon;
	private Double efaLat;
	private boolean hasLiveData;
	private boolean hasZoomData;
	private List<TransportTypeDto> products;
	private String aliases;
	private String tariffZones;
	private Occupancy occupancy;

	// Starts with empty line lists but leaves products null, so the isBahn-style checks need
	// setProducts first.
	public Station() {
		stationlines = new StationLinesWrapper();
	}

	// Copies through the ten-argument constructor, which keeps the source's StationLinesWrapper
	// reference, so both stations share the same line lists and see each other's changes. Products
	// are copied into a new list when present. If the source has none, the copy keeps the empty
	// list that constructor creates. aliases, tariffZones, occupancy and transportDevices are not
	// copied and stay null.
	public Station(Station station) {
		this(station.getId(), station.getPlace(), station.getName(), station.isHasLiveData(), station.getLatitude(),
				station.getLongitude(), station.stationlines, station.isHasZoomData(), station.getEfaLon(), station.getEfaLat());
		this.link = station.getLink();
		this.divaId = station.getDivaId();
		if (station.getProducts() != null) {
			this.products = new ArrayList<TransportTypeDto>();
			for (TransportTypeDto product : station.getProducts()) {
				this.products.add(product);
			}
		}
	}

	// Builds fresh line lists and fills them only when lines is non-null and non-empty, so null
	// and an empty list both leave all seven lists empty. products starts empty, while aliases and
	// transportDevices stay null.
	public Station(String id, int divaId, String place, String name, boolean hasLiveData, double latitude,
			double longitude, List<LineDto> lines, boolean hasZoomData, Double efaLon, Double efaLat, String link,
			String tariffZones , Occupancy occupancy) {
		super(latitude, longitude);
		this.stationlines = new StationLinesWrapper();
		if (lines != null && !lines.isEmpty()) {
			setLinesFromArray(lines);
		}
		this.link = link;
		this.id = id;
		this.divaId = divaId;
		this.place = place;
		this.name = name;
		this.hasLiveData = hasLiveData;
		this.products = new ArrayList<TransportTypeDto>();
		this.hasZoomData = hasZoomData;
		this.efaLon = efaLon;
		this.efaLat = efaLat;
		this.tariffZones = tariffZones;
		this.occupancy = occupancy;
	}

	// Takes the given wrapper as is, without copying it. A null lines argument leaves stationlines
	// null, and a later setLinesFromArray would then throw NullPointerException.
	public Station(String id, String place, String name, boolean hasLiveData, double latitude, double longitude,
			StationLinesWrapper lines, boolean hasZoomData, Double efaLon, Double efaLat) {
		super(latitude, longitude);
		this.stationlines = new StationLinesWrapper();
		this.stationlines = lines;
		this.id = id;
		this.place = place;
		this.name = name;
		this.hasLiveData = hasLiveData;
		this.products = new ArrayList<TransportTypeDto>();
		this.hasZoomData = hasZoomData;
		this.efaLon = efaLon;
		this.efaLat = efaLat;

	}

	// Checks Location's equality first, then id, the two flags, place, name, products, tariffZones
	// and aliases. divaId, link, the EFA coordinates, the line lists, transport devices and
	// occupancy play no part, so two stations that differ only in those are equal. products is
	// compared as a List, so order matters: [BUS, TRAM] differs from [TRAM, BUS].
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Station)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}

		Station station = (Station) o;

		if (id != null ? !id.equals(station.id) : station.id != null) {
			return false;
		}
		if (hasLiveData != station.hasLiveData) {
			return false;
		}
		if (hasZoomData != station.hasZoomData) {
			return false;
		}
		if (place != null ? !place.equals(station.place) : station.place != null) {
			return false;
		}
		if (name != null ? !name.equals(station.name) : station.name != null) {
			return false;
		}
		if (products != null ? !products.equals(station.products) : station.products != null) {
			return false;
		}
		if (tariffZones != null ? !tariffZones.equals(station.tariffZones) : station.tariffZones != null) {
			return false;
		}
		if (aliases != null ? !aliases.equals(station.aliases) : station.aliases != null) {
			return false;
		}

		return true;
	}

	public String getAliases() {
		return aliases;
	}

	public int getDivaId() {
		return divaId;
	}

	public Double getEfaLat() {
		return efaLat;
	}

	public Double getEfaLon() {
		return efaLon;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public Occupancy getOccupancy() {
		return occupancy;
	}

	public String getPlace() {
		return place;
	}

	public List<TransportTypeDto> getProducts() {
		return products;
	}

	public StationLinesWrapper getStationlines() {
		return stationlines;
	}

	public String getTariffZones() {
		return tariffZones;
	}

	public List<TransportDevice> getTransportDevices() {
		return transportDevices;
	}

	// Folds the same fields that equals checks into Location's hash with the usual multiply-by-31
	// step, so equal stations hash alike. A null field adds 0, a true flag adds 1, and int
	// overflow simply wraps.
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (place != null ? place.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (hasLiveData ? 1 : 0);
		result = 31 * result + (hasZoomData ? 1 : 0);
		result = 31 * result + (products != null ? products.hashCode() : 0);
		result = 31 * result + (aliases != null ? aliases.hashCode() : 0);
		result = 31 * result + (tariffZones != null ? tariffZones.hashCode() : 0);
		return result;
	}

	// Derived from products and marked JsonIgnore, so it is not written as a property. Like the
	// other product checks, it throws NullPointerException while products is null.
	@JsonIgnore
	public boolean isBahn() {
		return products.contains(TransportTypeDto.BAHN);
	}

	@JsonIgnore
	public boolean isBoot() {
		return products.contains(TransportTypeDto.SCHIFF);
	}

	@JsonIgnore
	public boolean isBus() {
		return products.contains(TransportTypeDto.BUS);
	}

	public boolean isHasLiveData() {
		return hasLiveData;
	}

	public boolean isHasZoomData() {
		return hasZoomData;
	}

	@JsonIgnore
	public boolean isSbahn() {
		return products.contains(TransportTypeDto.SBAHN);
	}

	@JsonIgnore
	public boolean isTram() {
		return products.contains(TransportTypeDto.TRAM);
	}

	@JsonIgnore
	public boolean isUbahn() {
		return products.contains(TransportTypeDto.UBAHN);
	}

	public void setAliases(String aliases) {
		this.aliases = aliases;
	}

	public void setDivaId(int divaId) {
		this.divaId = divaId;
	}

	public void setEfaLat(Double efaLat) {
		this.efaLat = efaLat;
	}

	public void setEfaLon(Double efaLon) {
		this.efaLon = efaLon;
	}

	public void setHasLiveData(boolean hasLiveData) {
		this.hasLiveData = hasLiveData;
	}

	public void setHasZoomData(boolean hasZoomData) {
		this.hasZoomData = hasZoomData;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Appends each line's label to exactly one list, taking the first rule that matches: UBAHN
	// first; then BUS or REGIONAL_BUS whose label starts with N, into nachtbus; then other buses;
	// then TRAM starting with N, into nachttram; then other trams; then SBAHN; and everything else
	// into otherlines. For example, bus N40 goes to nachtbus, bus 54 to bus, tram N17 to nachttram
	// and a BAHN line to otherlines. A UBAHN label starting with N stays in ubahn because that
	// rule comes first. A label already in its list is skipped, and existing entries are never
	// cleared.
	public void setLinesFromArray(List<LineDto> lineDtos) {
		for (LineDto lineDto : lineDtos) {
			String lineLabel = lineDto.getLineNumber();
			if (lineDto.getProduct() == TransportTypeDto.UBAHN) {
				if (!this.stationlines.getUbahnlabels().contains(lineLabel)) {
					this.stationlines.getUbahnlabels().add(lineLabel);
				}
				continue;
			}
			// The bus and tram rules call startsWith on the line number, so those entries need a
			// non-null number. For other products, a null number is added as a null label.
			if ((lineDto.getProduct() == TransportTypeDto.BUS || lineDto.getProduct() == TransportTypeDto.REGIONAL_BUS)
					&& lineDto.getLineNumber().startsWith("N")) {
				if (!this.stationlines.getNachtbus().contains(lineLabel)) {
					this.stationlines.getNachtbus().add(lineLabel);
				}
				continue;
			}
			if (lineDto.getProduct() == TransportTypeDto.BUS || lineDto.getProduct() == TransportTypeDto.REGIONAL_BUS) {
				if (!this.stationlines.getBuslabels().contains(lineLabel)) {
					this.stationlines.getBuslabels().add(lineLabel);
				}
				continue;
			}
			if (lineDto.getProduct() == TransportTypeDto.TRAM && (lineDto.getLineNumber().startsWith("N"))) {
				if (!this.stationlines.getNachttramlabels().contains(lineLabel)) {
					this.stationlines.getNachttramlabels().add(lineLabel);
				}
				continue;
			}
			if (lineDto.getProduct() == TransportTypeDto.TRAM) {
				if (!this.stationlines.getTramlabels().contains(lineLabel)) {
					this.stationlines.getTramlabels().add(lineLabel);
				}
				continue;
			}
			if (lineDto.getProduct() == TransportTypeDto.SBAHN) {
				if (!this.stationlines.getSbahnlabels().contains(lineLabel)) {
					this.stationlines.getSbahnlabels().add(lineLabel);
				}
				continue;
			}
			if (!this.stationlines.getTransportlabels().contains(lineLabel)) {
				this.stationlines.getTransportlabels().add(lineLabel);
			}
		}
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOccupancy(Occupancy occupancy) {
		this.occupancy = occupancy;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setProducts(List<TransportTypeDto> products) {
		this.products = products;
	}

	public void setStationlines(StationLinesWrapper stationlines) {
		this.stationlines = stationlines;
	}

	public void setTariffZones(String tariffZones) {
		this.tariffZones = tariffZones;
	}

	public void setTransportDevices(List<TransportDevice> transportDevices) {
		this.transportDevices = transportDevices;
	}
}
