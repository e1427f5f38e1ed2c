/*
 * Lets Dagger create StubOAuthService through its package-private constructor. The factory holds
 * no state, so create returns one shared instance, while get and provideInstance build a new
 * service on each call.
 */
package de.rendavia.ui.login;

import dagger.internal.Factory;

public final class StubOAuthService_Factory implements Factory<StubOAuthService> {
  private static final StubOAuthService_Factory INSTANCE = new StubOAuthService_Factory();

  @Override
  public StubOAuthService get() {
    return provideInstance();
  }

  public static StubOAuthService provideInstance() {
    return new StubOAuthService();
  }

  public static StubOAuthService_Factory create() {
    return INSTANCE;
  }

  public static StubOAuthService newStubOAuthService() {
    return new StubOAuthService();
  }
}
