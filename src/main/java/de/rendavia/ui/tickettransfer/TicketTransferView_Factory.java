/*
 * Builds TicketTransferView instances from a context provider and an error view provider. get()
 * resolves both providers on every call, so each view starts with its own empty progress dialog
 * slot. create() only keeps the providers, and newTicketTransferView takes the two instances
 * directly.
 */
package de.rendavia.ui.tickettransfer;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.ui.share.base.SimpleErrorView;

import javax.inject.Provider;

public final class TicketTransferView_Factory implements Factory<TicketTransferView> {
  private final Provider<Context> contextProvider;

  private final Provider<SimpleErrorView> simpleErrorViewProvider;

  public TicketTransferView_Factory(
      Provider<Context> contextProvider,
      Provider<SimpleErrorView> simpleErrorViewProvider) {
    this.contextProvider = contextProvider;
    this.simpleErrorViewProvider = simpleErrorViewProvider;
  }

  @Override
  public TicketTransferView get() {
    return provideInstance(contextProvider, simpleErrorViewProvider);
  }

  /**
   * Resolves the context first, then the error view, matching the constructor's parameter order.
   */
  public static TicketTransferView provideInstance(
      Provider<Context> contextProvider,
      Provider<SimpleErrorView> simpleErrorViewProvider) {
    return new TicketTransferView(contextProvider.get(), simpleErrorViewProvider.get());
  }

  /**
   * Nothing is resolved here; the providers are used only when get() runs.
   */
  public static TicketTransferView_Factory create(
      Provider<Context> contextProvider,
      Provider<SimpleErrorView> simpleErrorViewProvider) {
    return new TicketTransferView_Factory(contextProvider, simpleErrorViewProvider);
  }

  public static TicketTransferView newTicketTransferView(
      Context context, SimpleErrorView simpleErrorView) {
    return new TicketTransferView(context, simpleErrorView);
  }
}
