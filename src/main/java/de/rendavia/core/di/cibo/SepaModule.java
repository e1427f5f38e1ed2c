/*
 * Binds SepaManager to SepaManagerImpl and includes CiboApiModule for the Cibo API binding.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cibo.SepaManager;
import de.rendavia.core.cibo.SepaManagerImpl;

@Module(includes = CiboApiModule.class)
public interface SepaModule {

	@Binds
	SepaManager manager(SepaManagerImpl impl);
}
