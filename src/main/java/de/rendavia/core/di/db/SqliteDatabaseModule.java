/*
 * Exposes the constructor's database name as @Named("db_name") and includes the manager binding;
 * the component must be given an instance.
 */
package de.rendavia.core.di.db;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module(includes = {
		SqliteDatabaseManagerImplModule.class
})
public class SqliteDatabaseModule {
	private String mDatabaseName;

	public SqliteDatabaseModule(String databaseName) {
		mDatabaseName = databaseName;
	}

	@Provides
	@Named("db_name")
	String provideName() {
		return mDatabaseName;
	}
}
