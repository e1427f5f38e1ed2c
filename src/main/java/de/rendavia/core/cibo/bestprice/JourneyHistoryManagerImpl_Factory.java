/*
 * Builds JourneyHistoryManagerImpl objects for the Dagger graph from four providers: the CiboApi,
 * the LoginManager, the TimeSource and a Long request range. get() reads every provider again on
 * each call and passes the values to the constructor, so this factory keeps no instance of its
 * own. create() wraps providers into a factory, and newJourneyHistoryManagerImpl() builds from
 * values already at hand.
 */
package de.rendavia.core.cibo.bestprice;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cibo.CiboApi;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class JourneyHistoryManagerImpl_Factory implements Factory<JourneyHistoryManagerImpl> {
  private final Provider<CiboApi> ciboApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<Long> requestRangeProvider;

  public JourneyHistoryManagerImpl_Factory(Provider<CiboApi> ciboApiProvider,
      Provider<LoginManager> loginManagerProvider, Provider<TimeSource> timeSourceProvider,
      Provider<Long> requestRangeProvider) {
    this.ciboApiProvider = ciboApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.requestRangeProvider = requestRangeProvider;
  }

  @Override
  public JourneyHistoryManagerImpl get() {
    // Goes through the static helper, so get() and any static caller build the object the same
    // way.
    return provideInstance(ciboApiProvider, loginManagerProvider, timeSourceProvider, requestRangeProvider);
  }

  public static JourneyHistoryManagerImpl provideInstance(Provider<CiboApi> ciboApiProvider,
      Provider<LoginManager> loginManagerProvider, Provider<TimeSource> timeSourceProvider,
      Provider<Long> requestRangeProvider) {
    // Arguments follow the constructor's order: API, login manager, time source, then request
    // range.
    return new JourneyHistoryManagerImpl(ciboApiProvider.get(), loginManagerProvider.get(), timeSourceProvider.get(), requestRangeProvider.get());
  }

  public static JourneyHistoryManagerImpl_Factory create(Provider<CiboApi> ciboApiProvider,
      Provider<LoginManager> loginManagerProvider, Provider<TimeSource> timeSourceProvider,
      Provider<Long> requestRangeProvider) {
    return new JourneyHistoryManagerImpl_Factory(ciboApiProvider, loginManagerProvider, timeSourceProvider, requestRangeProvider);
  }

  public static JourneyHistoryManagerImpl newJourneyHistoryManagerImpl(CiboApi ciboApi,
      LoginManager loginManager, TimeSource timeSource, long requestRange) {
    return new JourneyHistoryManagerImpl(ciboApi, loginManager, timeSource, requestRange);
  }
}
