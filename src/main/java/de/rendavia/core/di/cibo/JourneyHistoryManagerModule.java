/*
 * Binds BestPriceManager to JourneyHistoryManagerImpl, the same key that BestPriceManagerModule
 * binds, so a component takes one of the two.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cibo.bestprice.BestPriceManager;
import de.rendavia.core.cibo.bestprice.JourneyHistoryManagerImpl;

@Module(includes = CiboApiModule.class)
public interface JourneyHistoryManagerModule {

	@Binds
	BestPriceManager manager(JourneyHistoryManagerImpl impl);
}
