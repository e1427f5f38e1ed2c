/*
 * Four occupancy levels: UNKNOWN, then LOW, MEDIUM and HIGH in rising ordinal order.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

public enum Occupancy {

	UNKNOWN, LOW, MEDIUM, HIGH;

}
