package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * An incident or schedule change, with the lines, stations and events it concerns.
 */
@Data
public class Message {

	private String id;
	private String title;
	private String description;
	private MessageType type;
	private Date publication;
	private Date validFrom;
	private Date validTo;
	private List<Link> links;
	private List<LineDto> lines;
	private List<String> stationIds;
	private List<EventType> eventTypes;
}
