/*
 * Declares the shop library's Dagger graph: the listed modules supply everything from storage,
 * login, products, cart, orders and payment to the screens and their actions, and shared is the
 * one method declared here. MobileShop.selectBackend builds it, passing instances of the modules
 * that take arguments (context, client and asset settings, database file names, password length
 * steps), then installs it for both ClientConfig and ClientUiConfig. Each selectBackend call
 * builds a fresh component, so application-scoped objects live per component, not per process.
 * Dropping a module from the list removes its bindings, and Dagger fails the build if any
 * injection still needs them.
 */
package de.rendavia.client;

import dagger.Component;

import de.rendavia.core.di.MobileShopCoreModule;
import de.rendavia.core.di.assetpipe.AssetPipelineModule;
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
import de.rendavia.core.di.db.SqliteDatabaseModule;
import de.rendavia.core.di.db.room.RoomDatabaseModule;
import de.rendavia.core.di.order.OrderManagerImplModule;
import de.rendavia.core.di.orderprocess.TransportOrderProcessModule;
import de.rendavia.core.di.passenger.PassengerManagerImplModule;
import de.rendavia.core.di.payment.LogpayCreditCardPaymentModule;
import de.rendavia.core.di.payment.LogpaySepaPaymentModule;
import de.rendavia.core.di.payment.base.PaymentManagerModule;
import de.rendavia.core.di.product.ProductManagerImplModule;
import de.rendavia.core.di.smt.AutoSmtManagerModule;
import de.rendavia.core.di.sso.LanguagesModule;
import de.rendavia.core.di.sso.LoginManagerModule;
import de.rendavia.core.di.storage.StorageImplModule;
import de.rendavia.core.di.text.TextManagerModule;
import de.rendavia.ui.di.MobileShopUiModule;
import de.rendavia.core.di.cart.CartManagerModule;
import de.rendavia.core.di.termsandconditions.TermsAndConditionsModule;
import de.rendavia.core.di.order.OrderReceiptApiModule;
import de.rendavia.core.di.passwordforgot.PasswordForgotApiModule;
import de.rendavia.core.di.station.SurroundingStationManagerModule;
import de.rendavia.core.di.register.LengthPasswordStrengthModule;
import de.rendavia.core.di.tracking.TrackingManagerModule;
import de.rendavia.core.di.payment.PaymentListConnectorModule;
import de.rendavia.ui.di.customerdata.AutoCustomerModule;
import de.rendavia.ui.di.customerdata.MloginCustomerDataDelegateFragmentModule_Fragment;
import de.rendavia.ui.di.login.OAuthDoneFragmentModule_Fragment;
import de.rendavia.ui.di.mlogin.MloginOAuthDelegateModule_Fragment;
import de.rendavia.ui.di.hostactivity.FragmentHostActivityModule;
import de.rendavia.ui.di.ticket.TicketActivityModule;
import de.rendavia.ui.di.passenger.PassengerConfigActivityModule;
import de.rendavia.ui.di.share.orderprocess.OrderProcessUiManagerModule;
import de.rendavia.ui.di.share.payment.PaymentInfoItemFactoryModule;
import de.rendavia.ui.di.share.EosFormFactoryModule;
import de.rendavia.ui.di.share.FormValidatorModule;
import de.rendavia.ui.di.dashboard.DashboardActionModule;
import de.rendavia.ui.di.dashboard.DashboardModule_Fragment;
import de.rendavia.ui.di.favorite.FavoriteProductTitleDialogModule_Dialog;
import de.rendavia.ui.di.productlist.ProductListActionModule;
import de.rendavia.ui.di.productlist.ProductListModule_ContributeInjector;
import de.rendavia.ui.di.productconfig.ProductActionModule;
import de.rendavia.ui.di.productconfig.ProductModule_ContributeInjector;
import de.rendavia.ui.di.productconfig.PurchaseFinishActionModule;
import de.rendavia.ui.di.cart.CartActionModule;
import de.rendavia.ui.di.cart.CartModule_ContributeInjector;
import de.rendavia.ui.di.orderlist.OrderListActionModule;
import de.rendavia.ui.di.orderlist.OrderListModule_ContributeInjector;
import de.rendavia.ui.di.receipt.ViewReceiptActionModule;
import de.rendavia.ui.di.receipt.ViewReceiptModule_Fragment;
import de.rendavia.ui.di.receipt.SendReceiptActionModule;
import de.rendavia.ui.di.receipt.SendReceiptModule_Fragment;
import de.rendavia.ui.di.account.AccountActionModule;
import de.rendavia.ui.di.account.AccountModule_ContributeInjector;
import de.rendavia.ui.di.account.RegisterSuccessAccountActionModule;
import de.rendavia.ui.di.account.MobileShopAccountItemsListModule;
import de.rendavia.ui.di.account.MobileShopAccountItemFragmentsModule_CustomerInfoFragment;
import de.rendavia.ui.di.account.MobileShopAccountItemFragmentsModule_LoginFragment;
import de.rendavia.ui.di.account.MobileShopAccountItemFragmentsModule_LogoutFragment;
import de.rendavia.ui.di.account.MobileShopAccountItemFragmentsModule_PaymentFragment;
import de.rendavia.ui.di.account.MobileShopAccountItemFragmentsModule_RegisterFragment;
import de.rendavia.ui.di.account.MobileShopAccountItemFragmentsModule_SimpleAction;
import de.rendavia.ui.di.account.MobileShopAccountItemFragmentsModule_VersionFragment;
import de.rendavia.ui.di.register.RegisterActionModule;
import de.rendavia.ui.di.register.RegisterModule_ContributeInjector;
import de.rendavia.ui.di.customeraddress.CustomerAddressActionModule;
import de.rendavia.ui.di.customeraddress.CustomerAddressModule_Fragment;
import de.rendavia.ui.di.customerdataentry.CustomerDataEntryActionModule;
import de.rendavia.ui.di.customerdataentry.CustomerDataEntryModule_ContributeInjector;
import de.rendavia.ui.di.changepassword.PasswordChangeActionModule;
import de.rendavia.ui.di.changepassword.PasswordChangeModule;
import de.rendavia.ui.di.changepassword.PasswordChangeModule_ContributeInjector;
import de.rendavia.ui.di.changepassword.ChangeCredentialsActionModule;
import de.rendavia.ui.di.changeemail.ChangeEmailActionModule;
import de.rendavia.ui.di.changeemail.ChangeEmailModule;
import de.rendavia.ui.di.changeemail.ChangeEmailModule_ContributeInjector;
import de.rendavia.ui.di.passenger.PassengerConfigActionModule;
import de.rendavia.ui.di.passenger.PassengerConfigModule_ContributeInjector;
import de.rendavia.ui.di.stationsearch.StationSearchActionModule;
import de.rendavia.ui.di.stationsearch.StationSearchModule_ContributeInjector;
import de.rendavia.ui.di.paymentlist.PaymentListUiImplEosActionModule;
import de.rendavia.ui.di.paymentlist.PaymentListUiImplEosModule_ContributeInjector;
import de.rendavia.ui.di.paymentadd.PaymentAddActionModule;
import de.rendavia.ui.di.paymentadd.PaymentAddModule_ContributeInjector;
import de.rendavia.ui.di.creditcardconfig.CreditCardConfigActionModule;
import de.rendavia.ui.di.creditcardconfig.CreditCardConfigModule_ContributeInjector;
import de.rendavia.ui.di.sepaconfig.SepaConfigurationActionModule;
import de.rendavia.ui.di.sepaconfig.SepaConfigurationModule_ContributeInjector;
import de.rendavia.ui.di.favorite.FavoriteProductsActionModule;
import de.rendavia.ui.di.favorite.FavoriteProductsModule_Fragment;
import de.rendavia.ui.di.termsandconditionsdialog.TermsAndConditionsActionModule;
import de.rendavia.ui.di.termsandconditionsdialog.TermsAndConditionsModule_Fragment;
import de.rendavia.ui.di.webview.WebViewActionModule;
import de.rendavia.ui.di.webview.WebViewModule_Fragment;
import de.rendavia.ui.di.settings.SettingsActionModule;
import de.rendavia.ui.di.settings.SettingsModule_ContributeInjector;
import de.rendavia.ui.di.settings.MobileShopSettingsItemsListModule;
import de.rendavia.ui.di.orderprotection.OrderProtectionModule;
import de.rendavia.ui.di.orderprotection.OrderProtectionItemFragmentModule_OrderProtectionFragment;
import de.rendavia.ui.token.TokenErrorActionModule;
import de.rendavia.ui.token.TokenErrorModule_Fragment;
import de.rendavia.ui.di.errors.ErrorHandlerDialogActionModule;
import de.rendavia.ui.di.errors.ErrorHandlerDialogModule_Dialog;
import de.rendavia.ui.share.container.BaseUiApplicationComponent;
import de.rendavia.core.di.scope.ApplicationScope;

/**
 * The shop library's application component. Dagger generates it (DaggerMobileShopComponent) from
 * the library's modules; MobileShop builds it when a backend is selected. Its managers are one
 * instance each (application scope), so every screen sees the same login, cart and orders.
 */
@ApplicationScope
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
        ProductManagerImplModule.class,
        OrderManagerImplModule.class,
        TransportOrderProcessModule.class,
        PaymentManagerModule.class,
        LogpayCreditCardPaymentModule.class,
        LogpaySepaPaymentModule.class,
        AutoSmtManagerModule.class,
        PassengerManagerImplModule.class,
        CustomerApiModule.class,
        CountryDatabaseModule.class,
        AssetPipelineModule.class,
        TextManagerModule.class,
        MobileShopUiModule.class,
        CartManagerModule.class,
        TermsAndConditionsModule.class,
        OrderReceiptApiModule.class,
        PasswordForgotApiModule.class,
        SurroundingStationManagerModule.class,
        LengthPasswordStrengthModule.class,
        TrackingManagerModule.class,
        PaymentListConnectorModule.class,
        AutoCustomerModule.class,
        MloginCustomerDataDelegateFragmentModule_Fragment.class,
        OAuthDoneFragmentModule_Fragment.class,
        MloginOAuthDelegateModule_Fragment.class,
        FragmentHostActivityModule.class,
        TicketActivityModule.class,
        PassengerConfigActivityModule.class,
        OrderProcessUiManagerModule.class,
        PaymentInfoItemFactoryModule.class,
        EosFormFactoryModule.class,
        FormValidatorModule.class,
        DashboardActionModule.class,
        DashboardModule_Fragment.class,
        FavoriteProductTitleDialogModule_Dialog.class,
        ProductListActionModule.class,
        ProductListModule_ContributeInjector.class,
        ProductActionModule.class,
        ProductModule_ContributeInjector.class,
        PurchaseFinishActionModule.class,
        CartActionModule.class,
        CartModule_ContributeInjector.class,
        OrderListActionModule.class,
        OrderListModule_ContributeInjector.class,
        ViewReceiptActionModule.class,
        ViewReceiptModule_Fragment.class,
        SendReceiptActionModule.class,
        SendReceiptModule_Fragment.class,
        AccountActionModule.class,
        AccountModule_ContributeInjector.class,
        RegisterSuccessAccountActionModule.class,
        MobileShopAccountItemsListModule.class,
        MobileShopAccountItemFragmentsModule_CustomerInfoFragment.class,
        MobileShopAccountItemFragmentsModule_LoginFragment.class,
        MobileShopAccountItemFragmentsModule_LogoutFragment.class,
        MobileShopAccountItemFragmentsModule_PaymentFragment.class,
        MobileShopAccountItemFragmentsModule_RegisterFragment.class,
        MobileShopAccountItemFragmentsModule_SimpleAction.class,
        MobileShopAccountItemFragmentsModule_VersionFragment.class,
        RegisterActionModule.class,
        RegisterModule_ContributeInjector.class,
        CustomerAddressActionModule.class,
        CustomerAddressModule_Fragment.class,
        CustomerDataEntryActionModule.class,
        CustomerDataEntryModule_ContributeInjector.class,
        PasswordChangeActionModule.class,
        PasswordChangeModule.class,
        PasswordChangeModule_ContributeInjector.class,
        ChangeCredentialsActionModule.class,
        ChangeEmailActionModule.class,
        ChangeEmailModule.class,
        ChangeEmailModule_ContributeInjector.class,
        PassengerConfigActionModule.class,
        PassengerConfigModule_ContributeInjector.class,
        StationSearchActionModule.class,
        StationSearchModule_ContributeInjector.class,
        PaymentListUiImplEosActionModule.class,
        PaymentListUiImplEosModule_ContributeInjector.class,
        PaymentAddActionModule.class,
        PaymentAddModule_ContributeInjector.class,
        CreditCardConfigActionModule.class,
        CreditCardConfigModule_ContributeInjector.class,
        SepaConfigurationActionModule.class,
        SepaConfigurationModule_ContributeInjector.class,
        FavoriteProductsActionModule.class,
        FavoriteProductsModule_Fragment.class,
        TermsAndConditionsActionModule.class,
        TermsAndConditionsModule_Fragment.class,
        WebViewActionModule.class,
        WebViewModule_Fragment.class,
        SettingsActionModule.class,
        SettingsModule_ContributeInjector.class,
        MobileShopSettingsItemsListModule.class,
        OrderProtectionModule.class,
        OrderProtectionItemFragmentModule_OrderProtectionFragment.class,
        TokenErrorActionModule.class,
        TokenErrorModule_Fragment.class,
        ErrorHandlerDialogActionModule.class,
        ErrorHandlerDialogModule_Dialog.class,
        MobileShopConfigModule.class,
})
public interface MobileShopComponent extends BaseUiApplicationComponent {

    // Hands out the library's public object from this graph. MobileShop calls it right after
    // building the component and keeps the result, so getShared throws
    // MobileShopNotInitializedException until selectBackend has run. MobileShop stores the result
    // in an EmsLibraryPublic field, so MobileShopPublic must stay assignable to that type for the
    // code to compile. Together with whatever BaseUiApplicationComponent declares, this method is
    // what Dagger must be able to build from the modules above.
    MobileShopPublic shared();
}
