/*
 * Fills FragmentHostActivity's two injected fields for Dagger: the action registry and the shared
 * drawer-provider reference. injectMembers reads each provider at the moment it runs and assigns
 * the result directly to the field. It must therefore run before the activity resolves actions or
 * reads the drawer provider in onCreate. The static inject methods set a single field from a ready
 * value without going through a provider.
 */
package de.rendavia.ems;

import dagger.MembersInjector;

import de.rendavia.ui.share.action.ActionRegistry;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

public final class FragmentHostActivity_MembersInjector implements MembersInjector<FragmentHostActivity> {
   private final Provider<ActionRegistry> mActionRegistryProvider;
   
   private final Provider<AtomicReference<DrawerFragmentProvider>> mDrawerFragmentProviderReferenceProvider;
   
   public FragmentHostActivity_MembersInjector(Provider<ActionRegistry> mActionRegistryProvider, Provider<AtomicReference<DrawerFragmentProvider>> mDrawerFragmentProviderReferenceProvider) {
      this.mActionRegistryProvider = mActionRegistryProvider;
      this.mDrawerFragmentProviderReferenceProvider = mDrawerFragmentProviderReferenceProvider;
   }
   
   public static MembersInjector<FragmentHostActivity> create(
      Provider<ActionRegistry> mActionRegistryProvider, Provider<AtomicReference<DrawerFragmentProvider>> mDrawerFragmentProviderReferenceProvider) {
    return new FragmentHostActivity_MembersInjector(mActionRegistryProvider, mDrawerFragmentProviderReferenceProvider);
  }
   
   @Override
  public void injectMembers(FragmentHostActivity instance) {
    // The registry is set first and the drawer reference second; neither assignment depends on the
    // other.
    injectMActionRegistry(instance, mActionRegistryProvider.get());
    injectMDrawerFragmentProviderReference(instance, mDrawerFragmentProviderReferenceProvider.get());
  }
  
  public static void injectMActionRegistry(FragmentHostActivity instance,
      ActionRegistry mActionRegistry) {
    // This direct field write works only because the target fields are package-visible rather than
    // private.
    instance.mActionRegistry = mActionRegistry;
  }
  
  public static void injectMDrawerFragmentProviderReference(FragmentHostActivity instance,
      AtomicReference<DrawerFragmentProvider> mDrawerFragmentProviderReference) {
    instance.mDrawerFragmentProviderReference = mDrawerFragmentProviderReference;
  }
}
