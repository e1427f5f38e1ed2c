/*
 * Fills the fragment's injected fields: the exception handler from the base fragment through the
 * base injector, then vmFactory and actionRegistry. injectMembers fetches each value from its
 * Provider every time it runs. The static inject methods assign the fields directly, which works
 * because those fields in CiBoSepaFragment are package-private. Injection has to happen before
 * onCreate, since onCreate uses vmFactory.
 */
package de.rendavia.ui.cibo;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class CiBoSepaFragment_MembersInjector implements MembersInjector<CiBoSepaFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ViewModelProvider.Factory> vmFactoryProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  public CiBoSepaFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<ActionRegistry> actionRegistryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.vmFactoryProvider = vmFactoryProvider;
    this.actionRegistryProvider = actionRegistryProvider;
  }

  public static MembersInjector<CiBoSepaFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<ActionRegistry> actionRegistryProvider) {
    return new CiBoSepaFragment_MembersInjector(
        mExceptionUiHandlerProvider, vmFactoryProvider, actionRegistryProvider);
  }

  @Override
  public void injectMembers(CiBoSepaFragment instance) {
    // The base class field is filled first, through the base fragment's own injector.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
    injectActionRegistry(instance, actionRegistryProvider.get());
  }

  public static void injectVmFactory(CiBoSepaFragment instance, ViewModelProvider.Factory vmFactory) {
    instance.vmFactory = vmFactory;
  }

  public static void injectActionRegistry(
      CiBoSepaFragment instance, ActionRegistry actionRegistry) {
    instance.actionRegistry = actionRegistry;
  }
}
