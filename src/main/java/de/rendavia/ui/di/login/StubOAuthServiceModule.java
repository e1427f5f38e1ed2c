/*
 * Makes StubOAuthService the OAuthService for any component that includes this module.
 */
package de.rendavia.ui.di.login;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.sso.OAuthService;
import de.rendavia.ui.login.StubOAuthService;

@Module
public interface StubOAuthServiceModule {
    @Binds
    OAuthService oAuthService(StubOAuthService stubOAuthService);
}
