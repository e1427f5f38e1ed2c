package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Map;

import lombok.Data;

/**
 * A file kept by the server in a folder (plans, banners), with its hash and metadata.
 */
@Data
public class MediaAsset {

	private String folder;
	private String title;
	private byte[] content;
	private long fileSize;
	private String md5Hash;
	private Map<String, String> metaData;

	// Written out for Kotlin callers: Kotlin's Lombok support applies the build's accessor prefix
	// (lombok.config: m) and so sees no accessor for these fields.
	public byte[] getContent() {
		return content;
	}

	public String getMd5Hash() {
		return md5Hash;
	}
}
