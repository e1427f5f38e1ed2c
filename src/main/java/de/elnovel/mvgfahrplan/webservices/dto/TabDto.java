package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Date;

import lombok.Data;

/**
 * A tab of the "more" screen: an HTML page with its title, icon and position.
 */
@Data
public class TabDto {

	private int id;
	private String icon;
	private String title;
	private String content;
	private int position;
	private Date lastModified;

	// Written out for Kotlin callers (MoreViewModel): Kotlin's Lombok support applies the build's
	// accessor prefix (lombok.config: m) and so sees no accessor for these fields.
	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}
}
