/*
 * Describes a network plan with its metadata, optional image and thumbnail bytes, and geographic
 * bounds and rotation. Jackson leaves out null fields when serializing, so a copy with the byte
 * arrays stripped serializes as metadata only.
 */
package de.elnovel.fahrinfo.service.content.dto

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonInclude
import java.util.Date

@JsonInclude(value = JsonInclude.Include.NON_NULL)
data class Netplan(
	val planId: String,
	val content: ByteArray? = null,
	val thumbnail: ByteArray? = null,
	val fileSize:Long,
	val md5Hash: String,
	val title: String,
	@get:JsonFormat(pattern = "yyyy-MM-dd", shape = JsonFormat.Shape.STRING)
	val validFrom: Date,
	val provider: String,
	val sortIndex: Int,
	val minLatitude: Double = 0.0,
	val maxLatitude: Double = 0.0,
	val minLongitude: Double = 0.0,
	val maxLongitude: Double = 0.0,
	val rotationAngle: Double = 0.0
) {
	/**
	 * Builds a new plan that keeps all metadata and includes the image or thumbnail bytes only
	 * when its flag is true.
	 */
	fun cloneIncludingDataConditionally(includeImageData: Boolean, includeThumbnailData: Boolean): Netplan {
		return Netplan(
			planId,
			if(includeImageData) content else null, /* null when only the metadata is needed */
			if(includeThumbnailData) thumbnail else null, /* null when only the metadata is needed */
			fileSize,
			md5Hash,
			title,
			validFrom,
			provider,
			sortIndex,
			minLatitude,
			maxLatitude,
			minLongitude,
			maxLongitude,
			rotationAngle
		)
	}

	/**
	 * Equality rests on planId alone, so two plans with the same id but different content or dates
	 * count as equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Netplan) return false
		return planId == other.planId
	}

	/**
	 * Uses only planId, matching equals.
	 */
	override fun hashCode(): Int = planId.hashCode()
}
