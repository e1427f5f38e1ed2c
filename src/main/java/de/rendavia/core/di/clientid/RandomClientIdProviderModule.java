/*
 * Binds ClientIdProvider to RandomClientIdProvider, an alternative to the Android-id and
 * reproducible bindings.
 */
package de.rendavia.core.di.clientid;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.clientid.ClientIdProvider;
import de.rendavia.core.clientid.RandomClientIdProvider;

@Module
public interface RandomClientIdProviderModule {
	@Binds
	ClientIdProvider provider(RandomClientIdProvider provider);
}
