package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A point given by its coordinates; base of addresses and stations. In JSON the "type" property
 * names the kind ("address", "station", "nearbystation"); without it a plain Location is read.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Location.class)
@JsonSubTypes({ @JsonSubTypes.Type(value = Address.class, name = "address"), @JsonSubTypes.Type(value = Station.class, name = "station"),
		@JsonSubTypes.Type(value = NearbyStation.class, name = "nearbystation") })
public class Location {

	private double latitude;
	private double longitude;

	// Explicit accessors: Kotlin callers (the map's bike layer) do not see Lombok's.
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
