package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Date;

import lombok.Data;

/**
 * An intermediate stop of a connection part, with its planned time and delays in minutes.
 */
@Data
public class Stop {

	private Location location;
	private Date time;
	private Integer delay;
	private Integer arrDelay;
}
