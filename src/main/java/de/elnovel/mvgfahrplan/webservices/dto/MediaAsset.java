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
}
