package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository;

import androidx.room.InvalidationTracker;

import room.DatabaseConfiguration;
import room.RoomDatabaseCallbacks;
import room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sqlite.SupportSqliteDatabase;
import sqlite.SupportSqliteOpenHelper;
import roomutil.SqliteTableUtil;
import roomutil.TableInfo;
import migration.AutoMigrationSpec;
import migration.Migration;
import myplaces.MyPlaceDao;
import myplaces.MyPlacesDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyPlacesDatabase_Impl extends MyPlacesDatabase {
  // Volatile so a thread on the unlocked fast path sees a fully built DAO, not a half-published
  // reference.
  private volatile MyPlaceDao _myPlacesDao;

  @Override
  public MyPlaceDao getPlaceDao() {
    // Double-checked: the second null test inside the lock keeps two threads that both missed here
    // from each building a DAO.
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
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only home_favs notifies observers; a new table must be added here or its writes go
    // unreported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "home_favs");
  }

  @Override
  protected SupportSqliteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // 4 is the schema version; the CREATE statement, this number and the twelve columns checked in
    // onValidateSchema have to change together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.RoomOpenDelegate(4) {
      @Override
      public void createAllTables(final SupportSqliteDatabase _db) {
        // IF NOT EXISTS makes a rerun harmless; AUTOINCREMENT keeps ids of deleted rows from being
        // handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `home_favs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `home_fav_type` TEXT NOT NULL, `location_type` TEXT NOT NULL, `name` TEXT NOT NULL, `location_id` TEXT NOT NULL, `location_name` TEXT NOT NULL, `house_number` TEXT NOT NULL, `place` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `sort_number` INTEGER NOT NULL, `custom_icon` BLOB)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash and must stay equal to the first hash passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3975d6e29bb3dd7a706f94b6193f846f')");
      }

      @Override
      public void dropAllTables(final SupportSqliteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `home_favs`");
        // A null list means there are no callbacks to tell; they run only after the table is gone.
        final List<? extends RoomDatabaseCallbacks.RoomCallback> _callbacks = MyPlacesDatabase_Impl.this.callbacks;
        if (_callbacks != null) {
          for (RoomDatabaseCallbacks.RoomCallback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSqliteDatabase _db) {
        final List<? extends RoomDatabaseCallbacks.RoomCallback> _callbacks = MyPlacesDatabase_Impl.this.callbacks;
        if (_callbacks != null) {
          for (RoomDatabaseCallbacks.RoomCallback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSqliteDatabase _db) {
        // The database is assigned before the tracker and the callbacks run, so both can use it.
        MyPlacesDatabase_Impl.this.database = _db;
        MyPlacesDatabase_Impl.this.initInvalidationTracker(_db);
        final List<? extends RoomDatabaseCallbacks.RoomCallback> _callbacks = MyPlacesDatabase_Impl.this.callbacks;
        if (_callbacks != null) {
          for (RoomDatabaseCallbacks.RoomCallback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSqliteDatabase _db) {
      }

      @Override
      public void onPostMigrate(final SupportSqliteDatabase _db) {
        SqliteTableUtil.cleanUpAfterMigration(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSqliteDatabase _db) {
        final HashMap<String, TableInfo.TableColumn> _columnsHomeFavs = new HashMap<String, TableInfo.TableColumn>(12);
        // Arguments mirror the CREATE statement: true means NOT NULL, and the 1 in fourth place
        // marks the first primary key column. id is false because it is declared without NOT NULL.
        _columnsHomeFavs.put("id", new TableInfo.TableColumn("id", "INTEGER", false, 1, null, 1));
        _columnsHomeFavs.put("home_fav_type", new TableInfo.TableColumn("home_fav_type", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("location_type", new TableInfo.TableColumn("location_type", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("name", new TableInfo.TableColumn("name", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("location_id", new TableInfo.TableColumn("location_id", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("location_name", new TableInfo.TableColumn("location_name", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("house_number", new TableInfo.TableColumn("house_number", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("place", new TableInfo.TableColumn("place", "TEXT", true, 0, null, 1));
        _columnsHomeFavs.put("latitude", new TableInfo.TableColumn("latitude", "REAL", true, 0, null, 1));
        _columnsHomeFavs.put("longitude", new TableInfo.TableColumn("longitude", "REAL", true, 0, null, 1));
        _columnsHomeFavs.put("sort_number", new TableInfo.TableColumn("sort_number", "INTEGER", true, 0, null, 1));
        // custom_icon is the only nullable column besides id, matching its BLOB declaration
        // without NOT NULL.
        _columnsHomeFavs.put("custom_icon", new TableInfo.TableColumn("custom_icon", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.TableForeignKey> _foreignKeysHomeFavs = new HashSet<TableInfo.TableForeignKey>(0);
        final HashSet<TableInfo.TableIndex> _indicesHomeFavs = new HashSet<TableInfo.TableIndex>(0);
        final TableInfo _infoHomeFavs = new TableInfo("home_favs", _columnsHomeFavs, _foreignKeysHomeFavs, _indicesHomeFavs);
        final TableInfo _existingHomeFavs = TableInfo.read(_db, "home_favs");
        // Any difference in columns, foreign keys or indices fails the open, with the expected and
        // found layouts in the message.
        if (!_infoHomeFavs.equals(_existingHomeFavs)) {
          return new RoomOpenHelper.ValidationResult(false, "home_favs(de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity).\n"
                  + " Expected:\n" + _infoHomeFavs + "\n"
                  + " Found:\n" + _existingHomeFavs);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3975d6e29bb3dd7a706f94b6193f846f", "723630292ec9b72ec0d0678ecb73e285");
    final SupportSqliteOpenHelper.SupportSqliteConfiguration _sqliteConfig = SupportSqliteOpenHelper.SupportSqliteConfiguration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSqliteOpenHelper _helper = configuration.openHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared for this database.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converters it needs.
    _typeConvertersMap.put(MyPlaceDao.class, MyPlacesDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
