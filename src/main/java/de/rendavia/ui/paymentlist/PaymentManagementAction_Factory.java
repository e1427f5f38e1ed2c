/*
 * Dagger factory for PaymentManagementAction. It holds providers for the data manager and the
 * registry, and each get() constructs a new action from their current values with no member
 * injection step. The create and newPaymentManagementAction statics build the factory or the
 * action directly.
 */
package de.rendavia.ui.paymentlist;

import dagger.internal.Factory;

import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class PaymentManagementAction_Factory implements Factory<PaymentManagementAction> {
    private final Provider<PaymentDataManager> dataManagerProvider;

    private final Provider<ActionRegistry> registryProvider;

    public PaymentManagementAction_Factory(Provider<PaymentDataManager> dataManagerProvider,
            Provider<ActionRegistry> registryProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.registryProvider = registryProvider;
    }

    @Override
    public PaymentManagementAction get() {
        // Delegates to the static builder so that get() and direct static use construct the action
        // the same way.
        return provideInstance(dataManagerProvider, registryProvider);
    }

    public static PaymentManagementAction provideInstance(
            Provider<PaymentDataManager> dataManagerProvider,
            Provider<ActionRegistry> registryProvider) {
        return new PaymentManagementAction(dataManagerProvider.get(), registryProvider.get());
    }

    public static PaymentManagementAction_Factory create(
            Provider<PaymentDataManager> dataManagerProvider,
            Provider<ActionRegistry> registryProvider) {
        return new PaymentManagementAction_Factory(dataManagerProvider, registryProvider);
    }

    public static PaymentManagementAction newPaymentManagementAction(
            PaymentDataManager dataManager, ActionRegistry registry) {
        // Builds the action from ready instances and bypasses the providers.
        return new PaymentManagementAction(dataManager, registry);
    }
}
