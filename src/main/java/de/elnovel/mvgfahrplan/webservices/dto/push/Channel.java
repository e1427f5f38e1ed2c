package de.elnovel.mvgfahrplan.webservices.dto.push;

import lombok.Data;

/**
 * A push channel, named after a line.
 */
@Data
public class Channel {

	private String name;
}
