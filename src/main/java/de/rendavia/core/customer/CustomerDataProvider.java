/*
 * Gives read access to the current customer data as a one-shot Single, as observable LiveData of
 * Resource, or as the current Resource snapshot.
 */
package de.rendavia.core.customer;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.data.Resource;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public interface CustomerDataProvider {

    @CheckReturnValue
    Single<CustomerData> customerDataSingle();

    LiveData<Resource<CustomerData>> customerData();

    Resource<CustomerData> getCustomerDataResource();

}
