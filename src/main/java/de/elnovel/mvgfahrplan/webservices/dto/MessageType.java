/*
 * Three message kinds: incident, schedule changes and S-Bahn incident.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

public enum MessageType {
	INCIDENT, SCHEDULE_CHANGES, SBAHN_INCIDENT;
}
