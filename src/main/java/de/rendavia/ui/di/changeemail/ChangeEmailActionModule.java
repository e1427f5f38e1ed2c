/*
 * Adds a reusable "change_email" action, placed in the "account" group, to the ActionProvider set.
 * Its createFragment returns a new ChangeEmailFragment on each call.
 */
package de.rendavia.ui.di.changeemail;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.changeemail.ChangeEmailFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module
public abstract class ChangeEmailActionModule {

    @Provides
    @Reusable
    @IntoSet
    static ActionProvider provideAction() {
        // @Reusable lets Dagger return a cached provider, but each createFragment call still
        // builds a new fragment.
        return new SimpleFragmentActionProvider("change_email") {
            @Override
            protected Fragment createFragment() {
                return new ChangeEmailFragment();
            }
        }.group("account");
    }

}
