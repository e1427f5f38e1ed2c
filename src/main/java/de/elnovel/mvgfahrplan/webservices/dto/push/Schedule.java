package de.elnovel.mvgfahrplan.webservices.dto.push;

import lombok.Data;

/**
 * Weekdays and a time window (minutes after midnight) in which pushes may be sent.
 */
@Data
public class Schedule {

	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private Integer fromMinutes;
	private Integer untilMinutes;
}
