/*
 * Contributes a DialogFragmentActionProvider named "view_receipt" to the set of action providers,
 * and each createFragment call on it returns a new ViewReceiptFragment.
 */
package de.rendavia.ui.di.receipt;

import androidx.fragment.app.DialogFragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.receipt.ViewReceiptFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.DialogFragmentActionProvider;

/**
 * Including ViewReceiptModule supplies the injector binding and the view model binding that this
 * dialog depends on.
 */
@Module(includes = ViewReceiptModule.class)
public abstract class ViewReceiptActionModule {
    @Provides
    @IntoSet
    static ActionProvider action() {
        return new DialogFragmentActionProvider("view_receipt") {
            @Override
            protected DialogFragment createFragment() {
                return new ViewReceiptFragment();
            }
        };
    }

}
