/*
 * Seven independent label lists for one station, written to JSON under the keys ubahn, sbahn, bus,
 * tram, nachttram, otherlines and nachtbus. Station.setLinesFromArray fills them through the
 * getters and relies on each list being non-null and mutable. The setters replace whole lists, so
 * setting null or an unmodifiable list makes later filling fail.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class StationLinesWrapper {

	/**
	 * The JSON key is set here rather than taken from the field name, so renaming the field leaves
	 * the output unchanged, but changing this value does not.
	 */
	@JsonProperty("ubahn")
	private List<String> ubahnlabels;

	@JsonProperty("sbahn")
	private List<String> sbahnlabels;

	@JsonProperty("bus")
	private List<String> buslabels;

	@JsonProperty("tram")
	private List<String> tramlabels;

	@JsonProperty("nachttram")
	private List<String> nachttramlabels;

	@JsonProperty("otherlines")
	private List<String> transportlabels;

	@JsonProperty("nachtbus")
	private List<String> nachtbus;

	/**
	 * Package-private, so code outside this package cannot call it directly. It gives every list a
	 * fresh empty ArrayList, so the getters return non-null lists until a setter replaces one.
	 */
	StationLinesWrapper() {
		this.ubahnlabels = new ArrayList<String>();
		this.sbahnlabels = new ArrayList<String>();
		this.buslabels = new ArrayList<String>();
		this.tramlabels = new ArrayList<String>();
		this.nachttramlabels = new ArrayList<String>();
		this.transportlabels = new ArrayList<String>();
		this.nachtbus = new ArrayList<String>();
	}

	public List<String> getBuslabels() {
		return this.buslabels;
	}

	public List<String> getNachtbus() {
		return nachtbus;
	}

	public List<String> getNachttramlabels() {
		return this.nachttramlabels;
	}

	public List<String> getSbahnlabels() {
		return this.sbahnlabels;
	}

	public List<String> getTramlabels() {
		return this.tramlabels;
	}

	public List<String> getTransportlabels() {
		return this.transportlabels;
	}

	public List<String> getUbahnlabels() {
		return this.ubahnlabels;
	}

	public void setBuslabels(List<String> buslabels) {
		this.buslabels = buslabels;
	}

	public void setNachtbus(List<String> nachtbus) {
		this.nachtbus = nachtbus;
	}

	public void setNachttramlabels(List<String> nachttramlabels) {
		this.nachttramlabels = nachttramlabels;
	}

	public void setSbahnlabels(List<String> sbahnlabels) {
		this.sbahnlabels = sbahnlabels;
	}

	public void setTramlabels(List<String> tramlabels) {
		this.tramlabels = tramlabels;
	}

	public void setTransportlabels(List<String> transportlabels) {
		this.transportlabels = transportlabels;
	}

	public void setUbahnlabels(List<String> ubahnlabels) {
		this.ubahnlabels = ubahnlabels;
	}

}
