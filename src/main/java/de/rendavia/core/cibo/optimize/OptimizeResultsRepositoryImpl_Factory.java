/*
 * Supplies OptimizeResultsRepositoryImpl objects to Dagger from five providers: CiboApi,
 * LoginManager, TimeSource, SharedPreferences and Gson. get() reads every provider and calls the
 * constructor again on each call, so this factory keeps no instance. create() wraps providers, and
 * newOptimizeResultsRepositoryImpl() builds from values already at hand.
 */
package de.rendavia.core.cibo.optimize;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cibo.CiboApi;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class OptimizeResultsRepositoryImpl_Factory implements Factory<OptimizeResultsRepositoryImpl> {
  private final Provider<CiboApi> ciboApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  public OptimizeResultsRepositoryImpl_Factory(Provider<CiboApi> ciboApiProvider,
      Provider<LoginManager> loginManagerProvider, Provider<TimeSource> timeSourceProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    this.ciboApiProvider = ciboApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public OptimizeResultsRepositoryImpl get() {
    return provideInstance(ciboApiProvider, loginManagerProvider, timeSourceProvider, preferencesProvider, gsonProvider);
  }

  public static OptimizeResultsRepositoryImpl provideInstance(
      Provider<CiboApi> ciboApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<TimeSource> timeSourceProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    // Arguments follow the constructor: API, login manager, time source, preferences, then Gson.
    // onApplicationCreate is not called here, so a new repository starts with both values loading.
    return new OptimizeResultsRepositoryImpl(ciboApiProvider.get(), loginManagerProvider.get(), timeSourceProvider.get(), preferencesProvider.get(), gsonProvider.get());
  }

  public static OptimizeResultsRepositoryImpl_Factory create(
      Provider<CiboApi> ciboApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<TimeSource> timeSourceProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    return new OptimizeResultsRepositoryImpl_Factory(ciboApiProvider, loginManagerProvider, timeSourceProvider, preferencesProvider, gsonProvider);
  }

  public static OptimizeResultsRepositoryImpl newOptimizeResultsRepositoryImpl(CiboApi ciboApi,
      LoginManager loginManager, TimeSource timeSource, SharedPreferences preferences, Gson gson) {
    return new OptimizeResultsRepositoryImpl(ciboApi, loginManager, timeSource, preferences, gson);
  }
}
