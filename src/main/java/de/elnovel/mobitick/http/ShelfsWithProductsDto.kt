/*
 * One shelf with a required title and ID, plus a nullable productsByConsumer list.
 */
package de.elnovel.mobitick.http

data class ShelfsWithProductsDto(
	val shelfTitle: String,
	val shelfId: String,
	val productsByConsumer: List<ProductsByConsumerDto>?,
)
