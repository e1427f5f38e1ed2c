package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * The departures at a station and the lines serving it.
 */
@Data
public class Departures {

	private List<Departure> departures;
	private List<LineDto> servingLines;
}
