/*
 * Response for a version check, built by static factories that tag it with a one-letter type code.
 * The public no-arg constructor leaves all five fields null. Jackson reads and writes the five
 * fields under the names given in JsonProperty.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("versioncheck")
public class VersionCheck {

	@JsonProperty("message")
	private String message;

	@JsonProperty("type")
	private String type;

	@JsonProperty("url")
	private String url;

	@JsonProperty("link1")
	private String link1;

	@JsonProperty("link2")
	private String link2;

	public VersionCheck() {

	}

	/**
	 * Private, so outside code can get a populated instance only from the four factories below.
	 */
	private VersionCheck(String type, String message, String url, String link1, String link2) {
		this.message = message;
		this.type = type;
		this.url = url;
		this.link1 = link1;
		this.link2 = link2;
	}

	/**
	 * The four factories use the codes I, X, M and S. returnNoError fills every text field with an
	 * empty string rather than null.
	 */
	public static VersionCheck returnMODAL_INFO(String message, String url, String link1, String link2) {
		return new VersionCheck("I", message, url, link1, link2);
	}

	public static VersionCheck returnNoError() {
		return new VersionCheck("X", "", "", "", "");
	}

	public static VersionCheck returnPOPUP_MUST(String message, String url, String link1, String link2) {
		return new VersionCheck("M", message, url, link1, link2);
	}

	public static VersionCheck returnPOPUP_SHOULD(String message, String url, String link1, String link2) {
		return new VersionCheck("S", message, url, link1, link2);
	}

	public String getLink1() {
		return link1;
	}

	public String getLink2() {
		return link2;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

}
