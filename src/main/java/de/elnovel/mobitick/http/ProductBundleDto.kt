/*
 * Pairs a hash string with a list of product groups.
 */
package de.elnovel.mobitick.http

class ProductBundleDto(val hash: String,
                       val productGroups: List<ProductGroupDto>)
