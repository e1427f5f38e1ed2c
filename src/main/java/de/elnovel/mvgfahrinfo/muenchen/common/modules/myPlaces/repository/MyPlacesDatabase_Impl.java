/*
 * Keeps the user's saved places in one SQLite table, my_places, through Room. The open helper's
 * delegate creates the table and the master row on first creation, drops it on destructive
 * rebuilds, and checks on validation that the live schema matches the twelve declared columns.
 * getPlaceDao lazily builds a single MyPlacesDaoImpl tied to this database. onOpen records the
 * connection and starts the invalidation tracker before user callbacks run, so DAO queries and
 * observers work from then on. The schema version here is 4, and no auto-migrations are declared.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository;

import androidx.room.InvalidationTracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import myplaces.MyPlaceDao;
import myplaces.MyPlacesDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyPlacesDatabase_Impl extends MyPlacesDatabase {
  // Holds the shared DAO. It is volatile so that the unlocked read in getPlaceDao never sees a
  // partly built object.
  private volatile MyPlaceDao _myPlacesDao;

  @Override
  public MyPlaceDao getPlaceDao() {
    // Fast path without locking. Only when the field is still null does a caller take the lock,
    // where the check repeats so exactly one MyPlacesDaoImpl is created.
    if (_myPlacesDao != null) {
      return _myPlacesDao;
    } else {
      synchronized(this) {
        if(_myPlacesDao == null) {
          _myPlacesDao = new MyPlacesDaoImpl(this);
        }
        return _myPlacesDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // false because my_places has no foreign keys, so Room deletes its rows without changing
    // constraint settings.
    super.performClear(false, "my_places");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only my_places notifies observers; a new table must be added here or its writes go
    // unreported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "my_places");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Version 4 is the schema version Room compares with the file. The first hash after the
    // delegate repeats the value stored in room_master_table, so the two must change together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // Every column except id and customIconBitmap is NOT NULL. latitude and longitude are
        // stored as REAL, and sortNumber as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_places` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `place_type` TEXT NOT NULL, `location_type` TEXT NOT NULL, `name` TEXT NOT NULL, `locationId` TEXT NOT NULL, `locationName` TEXT NOT NULL, `houseNumber` TEXT NOT NULL, `place` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `sortNumber` INTEGER NOT NULL, `customIconBitmap` BLOB)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so re-running creation overwrites the
        // stored hash instead of failing.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4aefa7af83d11a222d67c14b76f0fd91')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Drops the only table, then tells each registered callback that a destructive migration
        // happened.
        _db.execSQL("DROP TABLE IF EXISTS `my_places`");
        final List<? extends RoomDatabase.Callback> _callbacks = MyPlacesDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        // Called only when the file is first created, after createAllTables. Callbacks therefore
        // see an empty my_places table.
        final List<? extends RoomDatabase.Callback> _callbacks = MyPlacesDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The connection is stored first because the tracker initialisation and the onOpen
        // callbacks both use this database.
        MyPlacesDatabase_Impl.this.mDatabase = _db;
        MyPlacesDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = MyPlacesDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers once migrations have finished.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Sized for the twelve columns declared in the CREATE statement. The map keys must match
        // those column names exactly for equals to succeed.
        final HashMap<String, TableInfo.Column> _columnsHomeFavs = new HashMap<String, TableInfo.Column>(12);
        // Primary-key position 1 marks id as the key. Its not-null flag is false, matching the
        // CREATE statement, which does not say NOT NULL for it.
        _columnsHomeFavs.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsHomeFavs.put("place_type", new TableInfo.Column("place_type", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("location_type", new TableInfo.Column("location_type", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("locationId", new TableInfo.Column("locationId", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("locationName", new TableInfo.Column("locationName", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("houseNumber", new TableInfo.Column("houseNumber", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("place", new TableInfo.Column("place", "TEXT", true, 0, null, 1));
        // The REAL type here must match the CREATE statement. Declaring a coordinate as TEXT in
        // only one of the two places would make validation fail.
        _columnsHomeFavs.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsHomeFavs.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsHomeFavs.put("sortNumber", new TableInfo.Column("sortNumber", "INTEGER", true, 0, null, 1));
        // customIconBitmap is the only nullable column besides id, matching its BLOB declaration
        // without NOT NULL.
        _columnsHomeFavs.put("customIconBitmap", new TableInfo.Column("customIconBitmap", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeFavs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeFavs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeFavs = new TableInfo("my_places", _columnsHomeFavs, _foreignKeysHomeFavs, _indicesHomeFavs);
        // Reads what SQLite actually has for my_places. If even one column's type, nullability or
        // key position differs, equals is false.
        final TableInfo _existingHomeFavs = TableInfo.read(_db, "my_places");
        if (!_infoHomeFavs.equals(_existingHomeFavs)) {
          // The message names the table and entity and prints both the expected and the found
          // table info, which shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "my_places(myplaces.MyPlaceEntity).\n"
                  + " Expected:\n" + _infoHomeFavs + "\n"
                  + " Found:\n" + _existingHomeFavs);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4aefa7af83d11a222d67c14b76f0fd91", "723630292ec9b72ec0d0678ecb73e285");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // This list is empty because no auto-migrations are declared.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration needs a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converters that MyPlacesDaoImpl reports, keyed by the DAO interface, so Room
    // can confirm they were provided.
    _typeConvertersMap.put(MyPlaceDao.class, MyPlacesDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
