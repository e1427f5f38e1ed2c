/*
 * Binds ClientIdProvider to AndroidIdMultipleProvider, so any code asking for a client id gets
 * that implementation.
 */
package de.rendavia.core.di.clientid;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.clientid.AndroidIdMultipleProvider;
import de.rendavia.core.clientid.ClientIdProvider;

@Module
public interface AndroidClientIdProviderModule {
    @Binds
    ClientIdProvider provider(AndroidIdMultipleProvider provider);
}
