/*
 * Ten transport kinds. Station's product checks and line sorting compare against these constants
 * with == and contains.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

public enum TransportTypeDto {

	UBAHN, TRAM, BUS, SBAHN, REGIONAL_BUS, SCHIFF, BAHN, TAXI, RUFTAXI, UNKNOWN;

}
