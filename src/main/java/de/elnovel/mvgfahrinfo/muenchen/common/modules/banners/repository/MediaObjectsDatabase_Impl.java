/*
 * Keeps one SQLite table, media_objects, behind Room. createOpenHelper builds a helper whose
 * delegate creates, drops, opens and validates that table, and getMediaObjectDao hands out one DAO
 * that every caller shares. When the database opens, the delegate stores the connection and starts
 * the invalidation tracker, which watches media_objects so observers hear about writes. Validation
 * compares the columns declared in onValidateSchema with what SQLite reports, so the CREATE
 * statement and that column list must be changed together. No auto-migrations are declared, and
 * the type converters come from the DAO implementation.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository;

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
import media.MediaObjectDao;
import media.MediaObjectDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaObjectsDatabase_Impl extends MediaObjectsDatabase {
  // Holds the DAO once it has been built. The field is volatile so a thread that skips the lock in
  // getMediaObjectDao still sees a fully constructed instance.
  private volatile MediaObjectDao _mediaObjectDao;

  @Override
  public MediaObjectDao getMediaObjectDao() {
    // Double-checked locking: the unlocked read serves the common case. The second null check
    // under the lock stops two racing threads from each creating a MediaObjectDaoImpl.
    if (_mediaObjectDao != null) {
      return _mediaObjectDao;
    } else {
      synchronized(this) {
        if(_mediaObjectDao == null) {
          _mediaObjectDao = new MediaObjectDaoImpl(this);
        }
        return _mediaObjectDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // The false flag reflects that media_objects declares no foreign keys, so Room needs no
    // constraint handling while deleting its rows.
    super.performClear(false, "media_objects");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only the table
    // named at the end is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media_objects");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The number 3 is the schema version handed to Room. The hash strings passed after this
    // delegate must stay equal to the one createAllTables writes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // Nullability here must agree with onValidateSchema: hash, folder and priority are NOT
        // NULL in both places, while link and content may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_objects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `hash` TEXT NOT NULL, `folder` TEXT NOT NULL, `link` TEXT, `priority` INTEGER NOT NULL, `content` BLOB)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table stores the schema identity hash that later opens compare with the hash
        // arguments of the RoomOpenHelper constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa18ed60c4db2f80fdbe2026e02ea7e4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Used when the file is rebuilt destructively. Callbacks hear of it only after the table
        // is already gone.
        _db.execSQL("DROP TABLE IF EXISTS `media_objects`");
        final List<? extends RoomDatabase.Callback> _callbacks = MediaObjectsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = MediaObjectsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised and before callbacks run, so
        // anything they query goes through this database.
        MediaObjectsDatabase_Impl.this.mDatabase = _db;
        MediaObjectsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = MediaObjectsDatabase_Impl.this.mCallbacks;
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
        // Runs after migrations have been applied. It removes Room's FTS sync triggers so none are
        // left on the migrated schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMediaObjects = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, SQL type, not-null flag, primary-key position, default and
        // origin. Only id has position 1, and it is not marked not-null because it is the
        // AUTOINCREMENT key.
        _columnsMediaObjects.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsMediaObjects.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
        _columnsMediaObjects.put("folder", new TableInfo.Column("folder", "TEXT", true, 0, null, 1));
        _columnsMediaObjects.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsMediaObjects.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsMediaObjects.put("content", new TableInfo.Column("content", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaObjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaObjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaObjects = new TableInfo("media_objects", _columnsMediaObjects, _foreignKeysMediaObjects, _indicesMediaObjects);
        // Reads the live columns, foreign keys and indices from SQLite. For example, a file whose
        // link column were NOT NULL would differ from the expected info and fail validation.
        final TableInfo _existingMediaObjects = TableInfo.read(_db, "media_objects");
        if (!_infoMediaObjects.equals(_existingMediaObjects)) {
          return new RoomOpenHelper.ValidationResult(false, "media_objects(de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity).\n"
                  + " Expected:\n" + _infoMediaObjects + "\n"
                  + " Found:\n" + _existingMediaObjects);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fa18ed60c4db2f80fdbe2026e02ea7e4", "9fc0f24c456f34f612dbf3d018f0e606");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // This list is empty because no auto-migrations are declared, which matches the empty spec set
    // below.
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
    // Maps the DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied.
    _typeConvertersMap.put(MediaObjectDao.class, MediaObjectDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
