package de.elnovel.mvgfahrplan.webservices.dto;

import lombok.Data;

/**
 * Live state of one departure: its delay in minutes and whether it is cancelled.
 */
@Data
public class DepartureData {

	private String id;
	private Integer delay;
	private boolean cancelled;
}
