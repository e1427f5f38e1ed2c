/*
 * Declares the AccountFragment injection entry and a nested module that lets AccountFragment be
 * supplied wherever a BaseFragment is requested.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.account.AccountFragment;
import de.rendavia.ui.share.base.BaseFragment;

@Module
public abstract class AccountModule {
    abstract AccountFragment contributeInjector();

    @Module
    static abstract class FragmentModule {
        @Binds
        abstract BaseFragment bindFragment(AccountFragment fragment);
    }
}
