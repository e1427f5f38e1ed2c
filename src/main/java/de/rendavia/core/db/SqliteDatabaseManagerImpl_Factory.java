/*
 * Builds the database manager by calling its constructor and then init, pulling the context,
 * database name and schema set from providers at call time. get and provideInstance create a new
 * instance on each call. create wraps the providers in a factory, while
 * newSqliteDatabaseManagerImpl constructs without the init step.
 */
package de.rendavia.core.db;

import android.content.Context;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class SqliteDatabaseManagerImpl_Factory implements Factory<SqliteDatabaseManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<String> databaseNameProvider;

  private final Provider<Set<SqliteSchema>> schemasProvider;

  public SqliteDatabaseManagerImpl_Factory(Provider<Context> contextProvider,
      Provider<String> databaseNameProvider, Provider<Set<SqliteSchema>> schemasProvider) {
    this.contextProvider = contextProvider;
    this.databaseNameProvider = databaseNameProvider;
    this.schemasProvider = schemasProvider;
  }

  @Override
  public SqliteDatabaseManagerImpl get() {
    return provideInstance(contextProvider, databaseNameProvider, schemasProvider);
  }

  public static SqliteDatabaseManagerImpl provideInstance(Provider<Context> contextProvider,
      Provider<String> databaseNameProvider, Provider<Set<SqliteSchema>> schemasProvider) {
    // init must follow construction, because the manager reads its schema map when the database is
    // first opened.
    SqliteDatabaseManagerImpl instance = new SqliteDatabaseManagerImpl(contextProvider.get(), databaseNameProvider.get());
    SqliteDatabaseManagerImpl_MembersInjector.injectInit(instance, schemasProvider.get());
    return instance;
  }

  public static SqliteDatabaseManagerImpl_Factory create(Provider<Context> contextProvider,
      Provider<String> databaseNameProvider, Provider<Set<SqliteSchema>> schemasProvider) {
    return new SqliteDatabaseManagerImpl_Factory(contextProvider, databaseNameProvider, schemasProvider);
  }

  /**
   * Returns an instance without schemas; a caller must still call init before opening the
   * database.
   */
  public static SqliteDatabaseManagerImpl newSqliteDatabaseManagerImpl(Context context,
      String dbName) {
    return new SqliteDatabaseManagerImpl(context, dbName);
  }
}
