/*
 * Contract for writing one known product property into a temp order item, using the product and
 * the cart product's form values.
 */
package de.rendavia.core.cart;

import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.product.Product;

public interface TempOrderPropertyMapper {

    void mapProperty(KnownPropertyName propertyName, Product product, FormValues values, TempOrderItem tempOrderItem);

}
