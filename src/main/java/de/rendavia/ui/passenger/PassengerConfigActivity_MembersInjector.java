/*
 * Sets the ActionRegistry field of a PassengerConfigActivity, taking a new value from the provider
 * on each injectMembers call. The static injectMActionRegistry writes the package-private field
 * directly, so the class must stay in the activity's package.
 */
package de.rendavia.ui.passenger;

import dagger.MembersInjector;

import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class PassengerConfigActivity_MembersInjector implements MembersInjector<PassengerConfigActivity> {
  private final Provider<ActionRegistry> mActionRegistryProvider;

  public PassengerConfigActivity_MembersInjector(
      Provider<ActionRegistry> mActionRegistryProvider) {
    this.mActionRegistryProvider = mActionRegistryProvider;
  }

  public static MembersInjector<PassengerConfigActivity> create(
      Provider<ActionRegistry> mActionRegistryProvider) {
    return new PassengerConfigActivity_MembersInjector(mActionRegistryProvider);
  }

  @Override
  public void injectMembers(PassengerConfigActivity instance) {
    injectMActionRegistry(instance, mActionRegistryProvider.get());
  }

  public static void injectMActionRegistry(PassengerConfigActivity instance,
      ActionRegistry mActionRegistry) {
    instance.mActionRegistry = mActionRegistry;
  }
}
