/*
 * Stores PushScheduleEntity objects in the push_schedule table of a RoomDatabase and reads back
 * the rows linked to one settings id. Each row carries a nullable settings id, seven weekday flags
 * and a from and an until minute value. The flags are stored in SQLite as 1 or 0 and read back as
 * true for any non-zero value. Inserting and deleting all rows each run in their own transaction.
 * The read maps the cursor and closes it in a finally block.
 */
package push;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the push_schedule table, in the form Room's compiler writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushScheduleDaoImpl implements PushScheduleDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<PushScheduleEntity> __insertionAdapterOfPushScheduleEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PushScheduleDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // With OR ABORT, inserting a schedule whose key clashes with an existing row throws.
    this.__insertionAdapterOfPushScheduleEntity = new EntityInsertionAdapter<PushScheduleEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `push_schedule` (`id`,`push_settings_id`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`,`saturday`,`sunday`,`fromMinutes`,`untilMinutes`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PushScheduleEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // Both ids are bound as NULL when missing. A schedule with no settings id is never
        // returned by getSchedulesForSettings, because push_settings_id = ? does not match NULL.
        if (entity.getPushSettingsId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPushSettingsId());
        }
        // Each boolean becomes 1 or 0. Example: a schedule for Monday to Friday only binds 1 at
        // positions 3 to 7 and 0 at positions 8 and 9.
        statement.bindLong(3, entity.getMonday() ? 1 : 0);
        statement.bindLong(4, entity.getTuesday() ? 1 : 0);
        statement.bindLong(5, entity.getWednesday() ? 1 : 0);
        statement.bindLong(6, entity.getThursday() ? 1 : 0);
        statement.bindLong(7, entity.getFriday() ? 1 : 0);
        statement.bindLong(8, entity.getSaturday() ? 1 : 0);
        statement.bindLong(9, entity.getSunday() ? 1 : 0);
        // The minute values are bound as given. Nothing here checks their range or that from comes
        // before until.
        statement.bindLong(10, entity.getFromMinutes());
        statement.bindLong(11, entity.getUntilMinutes());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM push_schedule";
      }
    };
  }

  @Override
  public void insert(final PushScheduleEntity schedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert returns nothing, so the id of the new row is not passed back.
      __insertionAdapterOfPushScheduleEntity.insert(schedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, so it is returned even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PushScheduleEntity> getSchedulesForSettings(final long settingsId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM push_schedule WHERE push_settings_id = ?", 1);
    // The query has no ORDER BY, so the schedules come back in whatever order SQLite returns.
    _statement.bindLong(1, settingsId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _settingsId = CursorUtil.getColumnIndexOrThrow(_cursor, "push_settings_id");
      // The weekday columns are looked up Monday to Sunday, so _dayIndex[0] to _dayIndex[6] line
      // up with the constructor's day arguments below.
      final String[] _days = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
      final int[] _dayIndex = new int[_days.length];
      for (int i = 0; i < _days.length; i++) {
        _dayIndex[i] = CursorUtil.getColumnIndexOrThrow(_cursor, _days[i]);
      }
      final int _from = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMinutes");
      final int _until = CursorUtil.getColumnIndexOrThrow(_cursor, "untilMinutes");
      final List<PushScheduleEntity> _result = new ArrayList<PushScheduleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A flag reads true for any non-zero value: both 1 and 2 give true, and only 0 gives
        // false.
        _result.add(new PushScheduleEntity(_cursor.isNull(_id) ? null : _cursor.getLong(_id),
            _cursor.isNull(_settingsId) ? null : _cursor.getLong(_settingsId),
            _cursor.getInt(_dayIndex[0]) != 0, _cursor.getInt(_dayIndex[1]) != 0,
            _cursor.getInt(_dayIndex[2]) != 0, _cursor.getInt(_dayIndex[3]) != 0,
            _cursor.getInt(_dayIndex[4]) != 0, _cursor.getInt(_dayIndex[5]) != 0,
            _cursor.getInt(_dayIndex[6]) != 0, _cursor.getInt(_from), _cursor.getInt(_until)));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no type converter has to be supplied to this DAO from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
