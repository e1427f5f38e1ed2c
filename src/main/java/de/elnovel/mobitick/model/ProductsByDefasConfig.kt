/*
 * Holds shelves with products per cluster plus optional AnschlussTicketInfo; every field is
 * nullable, so readers must handle missing ones.
 */
package de.elnovel.mobitick.model

class ProductsByDefasConfig(
    val clusterErwachsener: List<ShelfsWithProducts>?,
    val clusterU21: List<ShelfsWithProducts>?,
    val clusterKind: List<ShelfsWithProducts>?,
    val clusterGruppe: List<ShelfsWithProducts>?,
    val clusterHundFahrrad: List<ShelfsWithProducts>?,
    val anschlussTicketInfo: AnschlussTicketInfo?
)
