/*
 * Binds SqliteDatabaseManager to SqliteDatabaseManagerImpl; SqliteDatabaseModule includes this
 * module.
 */
package de.rendavia.core.di.db;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.SqliteDatabaseManagerImpl;

@Module
public interface SqliteDatabaseManagerImplModule {
	@Binds
	SqliteDatabaseManager bindManager(SqliteDatabaseManagerImpl manager);
}
