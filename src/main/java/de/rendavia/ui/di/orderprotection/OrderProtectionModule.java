/*
 * Adds an "order_authorization" ActionProvider to the shared set. Each get() decides at call time.
 * On API 21 or later, when protection applies and the device has a secure lock screen, it returns
 * an ActivityAction that opens the system credential-confirmation screen; otherwise it returns
 * NullAction.INSTANCE. The OrderProtectionMode decides whether protection applies, and the
 * "safe_storage" preferences are read only for IF_REQUESTED.
 */
package de.rendavia.ui.di.orderprotection;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.orderprotection.OrderProtectionMode;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.ActivityAction;
import de.rendavia.ui.share.action.NullAction;
import de.rendavia.ui.share.action.provider.SimpleActionProvider;

import javax.inject.Named;

/**
 * Dagger module which provides {@link ActionProvider}s created with {@link OrderProtectionMode}.
 */
@Module
public class OrderProtectionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction(final Context context,
                                        @Named("safe_storage") final SharedPreferences preferences) {
        return new SimpleActionProvider("order_authorization") {
            @Override
            public Action get() {
                // The API check runs first, so the credential intent is used only from Lollipop
                // on. For example, API 19 always gets NullAction, while API 23 with a PIN set gets
                // the ActivityAction.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOrderProtectionEnabled()) {
                    final KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    // A null KeyguardManager is treated the same as a device without a PIN,
                    // pattern or password: both fall through to NullAction.
                    if (kgm != null && kgm.isKeyguardSecure()) {
                        return new ActivityAction() {
                            @Override
                            protected Intent createIntent() {
                                // The intent is built on each createIntent call, using the
                                // captured KeyguardManager and reading the message string at that
                                // moment.
                                return kgm.createConfirmDeviceCredentialIntent(
                                        "", context.getString(R.string.ems_eos_order_authentication_dialog_msg));
                            }
                        };
                    }
                }

                return NullAction.INSTANCE;
            }

            private boolean isOrderProtectionEnabled() {
                // The mode is parsed from a fixed name, so each call yields ALWAYS and returns
                // true. A name with no matching constant would make valueOf throw
                // IllegalArgumentException.
                switch (OrderProtectionMode.valueOf("ALWAYS")) {
                    case NEVER:
                        return false;
                    case IF_REQUESTED:
                        return isPreferenceEnabled();
                    case ALWAYS:
                        return true;
                    default:
                        // Reached only if OrderProtectionMode has a constant not handled above.
                        throw new AssertionError();
                }
            }

            private boolean isPreferenceEnabled() {
                // When the key has never been written, protection counts as enabled.
                return preferences.getBoolean("SETTINGS_KEY_ORDER_PROTECTION"
                        , true);
            }

        };
    }
}
