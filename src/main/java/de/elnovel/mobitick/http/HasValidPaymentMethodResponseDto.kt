/*
 * Both flags default to false when the constructor is called without them.
 */
package de.elnovel.mobitick.http

data class HasValidPaymentMethodResponseDto(
	val hasValidPaymentMethod: Boolean = false,
	val sepaMandateApprovalMissing: Boolean = false
)
