/*
 * Mutable holder for one ticket mapping: SAP id, name and price, German and English display titles
 * and subtitles, an EFA id, type, aggregation group, tariff level, zones and three availability
 * flags. Value equality covers all fifteen fields, so two mappings match only when every field
 * matches. The hash is built from the same fields.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Objects;

public class SapTicketMappingDto {

	private String sapId;
	private String sapName;
	/**
	 * Kept as text, so nothing here parses, rounds or checks the price format.
	 */
	private String sapPrice;
	private String displayTitleDe;
	private String displayTitleEn;
	private String displaySubtitleDe;
	private String displaySubtitleEn;
	private String efaId;
	private String type;
	private String ticketAggregationGroup;
	private String tarifLevel;
	private String zones;
	private boolean availableATM;
	private boolean availableMobileATM;
	private boolean availableAPP;

	/**
	 * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
	 * SapTicketMappingDto, even with identical fields. The three booleans are compared first with
	 * ==, then every string through Objects.equals, which treats two nulls as equal. For example,
	 * two mappings that both have zones null and all other fields alike are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SapTicketMappingDto that = (SapTicketMappingDto) o;
		return availableATM == that.availableATM && availableMobileATM == that.availableMobileATM
				&& availableAPP == that.availableAPP && Objects.equals(sapId, that.sapId)
				&& Objects.equals(sapName, that.sapName) && Objects.equals(sapPrice, that.sapPrice)
				&& Objects.equals(displayTitleDe, that.displayTitleDe)
				&& Objects.equals(displayTitleEn, that.displayTitleEn)
				&& Objects.equals(displaySubtitleDe, that.displaySubtitleDe)
				&& Objects.equals(displaySubtitleEn, that.displaySubtitleEn) && Objects.equals(efaId, that.efaId)
				&& Objects.equals(type, that.type)
				&& Objects.equals(ticketAggregationGroup, that.ticketAggregationGroup)
				&& Objects.equals(tarifLevel, that.tarifLevel) && Objects.equals(zones, that.zones);
	}

	public String getDisplaySubtitleDe() {
		return displaySubtitleDe;
	}

	public String getDisplaySubtitleEn() {
		return displaySubtitleEn;
	}

	public String getDisplayTitleDe() {
		return displayTitleDe;
	}

	public String getDisplayTitleEn() {
		return displayTitleEn;
	}

	public String getEfaId() {
		return efaId;
	}

	public String getSapId() {
		return sapId;
	}

	public String getSapName() {
		return sapName;
	}

	public String getSapPrice() {
		return sapPrice;
	}

	public String getTarifLevel() {
		return tarifLevel;
	}

	public String getTicketAggregationGroup() {
		return ticketAggregationGroup;
	}

	public String getType() {
		return type;
	}

	public String getZones() {
		return zones;
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal mappings always hash alike. Every
	 * field is mutable, so changing one after the object sits in a HashSet or serves as a HashMap
	 * key changes its hash, and the entry can no longer be found.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(sapId, sapName, sapPrice, displayTitleDe, displayTitleEn, displaySubtitleDe,
				displaySubtitleEn, efaId, type, availableATM, availableMobileATM, availableAPP, ticketAggregationGroup,
				tarifLevel, zones);
	}

	public boolean isAvailableAPP() {
		return availableAPP;
	}

	public boolean isAvailableATM() {
		return availableATM;
	}

	public boolean isAvailableMobileATM() {
		return availableMobileATM;
	}

	public void setAvailableAPP(boolean availableAPP) {
		this.availableAPP = availableAPP;
	}

	public void setAvailableATM(boolean availableATM) {
		this.availableATM = availableATM;
	}

	public void setAvailableMobileATM(boolean availableMobileATM) {
		this.availableMobileATM = availableMobileATM;
	}

	public void setDisplaySubtitleDe(String displaySubtitleDe) {
		this.displaySubtitleDe = displaySubtitleDe;
	}

	public void setDisplaySubtitleEn(String displaySubtitleEn) {
		this.displaySubtitleEn = displaySubtitleEn;
	}

	public void setDisplayTitleDe(String displayTitleDe) {
		this.displayTitleDe = displayTitleDe;
	}

	public void setDisplayTitleEn(String displayTitleEn) {
		this.displayTitleEn = displayTitleEn;
	}

	public void setEfaId(String efaId) {
		this.efaId = efaId;
	}

	public void setSapId(String sapId) {
		this.sapId = sapId;
	}

	public void setSapName(String sapName) {
		this.sapName = sapName;
	}

	public void setSapPrice(String sapPrice) {
		this.sapPrice = sapPrice;
	}

	public void setTarifLevel(String tarifLevel) {
		this.tarifLevel = tarifLevel;
	}

	public void setTicketAggregationGroup(String ticketAggregationGroup) {
		this.ticketAggregationGroup = ticketAggregationGroup;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setZones(String zones) {
		this.zones = zones;
	}

}
