/*
 * Stores push-notification settings and their weekly schedules in two Room tables, where
 * push_schedule rows refer to push_settings rows by push_settings_id. createOpenHelper builds a
 * delegate that creates both tables and the index, turns on foreign-key enforcement each time the
 * database opens, and validates both tables, settings first. settingsDao and scheduleDao each
 * lazily build one DAO bound to this database. The invalidation tracker watches both tables, and
 * clearAllTables empties both with foreign-key handling switched on. Converters come from both DAO
 * implementations, and no auto-migrations are declared.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.repository;

import androidx.room.InvalidationTracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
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
import push.PushScheduleDao;
import push.PushScheduleDaoImpl;
import push.PushSettingsDao;
import push.PushSettingsDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PushSettingsDatabase_Impl extends PushSettingsDatabase {
  // One shared schedule DAO. It is volatile so the unlocked check in scheduleDao sees either null
  // or a finished object.
  private volatile PushScheduleDao _pushScheduleDao;

  // One shared settings DAO, published through the same double-checked pattern as the schedule
  // DAO.
  private volatile PushSettingsDao _pushSettingsDao;

  @Override
  public PushSettingsDao settingsDao() {
    // The unlocked read avoids synchronising on every call. The repeated check inside the lock
    // means a thread that loses the race reuses the instance the first thread built.
    if (_pushSettingsDao != null) {
      return _pushSettingsDao;
    } else {
      synchronized(this) {
        if(_pushSettingsDao == null) {
          _pushSettingsDao = new PushSettingsDaoImpl(this);
        }
        return _pushSettingsDao;
      }
    }
  }

  @Override
  public PushScheduleDao scheduleDao() {
    // Same locking as settingsDao, and both methods lock on this database. A caller building one
    // DAO therefore briefly blocks a caller building the other.
    if (_pushScheduleDao != null) {
      return _pushScheduleDao;
    } else {
      synchronized(this) {
        if(_pushScheduleDao == null) {
          _pushScheduleDao = new PushScheduleDaoImpl(this);
        }
        return _pushScheduleDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // true tells Room these tables have foreign keys, so it handles the push_schedule reference to
    // push_settings while deleting all rows.
    super.performClear(true, "push_settings", "push_schedule");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are registered, so a write to either one notifies observers of that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "push_settings","push_schedule");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Version 8 is the schema version for this database. The hash passed after the delegate must
    // equal the one createAllTables stores.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `push_active` INTEGER NOT NULL, `play_sound` INTEGER NOT NULL, `send_channel_notifications` INTEGER NOT NULL, `token` TEXT NOT NULL)");
        // Deleting a settings row cascades to its schedule rows, while updating its id does
        // nothing to them. push_settings_id is nullable, and a null value ties the row to no
        // settings row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `push_settings_id` INTEGER, `monday` INTEGER NOT NULL, `tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, `friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, `fromMinutes` INTEGER NOT NULL, `untilMinutes` INTEGER NOT NULL, FOREIGN KEY(`push_settings_id`) REFERENCES `push_settings`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index on the foreign-key column must match the non-unique ascending index that
        // onValidateSchema expects.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_push_schedule_push_settings_id` ON `push_schedule` (`push_settings_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash is compared on later opens with the constructor's hash arguments.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e50e7544cb701f73cd4cd8ccfba69af7')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Drops the parent table first and then the schedule table, and only afterwards notifies
        // callbacks of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `push_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `push_schedule`");
        final List<? extends RoomDatabase.Callback> _callbacks = PushSettingsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        // Runs only on first creation, when both tables are empty.
        final List<? extends RoomDatabase.Callback> _callbacks = PushSettingsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        PushSettingsDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        PushSettingsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = PushSettingsDatabase_Impl.this.mCallbacks;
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
        // Removes Room's FTS sync triggers after migrations have run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Validates push_settings first. A mismatch there returns at once, so push_schedule is not
        // checked until settings are valid.
        final HashMap<String, TableInfo.Column> _columnsPushSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsPushSettings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPushSettings.put("push_active", new TableInfo.Column("push_active", "INTEGER", true, 0, null, 1));
        _columnsPushSettings.put("play_sound", new TableInfo.Column("play_sound", "INTEGER", true, 0, null, 1));
        _columnsPushSettings.put("send_channel_notifications", new TableInfo.Column("send_channel_notifications", "INTEGER", true, 0, null, 1));
        _columnsPushSettings.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushSettings = new TableInfo("push_settings", _columnsPushSettings, _foreignKeysPushSettings, _indicesPushSettings);
        final TableInfo _existingPushSettings = TableInfo.read(_db, "push_settings");
        if (!_infoPushSettings.equals(_existingPushSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "push_settings(de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushSettingsEntity).\n"
                  + " Expected:\n" + _infoPushSettings + "\n"
                  + " Found:\n" + _existingPushSettings);
        }
        // Expects the eleven schedule columns: the key, the nullable reference, seven per-day
        // flags and the two minute bounds. All except id and push_settings_id are not-null.
        final HashMap<String, TableInfo.Column> _columnsPushSchedule = new HashMap<String, TableInfo.Column>(11);
        _columnsPushSchedule.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        // The not-null flag is false to match the CREATE statement, which declares
        // push_settings_id as INTEGER without NOT NULL.
        _columnsPushSchedule.put("push_settings_id", new TableInfo.Column("push_settings_id", "INTEGER", false, 0, null, 1));
        _columnsPushSchedule.put("monday", new TableInfo.Column("monday", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("tuesday", new TableInfo.Column("tuesday", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("wednesday", new TableInfo.Column("wednesday", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("thursday", new TableInfo.Column("thursday", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("friday", new TableInfo.Column("friday", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("saturday", new TableInfo.Column("saturday", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("sunday", new TableInfo.Column("sunday", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("fromMinutes", new TableInfo.Column("fromMinutes", "INTEGER", true, 0, null, 1));
        _columnsPushSchedule.put("untilMinutes", new TableInfo.Column("untilMinutes", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushSchedule = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are referenced table, on-delete action, on-update action, local columns
        // and referenced columns. They must mirror ON DELETE CASCADE and ON UPDATE NO ACTION in
        // the CREATE statement.
        _foreignKeysPushSchedule.add(new TableInfo.ForeignKey("push_settings", "CASCADE", "NO ACTION", Arrays.asList("push_settings_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPushSchedule = new HashSet<TableInfo.Index>(1);
        // The index is not unique and runs ascending on push_settings_id. Any change to the CREATE
        // INDEX statement must also change this entry.
        _indicesPushSchedule.add(new TableInfo.Index("index_push_schedule_push_settings_id", false, Arrays.asList("push_settings_id"), Arrays.asList("ASC")));
        final TableInfo _infoPushSchedule = new TableInfo("push_schedule", _columnsPushSchedule, _foreignKeysPushSchedule, _indicesPushSchedule);
        // TableInfo.read also loads foreign keys and indices. A missing index or a different
        // cascade rule fails validation even when all columns match.
        final TableInfo _existingPushSchedule = TableInfo.read(_db, "push_schedule");
        if (!_infoPushSchedule.equals(_existingPushSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "push_schedule(de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushScheduleEntity).\n"
                  + " Expected:\n" + _infoPushSchedule + "\n"
                  + " Found:\n" + _existingPushSchedule);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e50e7544cb701f73cd4cd8ccfba69af7", "9f137099521797c472af3f8bb723850b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // This list is empty because no auto-migrations are declared for this database.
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
    // Both DAO implementations report their converters, and each list is keyed by its DAO
    // interface so Room can check each one separately.
    _typeConvertersMap.put(PushScheduleDao.class, PushScheduleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PushSettingsDao.class, PushSettingsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
