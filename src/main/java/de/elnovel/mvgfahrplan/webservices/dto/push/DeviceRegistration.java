/*
 * Holds a device registration read from JSON: app version, application, platform, sound
 * preference, time zone, token and a list of channel subscriptions. Jackson fills it through the
 * setters, and unknown JSON properties are skipped instead of failing the read. Every field starts
 * null until set.
 */
package de.elnovel.mvgfahrplan.webservices.dto.push;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceRegistration {

	private String appVersion;
	private Application application;
	private List<ChannelSubscription> channelSubscriptions;
	private OperatingSystem operatingSystem;
	/**
	 * Boxed, so an absent value stays null and is not the same as false.
	 */
	private Boolean sound;
	private String timeZone;
	private String token;
	
	public String getAppVersion() {
		return appVersion;
	}
	public Application getApplication() {
		return application;
	}
	public List<ChannelSubscription> getChannelSubscriptions() {
		return channelSubscriptions;
	}
	public OperatingSystem getOperatingSystem() {
		return operatingSystem;
	}
	public Boolean getSound() {
		return sound;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public String getToken() {
		return token;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setApplication(Application application) {
		this.application = application;
	}
	/**
	 * Stores the caller's list reference, so this object and the caller share later changes to it.
	 */
	public void setChannelSubscriptions(List<ChannelSubscription> channelSubscriptions) {
		this.channelSubscriptions = channelSubscriptions;
	}
	public void setOperatingSystem(OperatingSystem operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	public void setSound(Boolean sound) {
		this.sound = sound;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public void setToken(String token) {
		this.token = token;
	}

	
}
