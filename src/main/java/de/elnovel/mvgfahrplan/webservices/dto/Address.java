package de.elnovel.mvgfahrplan.webservices.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A street address or, with poi set, a point of interest.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Address extends Location {

	private String street;
	private String houseNumber;
	private String plz;
	private String place;
	private boolean poi;
}
