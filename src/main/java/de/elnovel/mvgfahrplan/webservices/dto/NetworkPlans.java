/*
 * Holds a list of NetworkPlan entries. With Jackson root wrapping enabled, it is read and written
 * under the root name networkplans.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("networkplans")
public class NetworkPlans {

	private List<NetworkPlan> networkPlans;

	public List<NetworkPlan> getNetworkPlans() {
		return networkPlans;
	}

	public void setNetworkPlans(List<NetworkPlan> networkPlans) {
		this.networkPlans = networkPlans;
	}
}
