package de.rendavia.ui.di.productconfig;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

import de.rendavia.core.di.payment.PaymentListConnectorModule;
import de.rendavia.ui.di.cart.CartModule;
import de.rendavia.ui.di.favorite.FavoriteProductTitleDialogModule;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.EosFormFactoryModule;
import de.rendavia.ui.di.share.orderprocess.OrderProcessUiManagerModule;
import de.rendavia.ui.productconfig.ProductConfigContract;
import de.rendavia.ui.productconfig.ProductConfigInteractorImpl;
import de.rendavia.ui.productconfig.ProductConfigPresenterImpl;
import de.rendavia.ui.productconfig.ProductFragment;
import de.rendavia.ui.share.base.BaseFragment;

/**
 * Dependency injection module for classes / components linked to a specific instance of the {@link
 * ProductFragment}.
 */
@Module(
        includes = {
                CartModule.class,
                FavoriteProductTitleDialogModule.class,
                PaymentListConnectorModule.class
        }
)
public abstract class ProductModule {
    /**
     * A module that provides some classes linked to the {@link ProductFragment} class.
     */
    @Module
    abstract static class FragmentModule {
        /**
         * Maps the {@link BaseFragment} interface to the {@link ProductFragment} to ensure base
         * functionality is given to the {@link ProductFragment}.
         *
         * @param fragment The fragment.
         * @return Returns an instance of the {@link BaseFragment}.
         */
        @Binds
        abstract BaseFragment bindFragment(ProductFragment fragment);

        /**
         * Maps the {@link ProductConfigContract.ProductConfigInteractor} interface to the {@link
         * ProductConfigInteractorImpl} class.
         *
         * @param productConfigInteractorImpl The interactor implementation for the product config.
         * @return Returns an instance of the {@link ProductConfigContract.ProductConfigInteractor}.
         */
        @Binds
        abstract ProductConfigContract.ProductConfigInteractor bindInteractor(ProductConfigInteractorImpl productConfigInteractorImpl);

        /**
         * Maps the {@link ProductConfigContract.ProductConfigPresenter} interface to the {@link
         * ProductConfigPresenterImpl} class.
         *
         * @param productConfigPresenterImpl The presenter implementation for the product config.
         * @return Returns an instance of the {@link ProductConfigContract.ProductConfigPresenter}.
         */
        @Binds
        abstract ProductConfigContract.ProductConfigPresenter bindPresenter(ProductConfigPresenterImpl productConfigPresenterImpl);
    }

    /**
     * Provides injection for the use of the {@link ProductFragment}.
     *
     * @return An instance of {@link ProductFragment}.
     */
    @ContributesAndroidInjector(modules = {
            BaseFragmentModule.class,
            ProductModule.FragmentModule.class,
            EosFormFactoryModule.class,
            OrderProcessUiManagerModule.class
    })
    abstract ProductFragment contributeInjector();
}
