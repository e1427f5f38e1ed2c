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

	// Explicit getters: Kotlin callers (the surroundings plans' converter) do not see Lombok's.
	public String getFolder() {
		return folder;
	}

	public String getTitle() {
		return title;
	}

	public byte[] getContent() {
		return content;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getMd5Hash() {
		return md5Hash;
	}

	public Map<String, String> getMetaData() {
		return metaData;
	}
}
