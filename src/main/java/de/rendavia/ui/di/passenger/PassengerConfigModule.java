/*
 * Groups the passenger configuration bindings. Its nested FragmentModule binds BaseFragment to
 * PassengerConfigFragment and the presenter contract to PassengerConfigPresenterImpl, so requests
 * for the abstract types receive those concrete classes.
 */
package de.rendavia.ui.di.passenger;

import dagger.Binds;

import de.rendavia.ui.passenger.PassengerConfigContract;
import de.rendavia.ui.passenger.PassengerConfigFragment;
import de.rendavia.ui.passenger.PassengerConfigPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@dagger.Module
public abstract class PassengerConfigModule {

    abstract PassengerConfigFragment contributeInjector();

    @dagger.Module
    abstract static class FragmentModule {

        @Binds
        abstract BaseFragment bindFragment(PassengerConfigFragment passengerConfigFragment);

        @Binds
        abstract PassengerConfigContract.PassengerConfigPresenter bindPresenter(PassengerConfigPresenterImpl passengerConfigPresenter);
    }
}
