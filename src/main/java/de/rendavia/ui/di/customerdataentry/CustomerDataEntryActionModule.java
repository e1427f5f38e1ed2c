/*
 * Contributes a "customer_data_entry" action to the ActionProvider set, and each call to
 * createFragment returns a new CustomerDataEntryDialogFragment. Including CustomerDataEntryModule
 * brings along the dialog's injector declaration.
 */
package de.rendavia.ui.di.customerdataentry;

import androidx.fragment.app.DialogFragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.customerdataentry.CustomerDataEntryDialogFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.DialogFragmentActionProvider;

@Module(includes = {
        CustomerDataEntryModule.class
})
public abstract class CustomerDataEntryActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        // Unlike the customer_data providers, this one is a dialog-fragment provider and is added
        // to the set without tags.
        return new DialogFragmentActionProvider("customer_data_entry") {
            @Override
            protected DialogFragment createFragment() {
                return new CustomerDataEntryDialogFragment();
            }
        };
    }
}
