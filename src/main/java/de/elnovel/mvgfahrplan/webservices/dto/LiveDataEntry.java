/*
 * Mutable data holder that pairs a connection server id (Long) and a connection part server id
 * (String) with a predicted departure time. It has no logic, and every field stays null unless the
 * three-argument constructor or a setter supplies it.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Date;

public class LiveDataEntry {

	private Long connectionServerId;
	private String connectionPartServerId;
	private Date predictedDeparture;

	public LiveDataEntry() {

	}

	/**
	 * Stores the Date reference as passed, so later changes to that Date object show through
	 * getPredictedDeparture.
	 */
	public LiveDataEntry(Long connectionServerId, String connectionPartServerId, Date predictedDeparture) {
		this.connectionServerId = connectionServerId;
		this.connectionPartServerId = connectionPartServerId;
		this.predictedDeparture = predictedDeparture;
	}

	public String getConnectionPartServerId() {
		return connectionPartServerId;
	}

	public Long getConnectionServerId() {
		return connectionServerId;
	}

	public Date getPredictedDeparture() {
		return predictedDeparture;
	}

	public void setConnectionPartServerId(String connectionPartServerId) {
		this.connectionPartServerId = connectionPartServerId;
	}

	public void setConnectionServerId(Long connectionServerId) {
		this.connectionServerId = connectionServerId;
	}

	public void setPredictedDeparture(Date predictedDeparture) {
		this.predictedDeparture = predictedDeparture;
	}

}
