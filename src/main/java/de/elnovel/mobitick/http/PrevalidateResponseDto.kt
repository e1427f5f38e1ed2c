package de.elnovel.mobitick.http

/** purchaseToken replaces the cart's payload for the confirm step. */
class PrevalidateResponseDto(val purchaseToken: String)
