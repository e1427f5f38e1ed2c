/*
 * Injects the view model factory into a TokenErrorFragment. injectMembers fetches a factory from
 * the provider on each call and writes it straight into the fragment's package-visible field, so
 * that field cannot be private.
 */
package de.rendavia.ui.token;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TokenErrorFragment_MembersInjector implements MembersInjector<TokenErrorFragment> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public TokenErrorFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TokenErrorFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new TokenErrorFragment_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TokenErrorFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * Usable on its own when a factory instance is already at hand.
   */
  public static void injectMViewModelFactory(
      TokenErrorFragment instance, ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
