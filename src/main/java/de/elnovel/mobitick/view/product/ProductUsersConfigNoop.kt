/*
 * Stateless callback that takes a users config and discards it, doing nothing.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.http.ProductUsersConfigDto

object ProductUsersConfigNoop : (ProductUsersConfigDto) -> Unit {
    override fun invoke(usersConfig: ProductUsersConfigDto) = Unit
}
