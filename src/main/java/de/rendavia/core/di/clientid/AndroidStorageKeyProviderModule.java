/*
 * Binds StorageKeyProvider to AndroidIdMultipleProvider, the same class
 * AndroidClientIdProviderModule binds as ClientIdProvider.
 */
package de.rendavia.core.di.clientid;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.clientid.AndroidIdMultipleProvider;
import de.rendavia.core.clientid.StorageKeyProvider;

@Module
public interface AndroidStorageKeyProviderModule {
    @Binds
    StorageKeyProvider provider(AndroidIdMultipleProvider provider);
}
