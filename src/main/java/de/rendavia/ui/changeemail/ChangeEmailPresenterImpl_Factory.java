/*
 * Builds ChangeEmailPresenterImpl instances for Dagger in two steps. First the presenter is
 * constructed from an interactor and an ErrorResponseParser. Then the LifecycleManager
 * registration declared in BaseFormPresenter is injected. get() hands its three providers to the
 * static provideInstance, which calls get() on each Provider once for each instance it builds.
 * create() bundles the providers into a factory. newChangeEmailPresenterImpl constructs the
 * presenter without the lifecycle step.
 */
package de.rendavia.ui.changeemail;

import dagger.internal.Factory;

import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class ChangeEmailPresenterImpl_Factory implements Factory<ChangeEmailPresenterImpl> {
  private final Provider<ChangeEmailContract.ChangeEmailInteractor> interactorProvider;

  private final Provider<ErrorResponseParser> errorResponseParserProvider;

  private final Provider<LifecycleManager> managerProvider;

  public ChangeEmailPresenterImpl_Factory(
      Provider<ChangeEmailContract.ChangeEmailInteractor> interactorProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider,
      Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.errorResponseParserProvider = errorResponseParserProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public ChangeEmailPresenterImpl get() {
    return provideInstance(interactorProvider, errorResponseParserProvider, managerProvider);
  }

  public static ChangeEmailPresenterImpl provideInstance(
      Provider<ChangeEmailContract.ChangeEmailInteractor> interactorProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider,
      Provider<LifecycleManager> managerProvider) {
    // Only the interactor and parser are constructor arguments, so the LifecycleManager can only
    // be applied once this instance exists.
    ChangeEmailPresenterImpl instance = new ChangeEmailPresenterImpl(interactorProvider.get(), errorResponseParserProvider.get());
    // Member injection goes through BaseFormPresenter's injector, because the registration method
    // belongs to that base class and not to ChangeEmailPresenterImpl.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static ChangeEmailPresenterImpl_Factory create(
      Provider<ChangeEmailContract.ChangeEmailInteractor> interactorProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider,
      Provider<LifecycleManager> managerProvider) {
    return new ChangeEmailPresenterImpl_Factory(interactorProvider, errorResponseParserProvider, managerProvider);
  }

  /**
   * This skips injectRegisterLifecycle, so a presenter built here has no LifecycleManager
   * registration unless the caller applies it.
   */
  public static ChangeEmailPresenterImpl newChangeEmailPresenterImpl(
      ChangeEmailContract.ChangeEmailInteractor interactor,
      ErrorResponseParser errorResponseParser) {
    return new ChangeEmailPresenterImpl(interactor, errorResponseParser);
  }
}
