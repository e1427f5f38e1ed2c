/*
 * Serves customer data by passing each call to CustomerManager. The LiveData is taken once in the
 * constructor and returned on every call, while the Single and the snapshot are requested from the
 * manager each time.
 */
package de.rendavia.core.customer;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.data.Resource;

import io.reactivex.Single;

import javax.inject.Inject;

public class MobileApiCustomerDataProvider implements CustomerDataProvider {

    private final CustomerManager mCustomerManager;
    private final LiveData<Resource<CustomerData>> mCustomerData;

    @Inject
    MobileApiCustomerDataProvider(CustomerManager customerManager) {
        mCustomerManager = customerManager;
        mCustomerData = mCustomerManager.customerData();
    }

    @Override
    public Single<CustomerData> customerDataSingle() {
        return mCustomerManager.waitForCustomerData();
    }

    @Override
    public LiveData<Resource<CustomerData>> customerData() {
        return mCustomerData;
    }

    @Override
    public Resource<CustomerData> getCustomerDataResource() {
        return mCustomerManager.getCustomerDataResource();
    }

}
