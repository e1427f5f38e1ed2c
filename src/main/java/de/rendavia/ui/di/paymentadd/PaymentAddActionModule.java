/*
 * Adds one ActionProvider named "payment_add" to the injected provider set. It creates a new
 * PaymentAddFragment on each request, and the value returned by tag("account", "payment_add") is
 * what enters the set. Including PaymentAddModule brings the fragment's bindings along.
 */
package de.rendavia.ui.di.paymentadd;

import androidx.fragment.app.Fragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.paymentadd.PaymentAddFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@dagger.Module(includes = PaymentAddModule.class)
public abstract class PaymentAddActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        return new SimpleFragmentActionProvider("payment_add") {
            @Override
            protected Fragment createFragment() {
                return new PaymentAddFragment();
            }
        }.tag("account", "payment_add");
    }
}
