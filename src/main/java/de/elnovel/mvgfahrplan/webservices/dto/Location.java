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
}
