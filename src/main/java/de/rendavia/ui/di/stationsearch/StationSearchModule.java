/*
 * Declares the bindings for the station-search screen. The nested FragmentModule maps the
 * presenter and interactor contracts to their implementations and exposes the fragment as a
 * BaseFragment. StationSearchModule_ContributeInjector lists FragmentModule among its subcomponent
 * modules, so these bindings exist only inside that subcomponent.
 */
package de.rendavia.ui.di.stationsearch;

import dagger.Binds;

import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.stationsearch.StationSearchContract;
import de.rendavia.ui.stationsearch.StationSearchFragment;
import de.rendavia.ui.stationsearch.StationSearchInteractorImpl;
import de.rendavia.ui.stationsearch.StationSearchPresenterImpl;

@dagger.Module
public abstract class StationSearchModule {

    abstract StationSearchFragment contributeInjector();

    @dagger.Module
    abstract static class FragmentModule {

        @Binds
        abstract StationSearchContract.StationSearchPresenter bindPresenter(StationSearchPresenterImpl stationSearchPresenter);

        @Binds
        abstract StationSearchContract.StationSearchInteractor bindInteractor(StationSearchInteractorImpl stationSearchInteractor);

        /**
         * Code that asks for a BaseFragment inside the subcomponent receives the
         * StationSearchFragment instance being injected.
         */
        @Binds
        abstract BaseFragment bindFragment(StationSearchFragment stationSearchFragment);

    }


}
