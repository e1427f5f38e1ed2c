/*
 * Dependency-injection factory for NopTicketSignerImpl. The factory itself is one shared instance
 * because it has no dependencies, but each get still constructs a new signer.
 */
package de.rendavia.core.smt;

import dagger.internal.Factory;

public final class NopTicketSignerImpl_Factory implements Factory<NopTicketSignerImpl> {
  private static final NopTicketSignerImpl_Factory INSTANCE = new NopTicketSignerImpl_Factory();

  @Override
  public NopTicketSignerImpl get() {
    return provideInstance();
  }

  public static NopTicketSignerImpl provideInstance() {
    return new NopTicketSignerImpl();
  }

  public static NopTicketSignerImpl_Factory create() {
    return INSTANCE;
  }

  public static NopTicketSignerImpl newNopTicketSignerImpl() {
    return new NopTicketSignerImpl();
  }
}
