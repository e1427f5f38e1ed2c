/*
 * Builds PassengerConfigPresenterImpl for injection from seven providers: six feed the constructor
 * and the seventh supplies the LifecycleManager that is injected afterwards. The constructor and
 * create only store the providers; each get() call asks every provider again and returns a new
 * presenter. provideInstance constructs the presenter and then calls injectRegisterLifecycle on
 * it, while newPassengerConfigPresenterImpl takes plain values and only constructs it.
 */
package de.rendavia.ui.passenger;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.passenger.PassengerManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PassengerConfigPresenterImpl_Factory implements Factory<PassengerConfigPresenterImpl> {
  private final Provider<FormValidator.Factory> formValidatorFactoryProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<PassengerManager> passengerManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  /**
   * Not a constructor argument of the presenter; it is used only for the member injection after
   * construction.
   */
  private final Provider<LifecycleManager> managerProvider;

  /**
   * Only stores the providers; no dependency is fetched until get() or provideInstance runs.
   */
  public PassengerConfigPresenterImpl_Factory(
      Provider<FormValidator.Factory> formValidatorFactoryProvider,
      Provider<TimeSource> timeSourceProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<PassengerManager> passengerManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<LifecycleManager> managerProvider) {
    this.formValidatorFactoryProvider = formValidatorFactoryProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.passengerManagerProvider = passengerManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public PassengerConfigPresenterImpl get() {
    // A new presenter on every call, since no instance is cached here.
    return provideInstance(formValidatorFactoryProvider, timeSourceProvider, actionRegistryProvider, passengerManagerProvider, loginManagerProvider, lifecycleOwnerProvider, managerProvider);
  }

  public static PassengerConfigPresenterImpl provideInstance(
      Provider<FormValidator.Factory> formValidatorFactoryProvider,
      Provider<TimeSource> timeSourceProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<PassengerManager> passengerManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<LifecycleManager> managerProvider) {
    // The provider values are passed in the same order as the presenter constructor's parameters.
    PassengerConfigPresenterImpl instance = new PassengerConfigPresenterImpl(formValidatorFactoryProvider.get(), timeSourceProvider.get(), actionRegistryProvider.get(), passengerManagerProvider.get(), loginManagerProvider.get(), lifecycleOwnerProvider.get());
    // Runs after construction, so the constructor cannot use what injectRegisterLifecycle
    // supplies.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  /**
   * Returns a new factory holding the given providers; unlike the adapter factory there is no
   * shared instance.
   */
  public static PassengerConfigPresenterImpl_Factory create(
      Provider<FormValidator.Factory> formValidatorFactoryProvider,
      Provider<TimeSource> timeSourceProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<PassengerManager> passengerManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<LifecycleManager> managerProvider) {
    return new PassengerConfigPresenterImpl_Factory(formValidatorFactoryProvider, timeSourceProvider, actionRegistryProvider, passengerManagerProvider, loginManagerProvider, lifecycleOwnerProvider, managerProvider);
  }

  /**
   * Calls the constructor only; unlike provideInstance it does not call injectRegisterLifecycle.
   */
  public static PassengerConfigPresenterImpl newPassengerConfigPresenterImpl(
      FormValidator.Factory formValidatorFactory, TimeSource timeSource,
      ActionRegistry actionRegistry, PassengerManager passengerManager,
      LoginManager loginManager, LifecycleOwner lifecycleOwner) {
    return new PassengerConfigPresenterImpl(formValidatorFactory, timeSource, actionRegistry, passengerManager, loginManager, lifecycleOwner);
  }
}
