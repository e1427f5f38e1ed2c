/*
 * Supplies @Named("client_id") as the ClientIdProvider's id unchanged, without the prefix that
 * PrefixedClientIdModule adds.
 */
package de.rendavia.core.di.clientid;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.clientid.ClientIdProvider;

import javax.inject.Named;

/**
 * Convenience module for providing unmodified client id.
 */
@Module
public abstract class RawClientIdModule {
	@Provides
	@Named("client_id")
	static String provideClientId(ClientIdProvider manager) {
		return manager.getClientId();
	}
}
