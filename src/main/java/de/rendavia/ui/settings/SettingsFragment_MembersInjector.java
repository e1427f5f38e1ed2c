/*
 * Fills the injectable fields of a SettingsFragment. It sets the exception handler declared on
 * BaseFragment through BaseFragment_MembersInjector, then the settings fragment list factory. Both
 * values are fetched from their providers on every injectMembers call, so each fragment gets what
 * the providers return at that moment.
 */
package de.rendavia.ui.settings;

import dagger.MembersInjector;

import de.rendavia.ui.account.FragmentListFactory;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
    private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;
    private final Provider<FragmentListFactory> mFragmentListFactoryProvider;

    public SettingsFragment_MembersInjector(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider, Provider<FragmentListFactory> mFragmentListFactoryProvider) {
        this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
        this.mFragmentListFactoryProvider = mFragmentListFactoryProvider;
    }

    public static MembersInjector<SettingsFragment> create(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider, Provider<FragmentListFactory> mFragmentListFactoryProvider) {
        return new SettingsFragment_MembersInjector(mExceptionUiHandlerProvider, mFragmentListFactoryProvider);
    }

    @Override
    public void injectMembers(SettingsFragment settingsFragment) {
        BaseFragment_MembersInjector.injectMExceptionUiHandler(settingsFragment, this.mExceptionUiHandlerProvider.get());
        injectMFragmentListFactory(settingsFragment, this.mFragmentListFactoryProvider.get());
    }

    /**
     * Writes the field directly. This works because mFragmentListFactory is package-private and
     * this class is in the same package, so the field must stay non-private.
     */
    public static void injectMFragmentListFactory(SettingsFragment settingsFragment, FragmentListFactory fragmentListFactory) {
        settingsFragment.mFragmentListFactory = fragmentListFactory;
    }
}
