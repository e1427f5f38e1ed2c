/*
 * Binds BestPriceManager to BestPriceManagerImpl and adds BestPriceSchema to the SqliteSchema set,
 * including the Cibo API and SQLite database modules.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import de.rendavia.core.cibo.bestprice.BestPriceManager;
import de.rendavia.core.cibo.bestprice.BestPriceManagerImpl;
import de.rendavia.core.cibo.bestprice.BestPriceSchema;
import de.rendavia.core.db.SqliteSchema;
import de.rendavia.core.di.db.SqliteDatabaseModule;

@Module(includes = {CiboApiModule.class, SqliteDatabaseModule.class})
public interface BestPriceManagerModule {

	// JourneyHistoryManagerModule binds the same BestPriceManager key, so a component can install
	// only one of the two.
	@Binds
	BestPriceManager manager(BestPriceManagerImpl impl);

	@Binds
	@IntoSet
	SqliteSchema schema(BestPriceSchema schema);
}
