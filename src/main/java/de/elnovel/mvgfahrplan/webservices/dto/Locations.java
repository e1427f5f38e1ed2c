package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * Result of a location search.
 */
@Data
public class Locations {

	private List<Location> locations;
}
