/*
 * Pairs a list of SAP ticket mappings with an Integer hash. The list starts empty rather than
 * null, but the setter accepts any list, including null.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.ArrayList;
import java.util.List;

public class SapTicketListDto {

	private Integer hash;
	private List<SapTicketMappingDto> sapTicketMappings = new ArrayList<SapTicketMappingDto>();

	public Integer getHash() {
		return hash;
	}

	public List<SapTicketMappingDto> getSapTicketMappings() {
		return this.sapTicketMappings;
	}

	public void setHash(Integer hash) {
		this.hash = hash;
	}

	public void setSapTicketMappings(List<SapTicketMappingDto> sapTicketMappings) {
		this.sapTicketMappings = sapTicketMappings;
	}
}
