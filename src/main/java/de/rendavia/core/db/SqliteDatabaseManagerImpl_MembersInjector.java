/*
 * Supplies the schema set to an existing manager by calling its init method. injectMembers fetches
 * the set from the provider on each call, while the static injectInit takes a set directly and is
 * what the factory uses.
 */
package de.rendavia.core.db;

import dagger.MembersInjector;

import java.util.Set;

import javax.inject.Provider;

public final class SqliteDatabaseManagerImpl_MembersInjector implements MembersInjector<SqliteDatabaseManagerImpl> {
  private final Provider<Set<SqliteSchema>> schemasProvider;

  public SqliteDatabaseManagerImpl_MembersInjector(Provider<Set<SqliteSchema>> schemasProvider) {
    this.schemasProvider = schemasProvider;
  }

  public static MembersInjector<SqliteDatabaseManagerImpl> create(
      Provider<Set<SqliteSchema>> schemasProvider) {
    return new SqliteDatabaseManagerImpl_MembersInjector(schemasProvider);
  }

  @Override
  public void injectMembers(SqliteDatabaseManagerImpl instance) {
    injectInit(instance, schemasProvider.get());
  }

  public static void injectInit(SqliteDatabaseManagerImpl instance, Set<SqliteSchema> schemas) {
    instance.init(schemas);
  }
}
