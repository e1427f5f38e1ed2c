package de.rendavia.core.di.clientid;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.clientid.ClientIdProvider;

import javax.inject.Named;

/**
 * Expects provision of the prefix value:
 *
 * public MyClientIdModule {
 *     @Provides
 *     @Named("client_id_prefix")
 *     public String getPrefix(){
 *         return ".com.myapp.id";
 *     }
 * }
 */
@Module
public abstract class PrefixedClientIdModule {
	@Provides
	@Named("client_id")
	static String provideClientId(@Named("client_id_prefix") String prefix,
								  ClientIdProvider manager) {
		// Plain concatenation with no separator: prefix ".com.myapp.id" and id "abc" give
		// ".com.myapp.idabc".
		return prefix + manager.getClientId();
	}
}
