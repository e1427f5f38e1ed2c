package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * The exits of one station.
 */
@Data
public class ExitMapping {

	private String stationId;
	private List<Exit> exits;
}
