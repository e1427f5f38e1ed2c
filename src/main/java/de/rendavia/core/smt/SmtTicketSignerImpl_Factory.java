/*
 * Supplies SmtTicketSignerImpl to dependency injection. The SmtManager provider is resolved on
 * every get, so each call yields a new signer with its own source LiveData. The static helpers
 * build this factory, or a signer from a manager that is already resolved.
 */
package de.rendavia.core.smt;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmtTicketSignerImpl_Factory implements Factory<SmtTicketSignerImpl> {
  private final Provider<SmtManager> smtManagerProvider;

  public SmtTicketSignerImpl_Factory(Provider<SmtManager> smtManagerProvider) {
    this.smtManagerProvider = smtManagerProvider;
  }

  @Override
  public SmtTicketSignerImpl get() {
    return provideInstance(smtManagerProvider);
  }

  public static SmtTicketSignerImpl provideInstance(Provider<SmtManager> smtManagerProvider) {
    return new SmtTicketSignerImpl(smtManagerProvider.get());
  }

  public static SmtTicketSignerImpl_Factory create(Provider<SmtManager> smtManagerProvider) {
    return new SmtTicketSignerImpl_Factory(smtManagerProvider);
  }

  public static SmtTicketSignerImpl newSmtTicketSignerImpl(SmtManager smtManager) {
    return new SmtTicketSignerImpl(smtManager);
  }
}
