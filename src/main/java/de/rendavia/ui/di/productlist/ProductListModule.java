package de.rendavia.ui.di.productlist;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.productlist.ProductListContract;
import de.rendavia.ui.productlist.ProductListFragment;
import de.rendavia.ui.productlist.ProductListInteractorImpl;
import de.rendavia.ui.productlist.ProductListPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

/**
 * A module that provides some classes linked to the {@link ProductListFragment} class.
 */
@Module
public abstract class ProductListModule {
    /**
     * A module that provides some classes linked to the {@link ProductListFragment} class.
     */
    @Module
    public abstract class FragmentModule {
        /**
         * Maps the {@link BaseFragment} interface to the {@link ProductListFragment} to ensure base
         * functionality is given to the {@link ProductListFragment}.
         *
         * @param fragment The fragment.
         * @return Returns an instance of the {@link BaseFragment}.
         */
        @Binds
        abstract BaseFragment bindFragment(ProductListFragment fragment);

        /**
         * Maps the {@link ProductListContract.ProductListInteractor} interface to the {@link
         * ProductListInteractorImpl} class.
         *
         * @param productListInteractorImpl The interactor implementation for the product list.
         * @return Returns an instance of the {@link ProductListContract.ProductListInteractor}.
         */
        @Binds
        abstract ProductListContract.ProductListInteractor bindInteractor(ProductListInteractorImpl productListInteractorImpl);

        /**
         * Maps the {@link ProductListContract.ProductListPresenter} interface to the {@link
         * ProductListPresenterImpl} class.
         *
         * @param productListPresenterImpl The presenter implementation for the product list.
         * @return Returns an instance of the {@link ProductListContract.ProductListPresenter}.
         */
        @Binds
        abstract ProductListContract.ProductListPresenter bindPresenter(ProductListPresenterImpl productListPresenterImpl);
    }

    /**
     * Provides injection for the use of the {@link ProductListFragment}.
     *
     * @return An instance of {@link ProductListFragment}.
     */
    @ContributesAndroidInjector(modules = {
            BaseFragmentModule.class,
            ProductListModule.FragmentModule.class
    })
    abstract ProductListFragment contributeInjector();
}
