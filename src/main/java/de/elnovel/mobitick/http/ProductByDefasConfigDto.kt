/*
 * Pairs a product group with its default config; showWarning stays null unless given.
 */
package de.elnovel.mobitick.http

class ProductByDefasConfigDto(val productGroupDto: ProductGroupDto,
                              val productDefaultConfigDto: ProductDefaultConfigDto,
                              val showWarning: ProductByDefasConfigWarnigTypeDto? = null)
