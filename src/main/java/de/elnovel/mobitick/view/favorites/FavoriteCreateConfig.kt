/*
 * Carries the product group and optional product configuration for the create dialog.
 */
package de.elnovel.mobitick.view.favorites

import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.ProductUsersConfigDto

class FavoriteCreateConfig(val productGroup: ProductGroupDto, val productConfig: ProductUsersConfigDto?)
