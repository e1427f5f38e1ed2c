/*
 * Contributes a DialogFragmentActionProvider named "send_receipt" to the set of action providers,
 * and each createFragment call on it returns a new SendReceiptFragment.
 */
package de.rendavia.ui.di.receipt;

import androidx.fragment.app.DialogFragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.receipt.SendReceiptFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.DialogFragmentActionProvider;

/**
 * Including SendReceiptModule supplies the injector binding and the view model binding that this
 * dialog depends on.
 */
@Module(includes = SendReceiptModule.class)
public abstract class SendReceiptActionModule {
    @Provides
    @IntoSet
    static ActionProvider action() {
        return new DialogFragmentActionProvider("send_receipt") {
            @Override
            protected DialogFragment createFragment() {
                return new SendReceiptFragment();
            }
        };
    }

}
