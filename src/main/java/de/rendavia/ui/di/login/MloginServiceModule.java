/*
 * Builds the MLoginService from an MloginServiceConfig, taking the host, client id, done URL and
 * basic auth from the config and adding helpers for custom tabs, random values, URL-safe Base64
 * and PKCE.
 */
package de.rendavia.ui.di.login;

import dagger.Module;
import dagger.Provides;

import de.elnovel.mlogin.MLoginService;
import de.elnovel.mlogin.auth.MAuthCustomTabIntentBuilder;
import de.elnovel.mlogin.base64.MBase64UrlSafeCoderImpl;
import de.elnovel.mlogin.pkce.MPKCEImpl;
import de.elnovel.mlogin.rand.MSecRandomGenerator;

@Module
public class MloginServiceModule {
    @Provides
    MLoginService mloginService(MloginServiceConfig config) {
        // One random generator is shared by the service and the PKCE helper, so both draw from the
        // same instance.
        final MSecRandomGenerator secRandomGenerator = new MSecRandomGenerator();

        // No MLogin user is known to the shop beforehand, and it asks for no id verification.
        return new MLoginService(
                config.getHost(),
                config.getClientId(),
                config.getDoneUrl(),
                config.getBasicAuth(),
                null,
                null,
                new MAuthCustomTabIntentBuilder(),
                secRandomGenerator,
                new MBase64UrlSafeCoderImpl(),
                new MPKCEImpl(secRandomGenerator));
    }
}
