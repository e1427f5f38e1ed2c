/*
 * Contributes two entries to the injected ActionProvider set. The "payment_list" provider creates
 * a fresh PaymentListFragment and passes "payment" and "payment_list" to tag(). The
 * "payments_conditional" provider hands out the injected PaymentManagementAction provider.
 */
package de.rendavia.ui.di.paymentlist;

import androidx.fragment.app.Fragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.paymentlist.PaymentListFragment;
import de.rendavia.ui.paymentlist.PaymentManagementAction;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

import javax.inject.Provider;

@dagger.Module(includes = PaymentListUiImplEosModule.class)
public abstract class PaymentListUiImplEosActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        return new SimpleFragmentActionProvider("payment_list") {
            @Override
            protected Fragment createFragment() {
                return new PaymentListFragment();
            }
        }.tag("payment", "payment_list");
    }

    /**
     * Returns the Provider itself rather than an instance, so a PaymentManagementAction is only
     * resolved when a caller invokes get() on it.
     */
    @Provides
    @IntoSet
    static ActionProvider provideConditionalAction(final Provider<PaymentManagementAction> provider) {
        return new ActionProvider("payments_conditional") {
            @Override
            public Provider<? extends Action> getProvider() {
                return provider;
            }
        };
    }
}
