/*
 * Dagger factory that builds the interactor from a process-manager provider. get and
 * provideInstance ask the provider for a manager on each call, so each call yields a new
 * interactor.
 */
package de.rendavia.ui.sepaconfig;

import dagger.internal.Factory;

import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;

import javax.inject.Provider;

public final class SepaConfigurationInteractorImpl_Factory implements Factory<SepaConfigurationInteractorImpl> {
  private final Provider<ProcessManager<PaymentProcess>> processManagerProvider;

  public SepaConfigurationInteractorImpl_Factory(
      Provider<ProcessManager<PaymentProcess>> processManagerProvider) {
    this.processManagerProvider = processManagerProvider;
  }

  @Override
  public SepaConfigurationInteractorImpl get() {
    return provideInstance(processManagerProvider);
  }

  public static SepaConfigurationInteractorImpl provideInstance(
      Provider<ProcessManager<PaymentProcess>> processManagerProvider) {
    return new SepaConfigurationInteractorImpl(processManagerProvider.get());
  }

  public static SepaConfigurationInteractorImpl_Factory create(
      Provider<ProcessManager<PaymentProcess>> processManagerProvider) {
    return new SepaConfigurationInteractorImpl_Factory(processManagerProvider);
  }

  /**
   * Takes a manager directly instead of a provider. This class can reach the interactor's
   * package-private constructor because it is in the same package.
   */
  public static SepaConfigurationInteractorImpl newSepaConfigurationInteractorImpl(
      ProcessManager<PaymentProcess> processManager) {
    return new SepaConfigurationInteractorImpl(processManager);
  }
}
