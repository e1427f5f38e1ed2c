/*
 * Public contract of the shared library instance: login state and customer, drawer fragment
 * registration, application lifecycle hooks, and a check of whether a product can be purchased.
 */
package de.rendavia.ems;

import de.rendavia.ems.model.EmsCustomer;
import de.rendavia.ems.model.EmsProductData;

public interface EmsLibraryPublic {

    boolean isLoggedIn();     // returns if a user is logged into Ems.

    EmsCustomer getCustomer(); // get customer.

    void setDrawerFragmentProvider(DrawerFragmentProvider drawerFragmentProvider);

    @SuppressWarnings("unused")
    void notifyAppFocus();

    void onApplicationCreated();

    boolean isPurchasableProduct(EmsProductData productData);

    String ACTION_LOGIN_STATE = "de.rendavia.ems.LOGIN_STATE";
}
