package de.elnovel.mvgfahrplan.webservices.dto;

import lombok.Data;

/**
 * A link attached to a message: the text to show and the address it opens.
 */
@Data
public class Link {

	private String text;
	private String url;
}
