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
}
