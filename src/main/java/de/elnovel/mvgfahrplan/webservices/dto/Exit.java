package de.elnovel.mvgfahrplan.webservices.dto;

import lombok.Data;

/**
 * A station exit: its letter and position.
 */
@Data
public class Exit {

	private String letter;
	private Double latitude;
	private Double longitude;
}
