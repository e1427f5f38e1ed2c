/*
 * Builds BestPriceManagerImpl instances for Dagger from five providers: the peer, the API client,
 * the login manager, the time source and the earliest-journeys time rule. The constructor and
 * create only store the providers. get delegates to provideInstance, which asks each provider for
 * its value at that moment. newBestPriceManagerImpl takes ready values and skips providers
 * entirely.
 */
package de.rendavia.core.cibo.bestprice;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cibo.CiboApi;
import de.rendavia.core.cibo.bestprice.BestPriceManager.EarliestJourneysTimeRule;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class BestPriceManagerImpl_Factory implements Factory<BestPriceManagerImpl> {
  private final Provider<BestPricePeer> peerProvider;

  private final Provider<CiboApi> ciboApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<EarliestJourneysTimeRule> earliestJourneysTimeRuleProvider;

  public BestPriceManagerImpl_Factory(Provider<BestPricePeer> peerProvider,
      Provider<CiboApi> ciboApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EarliestJourneysTimeRule> earliestJourneysTimeRuleProvider) {
    this.peerProvider = peerProvider;
    this.ciboApiProvider = ciboApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.earliestJourneysTimeRuleProvider = earliestJourneysTimeRuleProvider;
  }

  @Override
  public BestPriceManagerImpl get() {
    // Each call resolves all five providers again, so every get yields a new BestPriceManagerImpl
    // built from whatever those providers return at that time.
    return provideInstance(peerProvider, ciboApiProvider, loginManagerProvider,
        timeSourceProvider, earliestJourneysTimeRuleProvider);
  }

  public static BestPriceManagerImpl provideInstance(Provider<BestPricePeer> peerProvider,
      Provider<CiboApi> ciboApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EarliestJourneysTimeRule> earliestJourneysTimeRuleProvider) {
    // Providers are resolved in constructor argument order: peer, API, login manager, time source,
    // then time rule.
    return new BestPriceManagerImpl(peerProvider.get(), ciboApiProvider.get(),
        loginManagerProvider.get(), timeSourceProvider.get(),
        earliestJourneysTimeRuleProvider.get());
  }

  public static BestPriceManagerImpl_Factory create(Provider<BestPricePeer> peerProvider,
      Provider<CiboApi> ciboApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EarliestJourneysTimeRule> earliestJourneysTimeRuleProvider) {
    // Only wraps the providers; nothing is resolved until get is called.
    return new BestPriceManagerImpl_Factory(peerProvider, ciboApiProvider, loginManagerProvider,
        timeSourceProvider, earliestJourneysTimeRuleProvider);
  }

  public static BestPriceManagerImpl newBestPriceManagerImpl(BestPricePeer peer, CiboApi ciboApi,
      LoginManager loginManager, TimeSource timeSource,
      EarliestJourneysTimeRule earliestJourneysTimeRule) {
    // For callers that already hold the dependencies, so no provider lookup happens.
    return new BestPriceManagerImpl(peer, ciboApi, loginManager, timeSource, earliestJourneysTimeRule);
  }
}
