/*
 * Exposes OptimizeResultsRepositoryImpl under two types: as the OptimizeResultsRepository and as
 * one entry in the ApplicationCreateListener set.
 */
package de.rendavia.core.di.cibo.optimize;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import de.rendavia.core.cibo.optimize.OptimizeResultsRepository;
import de.rendavia.core.cibo.optimize.OptimizeResultsRepositoryImpl;
import de.rendavia.core.client.ApplicationCreateListener;
import de.rendavia.core.di.cibo.CiboApiModule;

@Module(includes = CiboApiModule.class)
public interface OptimizeResultsRepositoryModule {

	/**
	 * Adding it to the set means whatever iterates the create listeners also reaches this
	 * repository.
	 */
	@Binds
	@IntoSet
	ApplicationCreateListener appCreateListener(OptimizeResultsRepositoryImpl impl);

	@Binds
	OptimizeResultsRepository optimizedJourneysRepository(OptimizeResultsRepositoryImpl impl);
}
