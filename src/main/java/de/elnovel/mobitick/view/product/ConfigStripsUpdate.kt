/*
 * Applies a strip-card change notification to a user's product config by setting how many strips
 * it consumes.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.view.product.attributes.AttributeChangeNotification
import de.elnovel.mobitick.view.product.attributes.OnChangeStreifenkarte

internal class ConfigStripsUpdate(
    private val notification: AttributeChangeNotification
) : (ProductUsersConfigDto) -> Unit {
    override fun invoke(userConfig: ProductUsersConfigDto) {
        // Overwrites the previous value; the cast throws ClassCastException for any other
        // notification type.
        userConfig.stripsToConsume = (notification as OnChangeStreifenkarte).selected
    }
}
