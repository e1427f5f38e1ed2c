/*
 * Binds ClientIdProvider to ReproducibleClientIdProvider; installing it with another
 * ClientIdProvider module in one component makes Dagger report a duplicate binding.
 */
package de.rendavia.core.di.clientid;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.clientid.ClientIdProvider;
import de.rendavia.core.clientid.ReproducibleClientIdProvider;

@Module
public interface ReproducibleClientIdProviderModule {
    @Binds
    ClientIdProvider provider(ReproducibleClientIdProvider provider);
}
