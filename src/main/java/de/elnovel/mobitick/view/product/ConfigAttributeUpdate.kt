/*
 * Applies an attribute-change notification to a user's product config by storing the changed value
 * under its attribute key.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.view.product.attributes.AttributeChangeNotification
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute

internal class ConfigAttributeUpdate(
    private val notification: AttributeChangeNotification
) : (ProductUsersConfigDto) -> Unit {
    /**
     * Replaces any existing entry for that key; the cast throws ClassCastException if notification
     * is not OnChangeAttribute.
     */
    override fun invoke(userConfig: ProductUsersConfigDto) {
        (userConfig.config as MutableMap)[(notification as OnChangeAttribute).key] = notification.value
    }
}
