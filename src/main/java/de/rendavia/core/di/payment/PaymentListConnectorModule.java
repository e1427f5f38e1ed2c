/*
 * Dagger module that binds PaymentListConnectorImpl as PaymentListConnector on top of the included
 * payment manager bindings. It also declares a string-keyed map of PaymentInfoItemFactory.
 */
package de.rendavia.core.di.payment;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.Multibinds;

import de.rendavia.core.di.payment.base.PaymentManagerModule;
import de.rendavia.core.payment.base.PaymentInfoItemFactory;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.payment.base.PaymentListConnectorImpl;

import java.util.Map;

@Module(includes = PaymentManagerModule.class)
public abstract class PaymentListConnectorModule {

    /**
     * This declaration lets the map be injected empty when no module adds an entry, instead of
     * failing on a missing binding.
     */
    @Multibinds
    abstract Map<String, PaymentInfoItemFactory> multibindsFactories();

    @Binds
    abstract PaymentListConnector bindConnector(PaymentListConnectorImpl listConnector);

}
