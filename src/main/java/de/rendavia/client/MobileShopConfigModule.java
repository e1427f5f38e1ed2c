package de.rendavia.client;

import android.content.Context;
import android.text.format.DateUtils;

import dagger.Module;
import dagger.Provides;

import de.elnovel.mlogin.MLoginConfiguration;
import de.rendavia.core.client.file.FileAccessor;
import de.rendavia.core.client.file.RawResourceFileAccessor;
import de.rendavia.core.di.assetpipe.MessageAssetFileNames;
import de.rendavia.ems.DrawerFragmentProvider;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.di.login.MloginServiceConfig;
import de.rendavia.ui.model.payment.Agreement;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.share.action.ActionKeys;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Named;

/**
 * The bindings that the library's classes ask for and none of its modules provides.
 */
@Module
public class MobileShopConfigModule {

    /** Setting (Java system property): the shop's client id at the login service. */
    public static final String SETTING_MLOGIN_CLIENT_ID = "shop.mloginClientId";

    /**
     * One reference for the whole component: the host sets the provider through EmsLibraryPublic,
     * FragmentHostActivity reads it.
     */
    private final AtomicReference<DrawerFragmentProvider> mDrawerFragmentProvider = new AtomicReference<>();

    @Provides
    AtomicReference<DrawerFragmentProvider> drawerFragmentProvider() {
        return mDrawerFragmentProvider;
    }

    /**
     * Client ids are the app's package name followed by the device's id.
     */
    @Provides
    @Named("client_id_prefix")
    static String clientIdPrefix(Context context) {
        return context.getPackageName() + ".";
    }

    /**
     * The asset file that holds the library's messages (table messages).
     */
    @Provides
    @MessageAssetFileNames
    static List<String> messageFileNames() {
        return Collections.singletonList("messages.db");
    }

    /**
     * The country list of the address forms (table country).
     */
    @Provides
    static FileAccessor countryDatabase(Context context) {
        return new RawResourceFileAccessor(context, R.raw.ems_countries);
    }

    /**
     * The payment methods a customer can add: LogPay SEPA direct debit and credit card, each
     * configured by its own screen and agreed to with its terms.
     */
    @Provides
    static List<PaymentMethod> paymentMethods() {
        return Arrays.asList(
                new PaymentMethod("LOGPAY_SEPA", ActionKeys.SEPA, R.string.ems_eos_payment_sepa_add,
                        "icons/payment/sepa.png", new Agreement(R.string.ems_eos_payment_agreement_logpay_sepa_terms)),
                new PaymentMethod("LOGPAY_CREDIT_CARD", ActionKeys.CREDITCARD_CONFIG, R.string.ems_eos_payment_add_creditcard_title,
                        "icons/payment/cc.png", new Agreement(R.string.ems_eos_payment_agreement_creditcard_terms)));
    }

    /**
     * The shop signs in through the login module's service (setting mlogin.host) with the app's
     * redirect URI; the client id comes from the setting {@value #SETTING_MLOGIN_CLIENT_ID}.
     */
    @Provides
    static MloginServiceConfig mloginServiceConfig() {
        return MloginServiceConfig.builder()
                .host(MLoginConfiguration.P.getHost())
                .basicAuth(MLoginConfiguration.P.getBasicAuth())
                .clientId(System.getProperty(SETTING_MLOGIN_CLIENT_ID, ""))
                .doneUrl("com.example.ticketing:/oauth2redirect")
                .build();
    }

    /**
     * The ticket shows the moving security image.
     */
    @Provides
    @Named("has_ticket_mvg_animation")
    static boolean hasTicketMvgAnimation() {
        return true;
    }

    /**
     * The security image starts moving when the ticket's one-minute "bought" counter has run out.
     */
    @Provides
    @Named("ticket_validitythreshold_ms")
    static long ticketValidityThresholdMs() {
        return DateUtils.MINUTE_IN_MILLIS + DateUtils.SECOND_IN_MILLIS;
    }
}
