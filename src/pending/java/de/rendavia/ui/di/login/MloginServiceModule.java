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
        // The service and the PKCE helper share this one generator instead of each getting its
        // own.
        final MSecRandomGenerator secRandomGenerator = new MSecRandomGenerator();

        // The argument order differs from the config's field order: service name comes before
        // host.
        return new MLoginService(
                config.getServiceName(),
                config.getHost(),
                config.getClientId(),
                config.getDoneUrl(),
                config.getBasicAuth(),
                true,
                new MAuthCustomTabIntentBuilder(),
                secRandomGenerator,
                new MBase64UrlSafeCoderImpl(),
                new MPKCEImpl(secRandomGenerator));
    }
}
