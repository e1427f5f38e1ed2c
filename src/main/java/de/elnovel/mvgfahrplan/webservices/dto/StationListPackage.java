package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * The full station list with its hash and version.
 */
@Data
public class StationListPackage {

	private String hash;
	private String version;
	private List<Station> stations;
}
