package de.elnovel.mobitick.view.product.attributes.validfrom

/**
 * Identifiers for the start options, visible only inside this file.
 */
private const val ID_DATE_WITHOUT_TIME = "ID_DATE_WITHOUT_TIME"

private const val ID_DATE_WITH_TIME = "ID_DATE_WITH_TIME"

private const val ID_NEXT_MONTH = "ID_NEXT_MONTH"

private const val ID_NOW = "ID_NOW"

private const val ID_THIS_MONTH = "ID_THIS_MONTH"

private const val ID_TODAY = "ID_TODAY"

private const val ID_TOMORROW = "ID_TOMORROW"
