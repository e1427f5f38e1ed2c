package de.rendavia.ui.di.share.payment;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

import de.rendavia.core.payment.base.PaymentInfoItemFactory;
import de.rendavia.ui.share.payment.DummyItemFactory;
import de.rendavia.ui.share.payment.LogpayCreditCardInfoItemFactory;
import de.rendavia.ui.share.payment.LogpaySepaInfoItemFactory;

/**
 * Dependency injection module to provide {@link PaymentInfoItemFactory
 * PaymentInfoItemFactories}.
 * Every new {@code PaymentInfoItemFactory} that should be created through dependency injection
 * needs to be added as provide method below.
 */
@dagger.Module
public interface PaymentInfoItemFactoryModule {

    /**
     * Each entry goes into Map<String, PaymentInfoItemFactory> under its exact, case-sensitive
     * key. Two entries with the same key in one graph fail the Dagger build.
     */
    @Binds
    @IntoMap
    @StringKey("DUMMY")
    PaymentInfoItemFactory dummyItemFactory(
            DummyItemFactory dummyFactory);

    /**
     * Looked up under "LOGPAY_SEPA"; any other spelling finds no factory.
     */
    @Binds
    @IntoMap
    @StringKey("LOGPAY_SEPA")
    PaymentInfoItemFactory sepaItemFactory(
            LogpaySepaInfoItemFactory sepaFactory);

    @Binds
    @IntoMap
    @StringKey("LOGPAY_CREDIT_CARD")
    PaymentInfoItemFactory creditCardItemFactory(
            LogpayCreditCardInfoItemFactory creditCardFactory);
}
