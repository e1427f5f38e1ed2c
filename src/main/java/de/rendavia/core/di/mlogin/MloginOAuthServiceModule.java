/*
 * Makes MloginOAuthService the OAuthService implementation and pulls in MloginManagerModule, so
 * its manager and API bindings come along.
 */
package de.rendavia.core.di.mlogin;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.mlogin.MloginOAuthService;
import de.rendavia.core.sso.OAuthService;

/**
 * Binds {@link MloginOAuthService} to {@link OAuthService}.
 */
@Module(includes = MloginManagerModule.class)
public interface MloginOAuthServiceModule {

    @Binds
    OAuthService service(MloginOAuthService manager);
}
