/*
 * Reads and writes PushSettingsEntity rows of the push_settings table through a RoomDatabase. A
 * row holds a nullable id, three switches stored as 1 or 0, and a token string. insert returns the
 * new rowid, getAll returns every row, and deleteAll empties the table with a reused statement.
 * Writes are committed only when they finish without throwing.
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
 * Room DAO implementation for the push_settings table, in the form Room's compiler writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushSettingsDaoImpl implements PushSettingsDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<PushSettingsEntity> __insertionAdapterOfPushSettingsEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PushSettingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushSettingsEntity = new EntityInsertionAdapter<PushSettingsEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a key clash throws instead of overwriting stored settings.
        return "INSERT OR ABORT INTO `push_settings` (`id`,`push_active`,`play_sound`,`send_channel_notifications`,`token`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PushSettingsEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // true binds 1 and false binds 0. getAll reads any non-zero value back as true.
        statement.bindLong(2, entity.getPushActive() ? 1 : 0);
        statement.bindLong(3, entity.getPlaySound() ? 1 : 0);
        statement.bindLong(4, entity.getSendChannelNotifications() ? 1 : 0);
        // The token has no NULL branch, and bindString does not accept null, so the entity must
        // carry a token.
        statement.bindString(5, entity.getToken());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM push_settings";
      }
    };
  }

  @Override
  public long insert(final PushSettingsEntity pushSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the rowid that SQLite reports for the new row.
      final long _result = __insertionAdapterOfPushSettingsEntity.insertAndReturnId(pushSettings);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, even when the delete throws.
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
  public List<PushSettingsEntity> getAll() {
    // With no WHERE or ORDER BY, every row is returned in SQLite's order, and the list is empty
    // when the table is empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM push_settings", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _pushActive = CursorUtil.getColumnIndexOrThrow(_cursor, "push_active");
      final int _playSound = CursorUtil.getColumnIndexOrThrow(_cursor, "play_sound");
      final int _sendChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "send_channel_notifications");
      final int _token = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final List<PushSettingsEntity> _result = new ArrayList<PushSettingsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new PushSettingsEntity(_cursor.isNull(_id) ? null : _cursor.getLong(_id),
            _cursor.getInt(_pushActive) != 0, _cursor.getInt(_playSound) != 0,
            _cursor.getInt(_sendChannel) != 0, _cursor.getString(_token)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
