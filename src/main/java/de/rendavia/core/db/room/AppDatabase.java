/*
 * Room database type exposing two DAO accessors, one for recent stations and one for favorite
 * products.
 */
package de.rendavia.core.db.room;

import androidx.room.RoomDatabase;

import de.rendavia.core.favorite.FavoriteProductDao;
import de.rendavia.core.station.RecentStationDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract RecentStationDao recentStationDao();
    public abstract FavoriteProductDao favoriteProductDao();
}
