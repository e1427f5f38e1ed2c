package de.elnovel.mvgfahrplan.webservices.dto.push;

import java.util.List;

import lombok.Data;

/**
 * Channels to send to, and the weekly times at which they may be sent.
 */
@Data
public class ChannelSubscription {

	private List<Channel> channels;
	private List<Schedule> schedules;
}
