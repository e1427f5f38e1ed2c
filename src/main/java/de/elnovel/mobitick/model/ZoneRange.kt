/*
 * Models a contiguous span of zones by ordinal. It encodes to and parses from "FROM-TO" text, and
 * the Zone list parser relies on that format. It also grows or shrinks when a user toggles a zone.
 */
package de.elnovel.mobitick.model

import kotlin.math.absoluteValue

data class ZoneRange(val from: Zone, val to: Zone) {
	/**
	 * Empty when from comes after to, so contains is then false for every zone.
	 */
	private val intRange = IntRange(from.ordinal, to.ordinal)

	fun contains(zone: Zone) = intRange.contains(zone.ordinal)

	fun displayName(): String {
		return if (from == to) {
			from.displayName
		} else {
			from.displayName + '-' + to.displayName
		}
	}

	fun encode(): String = from.name + '-' + to.name

	// Zones outside the range extend it; an end zone collapses the range onto itself;
	// otherwise the nearer end moves onto the toggled zone.
	fun expandOrShrink(toggledZone: Zone): ZoneRange = when {
		to.ordinal < toggledZone.ordinal -> ZoneRange(from, toggledZone)
		from.ordinal > toggledZone.ordinal -> ZoneRange(toggledZone, to)
		else -> {
			val lowerDistance = (from.ordinal - toggledZone.ordinal).absoluteValue
			val upperDistance = (to.ordinal - toggledZone.ordinal).absoluteValue

			// For example, in ZONE_1..ZONE_5, toggling ZONE_2 gives ZONE_2..ZONE_5, and toggling
			// ZONE_3 is a tie that moves the upper end, giving ZONE_1..ZONE_3.
			when {
				upperDistance == 0 -> ZoneRange(toggledZone, to)
				lowerDistance == 0 -> ZoneRange(from, toggledZone)
				lowerDistance < upperDistance -> ZoneRange(toggledZone, to)
				else -> ZoneRange(from, toggledZone)
			}
		}
	}

	fun forEach(block: (Zone) -> Unit) {
		// Unlike toList, this skips KURZSTRECKE and ZONE_M_6_GERMANY even when they fall inside
		// the range.
		Zone.getAllZones().filter { contains(it) }.forEach(block)
	}

	fun toList(): List<Zone> = (from.ordinal..to.ordinal).map { Zone.entries[it] }

	companion object {
		fun only(zone: Zone) = ZoneRange(zone, zone)
		fun parse(value: String): ZoneRange? {
			// Text must split into exactly two known names, so names containing '-' or extra parts
			// give null.
			val split = value.split("-")
			if (split.size == 2) {
				val from = Zone.parse(split[0])
				val to = Zone.parse(split[1])
				return if (from != null && to != null) {
					ZoneRange(from, to)
				} else {
					null
				}
			} else {
				return null
			}
		}
	}
}

/**
 * Uses only the first and last elements, so gaps are filled in and an empty list throws.
 */
fun List<Zone>.toRange(): ZoneRange {
	return ZoneRange(first(), last())
}
