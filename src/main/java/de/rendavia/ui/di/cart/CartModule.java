/*
 * Sets out the cart screen's bindings. The outer module pulls in the payment list connector
 * bindings and names CartFragment as an injector target. The nested FragmentModule maps the base
 * fragment, presenter and interactor contracts to the cart implementations and supplies a named
 * executor for list diffing.
 */
package de.rendavia.ui.di.cart;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import de.rendavia.core.di.payment.PaymentListConnectorModule;
import de.rendavia.ui.cart.CartContract;
import de.rendavia.ui.cart.CartFragment;
import de.rendavia.ui.cart.CartInteractorImpl;
import de.rendavia.ui.cart.CartPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Named;

@Module(includes = {PaymentListConnectorModule.class})
public abstract class CartModule {

    // Listed as a module of the cart fragment subcomponent, so these bindings apply only when a
    // CartFragment is injected.
    @Module
    abstract static class FragmentModule {

        @Binds
        abstract BaseFragment bindFragment(CartFragment fragmentImpl);

        @Binds
        abstract CartContract.CartPresenter bindPresenter(CartPresenterImpl presenterImpl);

        @Binds
        abstract CartContract.CartInteractor bindInteractor(CartInteractorImpl interactorImpl);

        /**
         * Built once, when FragmentModule is first initialized, so every injection of the named
         * executor gets this same pool.
         */
        private static final Executor LIST_DIFF_EXECUTOR = Executors.newFixedThreadPool(2);

        @Provides
        @Named("listDifferExecutor")
        static Executor provideListDiffExecutor() {
            // Fixed at two threads. The method is unscoped, but every injection point shares
            // one pool for the life of the process.
            return LIST_DIFF_EXECUTOR;
        }
    }

    // Carries no annotation here. The matching subcomponent and map entry for CartFragment are
    // declared in CartModule_ContributeInjector.
    abstract CartFragment contributeInjector();

}
