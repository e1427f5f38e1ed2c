/*
 * Builds the Room open helper for a database holding recent_station and favorite_products, plus
 * Room's own master table. The delegate creates and drops the tables and forwards create and open
 * events to registered callbacks. After a migration it compares each table's actual layout with
 * the expected one. clearAllTables empties both tables, and the DAO accessors create each DAO
 * lazily once and then reuse it.
 */
package de.rendavia.core.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import de.rendavia.core.favorite.FavoriteProductDao;
import de.rendavia.core.favorite.FavoriteProductDao_Impl;
import de.rendavia.core.station.RecentStationDao;
import de.rendavia.core.station.RecentStationDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile RecentStationDao _recentStationDao;

  private volatile FavoriteProductDao _favoriteProductDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version Room compares with the file's stored version to decide whether
    // migrations run; the two hash strings after the delegate are checked by RoomOpenHelper
    // against the hash stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_station` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `last_use` INTEGER NOT NULL, `station_station_id` TEXT, `station_name` TEXT, `station_region` TEXT, `station_longitude` REAL, `station_latitude` REAL)");
        // The unique index allows at most one row per station id, but rows with a null station id
        // are not limited by it, since SQLite treats nulls as distinct.
        _db.execSQL("CREATE UNIQUE INDEX `index_recent_station_station_station_id` ON `recent_station` (`station_station_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_products` (`uid` TEXT NOT NULL, `content` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash so later opens can detect a changed layout; it matches the
        // first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"58a17973e14571bb6dd7e0175b622470\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `recent_station`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite_products`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection and prepares the invalidation tracker on it before the
        // registered callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRecentStation = new HashMap<String, TableInfo.Column>(7);
        // Each column gives name, SQL type, whether NOT NULL is required and the primary key
        // position, where 0 means not part of the key.
        _columnsRecentStation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecentStation.put("last_use", new TableInfo.Column("last_use", "INTEGER", true, 0));
        _columnsRecentStation.put("station_station_id", new TableInfo.Column("station_station_id", "TEXT", false, 0));
        _columnsRecentStation.put("station_name", new TableInfo.Column("station_name", "TEXT", false, 0));
        _columnsRecentStation.put("station_region", new TableInfo.Column("station_region", "TEXT", false, 0));
        _columnsRecentStation.put("station_longitude", new TableInfo.Column("station_longitude", "REAL", false, 0));
        _columnsRecentStation.put("station_latitude", new TableInfo.Column("station_latitude", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentStation = new HashSet<TableInfo.Index>(1);
        _indicesRecentStation.add(new TableInfo.Index("index_recent_station_station_station_id", true, Arrays.asList("station_station_id")));
        final TableInfo _infoRecentStation = new TableInfo("recent_station", _columnsRecentStation, _foreignKeysRecentStation, _indicesRecentStation);
        // TableInfo.read inspects the live table, and equals compares columns, foreign keys and
        // indices; any mismatch aborts with both layouts in the message.
        final TableInfo _existingRecentStation = TableInfo.read(_db, "recent_station");
        if (! _infoRecentStation.equals(_existingRecentStation)) {
          throw new IllegalStateException("Migration didn't properly handle recent_station(de.rendavia.core.model.station.RecentStation).\n"
                  + " Expected:\n" + _infoRecentStation + "\n"
                  + " Found:\n" + _existingRecentStation);
        }
        final HashMap<String, TableInfo.Column> _columnsFavoriteProducts = new HashMap<String, TableInfo.Column>(3);
        // uid is the sole primary key column, at position 1, and must be non-null; position is NOT
        // NULL too.
        _columnsFavoriteProducts.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsFavoriteProducts.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsFavoriteProducts.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteProducts = new TableInfo("favorite_products", _columnsFavoriteProducts, _foreignKeysFavoriteProducts, _indicesFavoriteProducts);
        final TableInfo _existingFavoriteProducts = TableInfo.read(_db, "favorite_products");
        if (! _infoFavoriteProducts.equals(_existingFavoriteProducts)) {
          throw new IllegalStateException("Migration didn't properly handle favorite_products(de.rendavia.core.favorite.FavoriteProduct).\n"
                  + " Expected:\n" + _infoFavoriteProducts + "\n"
                  + " Found:\n" + _existingFavoriteProducts);
        }
      }
    }, "58a17973e14571bb6dd7e0175b622470", "1b12b92b74d7bbfec6fd4f3d50b77060");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes the tracker watches, so observers of either table are
    // notified.
    return new InvalidationTracker(this, "recent_station","favorite_products");
  }

  @Override
  public void clearAllTables() {
    // Clearing does blocking I/O, so a call on the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recent_station`");
      _db.execSQL("DELETE FROM `favorite_products`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even after a failed delete: a full WAL checkpoint writes pending log pages
      // into the main file, then VACUUM shrinks it. VACUUM cannot run inside a transaction, so it
      // is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentStationDao recentStationDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside it stops two threads from each creating a DAO.
    if (_recentStationDao != null) {
      return _recentStationDao;
    } else {
      synchronized(this) {
        if(_recentStationDao == null) {
          _recentStationDao = new RecentStationDao_Impl(this);
        }
        return _recentStationDao;
      }
    }
  }

  @Override
  public FavoriteProductDao favoriteProductDao() {
    // Same lazy, lock-guarded creation as recentStationDao, giving one FavoriteProductDao per
    // database instance.
    if (_favoriteProductDao != null) {
      return _favoriteProductDao;
    } else {
      synchronized(this) {
        if(_favoriteProductDao == null) {
          _favoriteProductDao = new FavoriteProductDao_Impl(this);
        }
        return _favoriteProductDao;
      }
    }
  }
}
