/*
 * Supplies AppDatabase on demand: get() reads a Context from the context provider and hands it to
 * the held RoomDatabaseModule, whose provideAppDatabase builds the Room database. The factory
 * caches nothing, so each get() runs Room.databaseBuilder(...).build() again and yields a new
 * database object. A null result from the module becomes a NullPointerException with the message
 * in proxyProvideAppDatabase.
 */
package de.rendavia.core.di.db.room;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.db.room.AppDatabase;

import javax.inject.Provider;

public final class RoomDatabaseModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final RoomDatabaseModule module;

  private final Provider<Context> contextProvider;

  public RoomDatabaseModule_ProvideAppDatabaseFactory(RoomDatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideInstance(module, contextProvider);
  }

  public static AppDatabase provideInstance(RoomDatabaseModule module,
      Provider<Context> contextProvider) {
    return proxyProvideAppDatabase(module, contextProvider.get());
  }

  public static RoomDatabaseModule_ProvideAppDatabaseFactory create(RoomDatabaseModule module,
      Provider<Context> contextProvider) {
    return new RoomDatabaseModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  /**
   * Static entry that skips the provider, for callers that already hold a Context.
   */
  public static AppDatabase proxyProvideAppDatabase(RoomDatabaseModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAppDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
