package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * The stations changed since the given hash, with the new hash.
 */
@Data
public class StationListUpdatePackage {

	private String hash;
	private List<Station> stations;
}
