/*
 * Turns cart products into a TempOrderRequest. Each cart product is matched to its article by
 * article number, and then to its product through the article's product id. The order item is
 * filled from fixed values, the product's tax rate, the article's price and number, and the
 * injected property mappers. Payment data, customer data and the device id are set at request
 * level.
 */
package de.rendavia.core.cart;

import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.form.MapFormValues;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.product.ProductManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TempOrderFactory {

    private final ProductManager mProductManager;

    /**
     * Each mapper runs once per order item, with its own key passed as the property name, in the
     * iteration order of the injected map.
     */
    private final Map<KnownPropertyName, TempOrderPropertyMapper> mMappers;

    @Inject
    TempOrderFactory(ProductManager productManager, Map<KnownPropertyName, TempOrderPropertyMapper> mappers) {
        mProductManager = productManager;
        mMappers = mappers;
    }

    public TempOrderRequest createOrder(Collection<CartProduct> cartProducts, PaymentData paymentData, CustomerData customerData, String deviceId) {
        TempOrderRequest.TempOrderRequestBuilder builder = TempOrderRequest.builder();

        List<TempOrderItem> orderItems = new ArrayList<>();
        for (CartProduct cartProduct : cartProducts) {
            final ProductArticle article = mProductManager.getArticleByNumber(cartProduct.getArticleNumber());
            // A cart product whose article or product cannot be found is left out without an
            // error, so the request can hold fewer items than the cart.
            if (article != null) {
                final Product product = mProductManager.getProductById(article.getProductId());
                if (product != null) {
                    orderItems.add(createOrderItem(cartProduct, product, article));
                }
            }
        }
        builder.orderItems(orderItems);
        // Payment data may be null, which leaves the payment uid and method unset. customerData,
        // by contrast, is dereferenced and must not be null.
        if(paymentData != null){
           builder.paymentDataUid(paymentData.getUid());
           builder.paymentMethod(paymentData.getMethod());
        }
        builder.customer(customerData.toMobileApiCustomerRequestDto());
        builder.deviceId(deviceId);
        return builder.build();

    }

    private TempOrderItem createOrderItem(final CartProduct product,
        final Product productResponse, final ProductArticle article) {

        TempOrderItem item = new TempOrderItem();
        item.setTaxRate(productResponse.getTaxRate());
        item.setQuantity(1);
        item.setPassengerIsCustomer(true);
        // Mappers run before the price and article number are set, so those two fields always come
        // from the article, whatever a mapper wrote to them.
        callPropertyMappers(productResponse, new MapFormValues(product.getValues()), item);
        item.setPriceWithTax(article.getPrice());
        item.setArticleSerialNumber(article.getArticleNumber());
        return item;
    }

    private void callPropertyMappers(Product product, MapFormValues values, TempOrderItem item) {
        for (Map.Entry<KnownPropertyName, TempOrderPropertyMapper> entry : mMappers.entrySet()) {
            entry.getValue().mapProperty(entry.getKey(), product, values, item);
        }
    }

}
