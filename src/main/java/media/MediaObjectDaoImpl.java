/*
 * Runs the media_objects operations declared by MediaObjectDao against a RoomDatabase. The
 * constructor builds two objects that every call reuses: an insertion adapter that binds an
 * entity's six fields in column order, and a shared DELETE statement. Each write runs in its own
 * transaction, and that transaction is committed only when the statement finished without
 * throwing. Both reads go through one private helper. It maps every cursor row to a
 * MediaObjectEntity and then closes the cursor and releases the query.
 */
package media;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the media_objects table, in the form Room's compiler writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaObjectDaoImpl implements MediaObjectDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<MediaObjectEntity> __insertionAdapterOfMediaObjectEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MediaObjectDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes a constraint clash throw, so insert fails instead of overwriting an existing
    // row.
    this.__insertionAdapterOfMediaObjectEntity = new EntityInsertionAdapter<MediaObjectEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `media_objects` (`id`,`hash`,`folder`,`link`,`priority`,`content`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MediaObjectEntity entity) {
        // Only id, link and content have a NULL branch. hash, folder and priority are bound
        // directly.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getHash());
        statement.bindString(3, entity.getFolder());
        if (entity.getLink() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLink());
        }
        statement.bindLong(5, entity.getPriority());
        if (entity.getContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.getContent());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM media_objects";
      }
    };
  }

  @Override
  public long insert(final MediaObjectEntity mediaObject) {
    // Room checks that this blocking call is not made from inside a suspending transaction before
    // it opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the rowid that SQLite reports for the inserted row.
      final long _result = __insertionAdapterOfMediaObjectEntity.insertAndReturnId(mediaObject);
      // The transaction is marked successful only after the insert returned. An exception skips
      // this line, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the outer finally.
    // It is handed back even when the delete or the transaction throws.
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
  public List<MediaObjectEntity> getAll() {
    // The query takes no arguments, hence 0. Rows come back lowest priority first.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM media_objects ORDER BY priority ASC", 0));
  }

  @Override
  public MediaObjectEntity get(final String hash) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM media_objects WHERE hash = ?", 1);
    _statement.bindString(1, hash);
    final List<MediaObjectEntity> _result = query(_statement);
    // With no matching hash the result is null. If several rows share the hash, the first row the
    // cursor returns is used, and the query sets no order among them.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<MediaObjectEntity> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied first, and null means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query. A missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _hash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _folder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _link = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _priority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _content = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final List<MediaObjectEntity> _result = new ArrayList<MediaObjectEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new MediaObjectEntity(_cursor.isNull(_id) ? null : _cursor.getLong(_id),
            _cursor.getString(_hash), _cursor.getString(_folder),
            _cursor.isNull(_link) ? null : _cursor.getString(_link), _cursor.getInt(_priority),
            _cursor.isNull(_content) ? null : _cursor.getBlob(_content)));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released back to Room's pool even if mapping throws, so
      // _statement must not be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no type converter has to be supplied to this DAO from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
