/*
 * A Dagger factory that builds a StationSearchPresenterImpl from nine providers. get goes through
 * provideInstance, which calls each provider's get once and passes the first eight values to the
 * presenter constructor in order. It then hands the LifecycleManager to
 * BasePresenter_MembersInjector.injectRegisterLifecycle, so the presenter is fully set up before
 * it is returned. create only wraps the providers, and newStationSearchPresenterImpl constructs
 * from ready values without the lifecycle step. Each get call constructs a new presenter.
 */
package de.rendavia.ui.stationsearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.station.RecentStationRepository;
import de.rendavia.core.station.SurroundingStationManager;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class StationSearchPresenterImpl_Factory implements Factory<StationSearchPresenterImpl> {
  private final Provider<StationSearchContract.StationSearchInteractor> searchInteractorProvider;

  private final Provider<SurroundingStationManager> stationManagerProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<RecentStationRepository> recentStationRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Bundle> argumentsProvider;

  private final Provider<EmsSchedulers> schedulersProvider;

  /**
   * Not a constructor argument; it is used only for the member-injection step after construction.
   */
  private final Provider<LifecycleManager> managerProvider;

  public StationSearchPresenterImpl_Factory(
      Provider<StationSearchContract.StationSearchInteractor> searchInteractorProvider,
      Provider<SurroundingStationManager> stationManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<RecentStationRepository> recentStationRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<Handler> handlerProvider,
      Provider<Bundle> argumentsProvider,
      Provider<EmsSchedulers> schedulersProvider,
      Provider<LifecycleManager> managerProvider) {
    this.searchInteractorProvider = searchInteractorProvider;
    this.stationManagerProvider = stationManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.recentStationRepositoryProvider = recentStationRepositoryProvider;
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
    this.argumentsProvider = argumentsProvider;
    this.schedulersProvider = schedulersProvider;
    this.managerProvider = managerProvider;
  }

  /**
   * Delegates to provideInstance, so an injection through a factory instance and one through the
   * static path follow the same steps.
   */
  @Override
  public StationSearchPresenterImpl get() {
    return provideInstance(
        searchInteractorProvider,
        stationManagerProvider,
        localBroadcastManagerProvider,
        recentStationRepositoryProvider,
        contextProvider,
        handlerProvider,
        argumentsProvider,
        schedulersProvider,
        managerProvider);
  }

  public static StationSearchPresenterImpl provideInstance(
      Provider<StationSearchContract.StationSearchInteractor> searchInteractorProvider,
      Provider<SurroundingStationManager> stationManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<RecentStationRepository> recentStationRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<Handler> handlerProvider,
      Provider<Bundle> argumentsProvider,
      Provider<EmsSchedulers> schedulersProvider,
      Provider<LifecycleManager> managerProvider) {
    // Values are passed in the constructor's parameter order, so the ninth provider is not
    // resolved until after construction.
    StationSearchPresenterImpl instance =
        new StationSearchPresenterImpl(
            searchInteractorProvider.get(),
            stationManagerProvider.get(),
            localBroadcastManagerProvider.get(),
            recentStationRepositoryProvider.get(),
            contextProvider.get(),
            handlerProvider.get(),
            argumentsProvider.get(),
            schedulersProvider.get());
    // Runs after construction because the lifecycle registration targets the finished instance
    // rather than a constructor parameter.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static StationSearchPresenterImpl_Factory create(
      Provider<StationSearchContract.StationSearchInteractor> searchInteractorProvider,
      Provider<SurroundingStationManager> stationManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<RecentStationRepository> recentStationRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<Handler> handlerProvider,
      Provider<Bundle> argumentsProvider,
      Provider<EmsSchedulers> schedulersProvider,
      Provider<LifecycleManager> managerProvider) {
    return new StationSearchPresenterImpl_Factory(
        searchInteractorProvider,
        stationManagerProvider,
        localBroadcastManagerProvider,
        recentStationRepositoryProvider,
        contextProvider,
        handlerProvider,
        argumentsProvider,
        schedulersProvider,
        managerProvider);
  }

  /**
   * Constructs directly from resolved values. Unlike provideInstance, it skips the lifecycle
   * registration, which the members injector in this package applies on its own.
   */
  public static StationSearchPresenterImpl newStationSearchPresenterImpl(
      StationSearchContract.StationSearchInteractor mSearchInteractor,
      SurroundingStationManager mStationManager,
      LocalBroadcastManager mLocalBroadcastManager,
      RecentStationRepository mRecentStationRepository,
      Context mContext,
      Handler mHandler,
      Bundle mArguments,
      EmsSchedulers mSchedulers) {
    return new StationSearchPresenterImpl(
        mSearchInteractor,
        mStationManager,
        mLocalBroadcastManager,
        mRecentStationRepository,
        mContext,
        mHandler,
        mArguments,
        mSchedulers);
  }
}
