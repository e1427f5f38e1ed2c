package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

import lombok.Data;

/**
 * Result of a routing request.
 */
@Data
public class Connections {

	private List<Connection> connectionList;
}
