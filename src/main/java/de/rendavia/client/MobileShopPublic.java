/*
 * Bridges the host-facing EmsLibraryPublic calls to the library's injected managers and listener
 * sets. Login state, customer data and product checks are delegated, lifecycle notifications fan
 * out to every registered listener, and the drawer provider is written into the AtomicReference
 * that MobileShopConfigModule hands out, so readers of that binding see the host's choice.
 */
package de.rendavia.client;

import de.rendavia.core.client.ApplicationCreateListener;
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.customer.CustomerManager;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.DrawerFragmentProvider;
import de.rendavia.ems.EmsLibraryPublic;
import de.rendavia.ems.model.EmsCustomer;
import de.rendavia.ems.model.EmsProductData;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The library's state as the host sees it, answered by the managers of the library's component.
 */
public class MobileShopPublic implements EmsLibraryPublic {

    private final LoginManager mLoginManager;
    private final CustomerManager mCustomerManager;
    private final ProductManager mProductManager;
    /**
     * The same reference object MobileShopConfigModule provides; setting it here changes what
     * every other injectee of that binding reads.
     */
    private final AtomicReference<DrawerFragmentProvider> mDrawerFragmentProvider;
    /**
     * Held as Providers so the listener sets are resolved when a notification fires, not when this
     * object is built.
     */
    private final Provider<Set<ApplicationCreateListener>> mCreateListeners;
    private final Provider<Set<ApplicationFocusListener>> mFocusListeners;

    @Inject
    MobileShopPublic(LoginManager loginManager,
                     CustomerManager customerManager,
                     ProductManager productManager,
                     AtomicReference<DrawerFragmentProvider> drawerFragmentProvider,
                     Provider<Set<ApplicationCreateListener>> createListeners,
                     Provider<Set<ApplicationFocusListener>> focusListeners) {
        mLoginManager = loginManager;
        mCustomerManager = customerManager;
        mProductManager = productManager;
        mDrawerFragmentProvider = drawerFragmentProvider;
        mCreateListeners = createListeners;
        mFocusListeners = focusListeners;
    }

    @Override
    public boolean isLoggedIn() {
        return mLoginManager.isLoggedIn();
    }

    @Override
    public EmsCustomer getCustomer() {
        // The resource may not hold a value yet, so a missing customer is reported as null rather
        // than an empty EmsCustomer.
        CustomerData customerData = mCustomerManager.getCustomerDataResource().getValue();
        // Only the email is carried over to the host's model.
        return customerData == null ? null : new EmsCustomer(customerData.getEmail());
    }

    @Override
    public void setDrawerFragmentProvider(DrawerFragmentProvider drawerFragmentProvider) {
        // Replaces any earlier provider; passing null clears it.
        mDrawerFragmentProvider.set(drawerFragmentProvider);
    }

    @Override
    public void notifyAppFocus() {
        // Each call asks the Provider for the set again, then calls the listeners in the set's
        // iteration order.
        for (ApplicationFocusListener listener : mFocusListeners.get()) {
            listener.onApplicationFocus();
        }
    }

    @Override
    public void onApplicationCreated() {
        for (ApplicationCreateListener listener : mCreateListeners.get()) {
            listener.onApplicationCreate();
        }
    }

    @Override
    public boolean isPurchasableProduct(EmsProductData productData) {
        // Only the journey planner article number decides purchasability; productData must not be
        // null.
        return mProductManager.isPurchasableArticleProduct(productData.getJourneyPlannerArticleNumber());
    }
}
