/*
 * Dagger factory for the OAuth Retrofit. get() resolves the client, the Gson instance and the base
 * URL from their providers in that order, then passes them to the module's static builder. This
 * class builds a new Retrofit on every get(); the @Reusable on the module method has no effect
 * here.
 */
package de.rendavia.core.di.account;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AuthManagerModule_ProvideOAuthRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<String> baseUrlProvider;

  public AuthManagerModule_ProvideOAuthRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider, Provider<String> baseUrlProvider) {
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(clientProvider, gsonProvider, baseUrlProvider);
  }

  public static Retrofit provideInstance(Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider, Provider<String> baseUrlProvider) {
    // All three values are fetched before the module is called, in the same order as its
    // parameters.
    return proxyProvideOAuthRetrofit(clientProvider.get(), gsonProvider.get(), baseUrlProvider.get());
  }

  public static AuthManagerModule_ProvideOAuthRetrofitFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider,
      Provider<String> baseUrlProvider) {
    return new AuthManagerModule_ProvideOAuthRetrofitFactory(clientProvider, gsonProvider, baseUrlProvider);
  }

  public static Retrofit proxyProvideOAuthRetrofit(OkHttpClient client, Gson gson,
      String baseUrl) {
    // Throws NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        AuthManagerModule.provideOAuthRetrofit(client, gson, baseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
