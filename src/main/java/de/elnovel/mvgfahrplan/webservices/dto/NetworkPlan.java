package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Date;

import lombok.Data;

/**
 * A network plan: its metadata, bounds and, when asked for, thumbnail and image.
 */
@Data
public class NetworkPlan {

	private String planId;
	private String title;
	private String provider;
	private String md5Hash;
	private String fileSize;
	private Date validFrom;
	private int sortIndex;
	private double minLatitude;
	private double maxLatitude;
	private double minLongitude;
	private double maxLongitude;
	private double rotationAngle;
	private byte[] thumbnail;
	private byte[] content;
}
