/*
 * Binds AuthTokensStorage to AuthTokensStorageImpl, so any request for the interface receives the
 * implementation Dagger builds.
 */
package de.rendavia.core.di.storage;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.auth.AuthTokensStorageImpl;
import de.rendavia.core.storage.oauth.AuthTokensStorage;

@Module
public interface StorageImplModule {

    @Binds
    AuthTokensStorage bindOAuthTokenStorage(AuthTokensStorageImpl storageImpl);
}
