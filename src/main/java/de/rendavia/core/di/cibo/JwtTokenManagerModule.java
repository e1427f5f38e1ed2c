/*
 * Binds JwtTokenManager to JwtTokenManagerImpl and includes CiboApiModule for the Cibo API
 * binding.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cibo.JwtTokenManager;
import de.rendavia.core.cibo.JwtTokenManagerImpl;

@Module(includes = CiboApiModule.class)
public interface JwtTokenManagerModule {

	@Binds
	JwtTokenManager manager(JwtTokenManagerImpl impl);
}
