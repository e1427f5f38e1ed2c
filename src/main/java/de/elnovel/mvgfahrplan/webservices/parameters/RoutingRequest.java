/*
 * Holds the parameters of a routing query between two endpoints. Each endpoint can be given as a
 * station, street address parts, place and coordinates. Alongside these sit a time, an arrival
 * flag, transport-mode switches, accessibility options and footway limits. Callers fill it with
 * setters and a consumer reads it with getters. No method checks ranges or whether the fields
 * agree with each other. Every field type is serializable, so a filled instance can be passed
 * through Java serialization.
 */
package de.elnovel.mvgfahrplan.webservices.parameters;

import java.io.Serializable;
import java.util.Date;

public class RoutingRequest implements Serializable {

	/**
	 * Three walking paces. The field using it has no default, so it stays null until set.
	 */
	public enum WalkSpeed {
		SLOW, NORMAL, FAST
	}

	/**
	 * Defaults to false.
	 */
	private boolean arrival;
	private String extraInformation;
	private String fromHouseNumber;
	/**
	 * Primitive doubles start at 0.0, so an unset coordinate looks the same as a real zero; the
	 * string fields, by contrast, start null.
	 */
	private double fromLatitude;
	private double fromLongitude;
	private String fromPlace;
	private String fromPlz;
	private String fromStation;
	private String fromStreet;
	/**
	 * Boxed, unlike the coordinates, so an unset value stays null rather than 0.
	 */
	private Integer isarCardRingFrom;
	private Integer isarCardRingTo;
	/**
	 * Null until set. The setter and getter hand over the same Date object, so a caller changing
	 * that Date afterwards also changes this request.
	 */
	private Date time;
	private String toHouseNumber;
	private double toLatitude;
	private double toLongitude;
	private String toPlace;
	private String toPlz;
	private String toStation;
	private String toStreet;
	private WalkSpeed walkSpeed;

	/**
	 * Every transport mode except call-taxi starts enabled, so a caller only switches off what it
	 * wants to exclude. Call-taxi is the only one that must be switched on.
	 */
	private boolean transportTypeBus = true;
	private boolean transportTypeUnderground = true;
	private boolean transportTypeSBahn = true;
	private boolean transportTypeBoat = true;
	private boolean transportTypeTrain = true;
	private boolean transportTypeTram = true;
	private boolean transportTypeCable = true;
	private boolean transportTypeCallTaxi = false;

	/**
	 * All of these option flags start false and stay off unless a setter turns them on.
	 */
	private boolean showZoom = false;
	private boolean noSolidStairs = false;
	private boolean noEscalators = false;
	private boolean noElevators = false;
	private boolean lowfloorVehicles = false;
	private boolean wheelchair = false;
	private boolean lineInformation = false;
	
	/**
	 * Defaults to 9. The setter takes any int, including zero or negative values.
	 */
	private int changeLimit = 9;
	
	/**
	 * Both footway limits default to 10 and, like the change limit, are stored without bounds
	 * checks.
	 */
	private int maxTravelTimeFootwayToStation = 10;
	private int maxTravelTimeFootwayToDestination = 10;
	
	/**
	 * Defaults to "de"; the setter accepts any string, null included.
	 */
	private String language = "de";
	

	public int getChangeLimit() {
		return changeLimit;
	}


	public String getExtraInformation() {
		return extraInformation;
	}


	public String getFromHouseNumber() {
		return fromHouseNumber;
	}


	public double getFromLatitude() {
		return fromLatitude;
	}


	public double getFromLongitude() {
		return fromLongitude;
	}


	public String getFromPlace() {
		return fromPlace;
	}


	public String getFromPlz() {
		return fromPlz;
	}


	public String getFromStation() {
		return fromStation;
	}


	public String getFromStreet() {
		return fromStreet;
	}


	public Integer getIsarCardRingFrom() {
		return isarCardRingFrom;
	}


	public Integer getIsarCardRingTo() {
		return isarCardRingTo;
	}


	public String getLanguage() {
		return language;
	}


	public int getMaxTravelTimeFootwayToDestination() {
		return maxTravelTimeFootwayToDestination;
	}


	public int getMaxTravelTimeFootwayToStation() {
		return maxTravelTimeFootwayToStation;
	}


	public Date getTime() {
		return time;
	}


	public String getToHouseNumber() {
		return toHouseNumber;
	}


	public double getToLatitude() {
		return toLatitude;
	}


	public double getToLongitude() {
		return toLongitude;
	}


	public String getToPlace() {
		return toPlace;
	}


	public String getToPlz() {
		return toPlz;
	}


	public String getToStation() {
		return toStation;
	}


	public String getToStreet() {
		return toStreet;
	}


	public WalkSpeed getWalkSpeed() {
		return walkSpeed;
	}


	/**
	 * Uses the "is" prefix for this primitive boolean, as the bean convention does for the other
	 * flags too.
	 */
	public boolean isArrival() {
		return arrival;
	}


	public boolean isLineInformation() {
		return lineInformation;
	}


	public boolean isLowfloorVehicles() {
		return lowfloorVehicles;
	}


	public boolean isNoElevators() {
		return noElevators;
	}


	public boolean isNoEscalators() {
		return noEscalators;
	}


	public boolean isNoSolidStairs() {
		return noSolidStairs;
	}


	public boolean isShowZoom() {
		return showZoom;
	}


	public boolean isTransportTypeBoat() {
		return transportTypeBoat;
	}


	public boolean isTransportTypeBus() {
		return transportTypeBus;
	}


	public boolean isTransportTypeCable() {
		return transportTypeCable;
	}


	/**
	 * Unlike the other transport-mode getters, this returns false unless the setter was called
	 * with true.
	 */
	public boolean isTransportTypeCallTaxi() {
		return transportTypeCallTaxi;
	}


	public boolean isTransportTypeSBahn() {
		return transportTypeSBahn;
	}


	public boolean isTransportTypeTrain() {
		return transportTypeTrain;
	}


	public boolean isTransportTypeTram() {
		return transportTypeTram;
	}


	public boolean isTransportTypeUnderground() {
		return transportTypeUnderground;
	}


	public boolean isWheelchair() {
		return wheelchair;
	}


	public void setArrival(boolean arrival) {
		this.arrival = arrival;
	}


	/**
	 * Stored unchecked; for example, a value of -1 is kept as -1.
	 */
	public void setChangeLimit(int changeLimit) {
		this.changeLimit = changeLimit;
	}


	public void setExtraInformation(String extraInformation) {
		this.extraInformation = extraInformation;
	}


	public void setFromHouseNumber(String fromHouseNumber) {
		this.fromHouseNumber = fromHouseNumber;
	}


	public void setFromLatitude(double fromLatitude) {
		this.fromLatitude = fromLatitude;
	}


	public void setFromLongitude(double fromLongitude) {
		this.fromLongitude = fromLongitude;
	}


	public void setFromPlace(String fromPlace) {
		this.fromPlace = fromPlace;
	}


	public void setFromPlz(String fromPlz) {
		this.fromPlz = fromPlz;
	}


	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}


	public void setFromStreet(String fromStreet) {
		this.fromStreet = fromStreet;
	}


	public void setIsarCardRingFrom(Integer isarCardRingFrom) {
		this.isarCardRingFrom = isarCardRingFrom;
	}


	public void setIsarCardRingTo(Integer isarCardRingTo) {
		this.isarCardRingTo = isarCardRingTo;
	}


	public void setLanguage(String language) {
		this.language = language;
	}


	public void setLineInformation(boolean lineInformation) {
		this.lineInformation = lineInformation;
	}


	public void setLowfloorVehicles(boolean lowfloorVehicles) {
		this.lowfloorVehicles = lowfloorVehicles;
	}


	/**
	 * Overwrites the default of 10 with whatever int is given, zero or negative included.
	 */
	public void setMaxTravelTimeFootwayToDestination(
			int maxTravelTimeFootwayToDestination) {
		this.maxTravelTimeFootwayToDestination = maxTravelTimeFootwayToDestination;
	}


	public void setMaxTravelTimeFootwayToStation(
			int maxTravelTimeFootwayToStation) {
		this.maxTravelTimeFootwayToStation = maxTravelTimeFootwayToStation;
	}


	public void setNoElevators(boolean noElevators) {
		this.noElevators = noElevators;
	}


	public void setNoEscalators(boolean noEscalators) {
		this.noEscalators = noEscalators;
	}


	public void setNoSolidStairs(boolean noSolidStairs) {
		this.noSolidStairs = noSolidStairs;
	}


	public void setShowZoom(boolean showZoom) {
		this.showZoom = showZoom;
	}


	/**
	 * Keeps the caller's Date reference rather than a copy. Passing null clears the time.
	 */
	public void setTime(Date time) {
		this.time = time;
	}


	public void setToHouseNumber(String toHouseNumber) {
		this.toHouseNumber = toHouseNumber;
	}


	public void setToLatitude(double toLatitude) {
		this.toLatitude = toLatitude;
	}


	public void setToLongitude(double toLongitude) {
		this.toLongitude = toLongitude;
	}


	public void setToPlace(String toPlace) {
		this.toPlace = toPlace;
	}


	public void setToPlz(String toPlz) {
		this.toPlz = toPlz;
	}


	public void setToStation(String toStation) {
		this.toStation = toStation;
	}


	public void setToStreet(String toStreet) {
		this.toStreet = toStreet;
	}


	public void setTransportTypeBoat(boolean transportTypeBoat) {
		this.transportTypeBoat = transportTypeBoat;
	}


	public void setTransportTypeBus(boolean transportTypeBus) {
		this.transportTypeBus = transportTypeBus;
	}


	public void setTransportTypeCable(boolean transportTypeCable) {
		this.transportTypeCable = transportTypeCable;
	}


	public void setTransportTypeCallTaxi(boolean transportTypeCallTaxi) {
		this.transportTypeCallTaxi = transportTypeCallTaxi;
	}


	public void setTransportTypeSBahn(boolean transportTypeSBahn) {
		this.transportTypeSBahn = transportTypeSBahn;
	}


	public void setTransportTypeTrain(boolean transportTypeTrain) {
		this.transportTypeTrain = transportTypeTrain;
	}


	public void setTransportTypeTram(boolean transportTypeTram) {
		this.transportTypeTram = transportTypeTram;
	}


	public void setTransportTypeUnderground(boolean transportTypeUnderground) {
		this.transportTypeUnderground = transportTypeUnderground;
	}


	/**
	 * Passing null returns the field to its unset state.
	 */
	public void setWalkSpeed(WalkSpeed walkSpeed) {
		this.walkSpeed = walkSpeed;
	}


	public void setWheelchair(boolean wheelchair) {
		this.wheelchair = wheelchair;
	}


}
