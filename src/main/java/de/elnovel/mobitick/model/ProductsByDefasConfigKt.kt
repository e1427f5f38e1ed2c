/*
 * Builds a ProductsByDefasConfig from its DTO by converting each nullable cluster list element by
 * element; lists that are null stay null.
 */
@file:JvmName("ProductsByDefasConfigKt")

package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.ProductsByDefasConfigDto

fun ProductsByDefasConfigDto.toModel(): ProductsByDefasConfig {
    // Arguments are passed by position, so their order must follow the constructor's parameters.
    return ProductsByDefasConfig(
            clusterErwachsener?.map { it.toModel() },
            clusterU21?.map { it.toModel() },
            clusterKind?.map { it.toModel() },
            clusterGruppe?.map { it.toModel() },
            clusterHundFahrrad?.map { it.toModel() },
            anschlussTicketInfo?.toModel()
    )
}
