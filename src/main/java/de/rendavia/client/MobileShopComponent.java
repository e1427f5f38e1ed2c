package de.rendavia.client;

import dagger.Component;

import de.rendavia.core.di.MobileShopCoreModule;
import de.rendavia.core.di.assetpipe.AssetPipelineModule;
import de.rendavia.core.di.cart.CartManagerModule;
import de.rendavia.core.di.client.ApplicationCreateListenerModule;
import de.rendavia.core.di.client.ApplicationFocusListenerModule;
import de.rendavia.core.di.client.ContextModule;
import de.rendavia.core.di.client.InjectorMapModule;
import de.rendavia.core.di.client.SystemTimeChangedBroadcastReceiverModule_Receiver;
import de.rendavia.core.di.clientid.AndroidClientIdProviderModule;
import de.rendavia.core.di.clientid.AndroidStorageKeyProviderModule;
import de.rendavia.core.di.clientid.PrefixedClientIdModule;
import de.rendavia.core.di.customer.CountryDatabaseModule;
import de.rendavia.core.di.customer.CustomerApiModule;
import de.rendavia.core.di.customer.CustomerManagerModule;
import de.rendavia.core.di.customer.MobileApiCustomerDataProviderModule;
import de.rendavia.core.di.db.SqliteDatabaseModule;
import de.rendavia.core.di.db.room.RoomDatabaseModule;
import de.rendavia.core.di.mlogin.MloginOAuthServiceModule;
import de.rendavia.core.di.order.OrderManagerImplModule;
import de.rendavia.core.di.order.OrderReceiptApiModule;
import de.rendavia.core.di.orderprocess.TransportOrderProcessModule;
import de.rendavia.core.di.passenger.PassengerManagerImplModule;
import de.rendavia.core.di.passwordforgot.PasswordForgotApiModule;
import de.rendavia.core.di.payment.LogpayCreditCardPaymentModule;
import de.rendavia.core.di.payment.LogpaySepaPaymentModule;
import de.rendavia.core.di.payment.PaymentListConnectorModule;
import de.rendavia.core.di.payment.base.PaymentManagerModule;
import de.rendavia.core.di.product.ProductManagerImplModule;
import de.rendavia.core.di.register.LengthPasswordStrengthModule;
import de.rendavia.core.di.smt.AutoSmtManagerModule;
import de.rendavia.core.di.sso.LanguagesModule;
import de.rendavia.core.di.sso.LoginManagerModule;
import de.rendavia.core.di.station.SurroundingStationManagerModule;
import de.rendavia.core.di.storage.StorageImplModule;
import de.rendavia.core.di.termsandconditions.TermsAndConditionsModule;
import de.rendavia.core.di.text.TextManagerModule;
import de.rendavia.core.di.tracking.TrackingManagerModule;
import de.rendavia.ui.di.MobileShopUiModule;
import de.rendavia.ui.share.container.BaseUiApplicationComponent;

/**
 * The shop library's application component. Dagger generates it (DaggerMobileShopComponent) from
 * the library's modules; MobileShop builds it when a backend is selected.
 */
@Component(modules = {
        ContextModule.class,
        MobileShopCoreModule.class,
        SystemTimeChangedBroadcastReceiverModule_Receiver.class,
        InjectorMapModule.class,
        ApplicationCreateListenerModule.class,
        ApplicationFocusListenerModule.class,
        SqliteDatabaseModule.class,
        RoomDatabaseModule.class,
        StorageImplModule.class,
        AndroidClientIdProviderModule.class,
        AndroidStorageKeyProviderModule.class,
        PrefixedClientIdModule.class,
        LoginManagerModule.class,
        LanguagesModule.class,
        MloginOAuthServiceModule.class,
        ProductManagerImplModule.class,
        OrderManagerImplModule.class,
        TransportOrderProcessModule.class,
        PaymentManagerModule.class,
        LogpayCreditCardPaymentModule.class,
        LogpaySepaPaymentModule.class,
        AutoSmtManagerModule.class,
        PassengerManagerImplModule.class,
        CustomerManagerModule.class,
        CustomerApiModule.class,
        MobileApiCustomerDataProviderModule.class,
        CountryDatabaseModule.class,
        CartManagerModule.class,
        TermsAndConditionsModule.class,
        OrderReceiptApiModule.class,
        PasswordForgotApiModule.class,
        SurroundingStationManagerModule.class,
        LengthPasswordStrengthModule.class,
        TrackingManagerModule.class,
        PaymentListConnectorModule.class,
        AssetPipelineModule.class,
        TextManagerModule.class,
        MobileShopUiModule.class,
        MobileShopConfigModule.class,
})
public interface MobileShopComponent extends BaseUiApplicationComponent {

    MobileShopPublic shared();
}
