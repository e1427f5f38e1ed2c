package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * A list of messages (incidents or schedule changes).
 */
@Data
public class Messages {

	private List<Message> messages;
}
