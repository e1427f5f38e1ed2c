/*
 * Sets the passenger personalization of a temporary order item from a form value. An empty value
 * falls back to the logged-in customer's data and marks the passenger as the customer. A filled
 * value is read as a Passenger object through Gson, and its personalization is built against the
 * product's properties.
 */
package de.rendavia.core.cart.propertymapper;

import com.google.gson.Gson;

import de.rendavia.core.cart.TempOrderPropertyMapper;
import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.core.model.product.Product;

import javax.inject.Inject;

public class PassengerPropertyMapper implements TempOrderPropertyMapper
{
    private final Gson mGson;
    private final CustomerDataProvider mCustomerDataProvider;

    @Inject
    PassengerPropertyMapper(final Gson gson, final CustomerDataProvider customerDataProvider)
    {
        this.mGson = gson;
        this.mCustomerDataProvider = customerDataProvider;
    }

    @Override
    public void mapProperty(final KnownPropertyName propertyName, final Product product, final FormValues formValues, final TempOrderItem tempOrderItem)
    {
        // The ident comes from the property name itself, unlike the other mappers, which build it
        // from the symbolic name.
        final FieldValue value = formValues.getValue(propertyName.getPropertyIdent());
        if (value.isEmpty())
        {
            final CustomerData currentCustomer = mCustomerDataProvider.getCustomerDataResource().getValue();
            // Without customer data no personalization is set, yet the flag below is still set to
            // true.
            if (currentCustomer != null)
            {
                tempOrderItem.setPersonalization(currentCustomer.toPersonalization());
            }
            // passenger-is-customer is here the default-behavior.
            tempOrderItem.setPassengerIsCustomer(true);
            return;
        }

        // A value that does not yield a Passenger leaves the item completely untouched, including
        // the customer flag.
        final Passenger passenger = value.getParcelable(Passenger.class, mGson);
        if (passenger == null)
        {
            return;
        }
        // The product's properties are passed in so the passenger's personalization matches this
        // product.
        tempOrderItem.setPersonalization(passenger.toPersonalization(product.getProperties()));
        tempOrderItem.setPassengerIsCustomer(false);
    }
}
