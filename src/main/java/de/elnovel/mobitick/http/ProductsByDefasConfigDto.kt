/*
 * Holds five nullable cluster lists of ShelfsWithProductsDto plus optional AnschlussTicketInfoDto;
 * any of these may be absent.
 */
package de.elnovel.mobitick.http

data class ProductsByDefasConfigDto(
	val clusterErwachsener: List<ShelfsWithProductsDto>?,
	val clusterU21: List<ShelfsWithProductsDto>?,
	val clusterKind: List<ShelfsWithProductsDto>?,
	val clusterGruppe: List<ShelfsWithProductsDto>?,
	val clusterHundFahrrad: List<ShelfsWithProductsDto>?,
	val anschlussTicketInfo: AnschlussTicketInfoDto?,
) {

}
