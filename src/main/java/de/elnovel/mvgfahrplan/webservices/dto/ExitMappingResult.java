package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * The station exits, with the hash of this list.
 */
@Data
public class ExitMappingResult {

	private String hash;
	private List<ExitMapping> exitMappings;
}
