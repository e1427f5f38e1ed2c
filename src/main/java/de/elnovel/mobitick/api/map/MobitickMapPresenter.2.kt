package de.elnovel.mobitick.api.map

/**
 * Item cap, visible only within this file.
 */
private const val MAX_ITEMS = 300
