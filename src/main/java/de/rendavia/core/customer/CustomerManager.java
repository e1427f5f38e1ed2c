/*
 * Holds the logged-in customer's data: callers can wait for it, observe it or read it now, create
 * or update the customer on the server, replace the local copy and request a refresh.
 */
package de.rendavia.core.customer;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.data.Resource;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public interface CustomerManager {

    @CheckReturnValue
    Single<CustomerData> waitForCustomerData();

    LiveData<Resource<CustomerData>> customerData();

    Resource<CustomerData> getCustomerDataResource();

    @CheckReturnValue
    Completable createCustomer(CustomerData customerData);

    @CheckReturnValue
    Completable saveCustomerData(CustomerData customerData, boolean includeBillingAddress);

    void setCustomerData(CustomerData customerData);

    void refreshCustomerData();

}
