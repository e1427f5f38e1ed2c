package de.rendavia.core.di.db.room;

import android.content.Context;

import androidx.room.Room;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.db.room.AppDatabase;
import de.rendavia.core.db.room.Migrations;
import de.rendavia.core.favorite.FavoriteProductDao;
import de.rendavia.core.station.RecentStationDao;
import de.rendavia.core.di.scope.ApplicationScope;

/**
 * The database file name is fixed when the module is constructed, so each component that receives
 * its own module instance can open a different file.
 */
@Module
public class RoomDatabaseModule {

    private String mDatabaseName;

    public RoomDatabaseModule(String databaseName) {
        mDatabaseName = databaseName;
    }

    @Provides
    @ApplicationScope
    AppDatabase provideAppDatabase(Context context) {
        // Room applies Migrations.MIGRATIONS when the stored version differs, and DAO calls may
        // run on the main thread without Room throwing. One instance serves the component, so its
        // LiveData sees every change.
        return Room.databaseBuilder(context, AppDatabase.class, mDatabaseName)
                .addMigrations(Migrations.MIGRATIONS)
                .allowMainThreadQueries()
                .build();
    }

    @Provides
    RecentStationDao provideRecentStationDao(AppDatabase db) {
        return db.recentStationDao();
    }

    @Provides
    FavoriteProductDao provideFavoriteProductDao(AppDatabase db) {
        return db.favoriteProductDao();
    }
}
