/*
 * Defines the fare zones in declaration order, and that order drives indexing, stepping and
 * ranges. ZoneRange.parse is tried first when parsing stored text.
 */
package de.elnovel.mobitick.model

enum class Zone(val displayName: String) {
	ZONE_M("M"),
	ZONE_1("1"),
	ZONE_2("2"),
	ZONE_3("3"),
	ZONE_4("4"),
	ZONE_5("5"),
	ZONE_6("6"),
	ZONE_7("7"),
	ZONE_8("8"),
	ZONE_9("9"),
	ZONE_10("10"),
	ZONE_11("11"),
	ZONE_12("12"),
	KURZSTRECKE("Kurzstrecke"),
	ZONE_M_6_GERMANY("deutschlandweit im gesamten Nahverkehr");
	fun toIndex() = entries.indexOf(this)

	/**
	 * KURZSTRECKE is filtered out, but indices still come from the full list, so ZONE_12.next() is
	 * null and ZONE_M.next() is ZONE_1.
	 */
	fun next() = entries.filter { it != KURZSTRECKE }.firstOrNull { it.toIndex() == this.toIndex() + 1 }

	companion object {
		/**
		 * Returns null for any index past the last entry.
		 */
		fun fromIndex(index: Int) = if (entries.size > index) entries[index] else null

		fun getAllZones(): List<Zone> = entries.filter { it != KURZSTRECKE && it != ZONE_M_6_GERMANY }

		fun parse(value: String) = entries.firstOrNull { it.name == value.trim() }

		fun parseList(value: String?): List<Zone> {
			if (value == null) return emptyList()
			// Text like "ZONE_1-ZONE_3" becomes three zones; otherwise comma-separated names are
			// parsed and unknown names are dropped.
			val range = ZoneRange.parse(value)
			return when {
				range != null -> range.toList()
				value.isBlank() -> emptyList()
				else -> value.split(",").mapNotNull { parse(it) }
			}
		}
	}

	/**
	 * The order of the ends does not matter: ZONE_3..ZONE_1 yields ZONE_1, ZONE_2, ZONE_3.
	 */
	operator fun rangeTo(other: Zone): List<Zone> {
		if (this.ordinal < KURZSTRECKE.ordinal && other.ordinal < KURZSTRECKE.ordinal) {
			val entries = entries
			val minOf = minOf(this.ordinal, other.ordinal)
			val maxOf = maxOf(this.ordinal, other.ordinal)
			return (minOf..maxOf).map { entries[it] }
		} else {
			throw IllegalArgumentException("only m-12 supported")
		}
	}
}
