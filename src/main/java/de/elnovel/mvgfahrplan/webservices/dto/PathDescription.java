package de.elnovel.mvgfahrplan.webservices.dto;

import lombok.Data;

/**
 * The level of the path coordinates from index "from" to index "to".
 */
@Data
public class PathDescription {

	private int from;
	private int to;
	private int level;
}
