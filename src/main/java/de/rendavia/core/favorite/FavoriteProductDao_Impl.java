/*
 * Concrete FavoriteProductDao that runs each query against the RoomDatabase it is given. Write
 * queries are compiled into SharedSQLiteStatement objects built in the constructor and reused per
 * call; reads acquire pooled RoomSQLiteQuery objects and turn cursor rows into FavoriteProduct
 * instances. Every write runs in its own transaction, and the two multi-step deletes run the
 * inherited logic inside an outer transaction, so a failure part way rolls all of it back.
 */
package de.rendavia.core.favorite;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavoriteProductDao_Impl extends FavoriteProductDao {
  /**
   * Database that every statement, transaction and cursor goes through; the shared statements
   * below are bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts with INSERT OR ABORT, so a second row with an existing uid fails with a constraint
   * error instead of replacing the first.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFavoriteProduct;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  private final SharedSQLiteStatement __preparedStmtOfMoveRange;

  private final SharedSQLiteStatement __preparedStmtOfMoveRange_1;

  private final SharedSQLiteStatement __preparedStmtOfMoveUp;

  private final SharedSQLiteStatement __preparedStmtOfMoveDown;

  private final SharedSQLiteStatement __preparedStmtOfUpdateContent;

  public FavoriteProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteProduct = new EntityInsertionAdapter<FavoriteProduct>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `favorite_products`(`uid`,`content`,`position`) VALUES (?,?,?)";
      }

      // Parameter indexes follow the column list in createQuery: 1 uid, 2 content, 3 position;
      // null strings bind as SQL NULL, while the primitive position always binds a number.
      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteProduct value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.content);
        }
        stmt.bindLong(3, value.position);
      }
    };
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite_products WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE favorite_products SET position = position - ? WHERE position > ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveRange_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE favorite_products SET position = position - ? WHERE position > ? AND position < ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveUp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE favorite_products SET position = CASE WHEN position = ? THEN ? ELSE position + 1 END WHERE position >= ? AND position <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveDown = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE favorite_products SET position = CASE WHEN position = ? THEN ? ELSE position - 1 END WHERE position >= ? AND position <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE favorite_products SET content = ? WHERE uid = ?";
        return _query;
      }
    };
  }

  /**
   * The insert is undone if it throws, because endTransaction in finally commits only after
   * setTransactionSuccessful has run.
   */
  @Override
  void insertFavorite(FavoriteProduct favorite) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteProduct.insert(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * super.deleteFavorite calls getPosition, deleteByUid and moveRange of this class by dynamic
   * dispatch; each opens a nested transaction that commits only with this outer one, so an
   * exception in any step undoes the earlier ones.
   */
  @Override
  void deleteFavorite(String uid) {
    __db.beginTransaction();
    try {
      super.deleteFavorite(uid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * One outer transaction spans every lookup, delete and shift, so a failure after some deletes,
   * such as an unknown uid, rolls back the deletes already done.
   */
  @Override
  void deleteMultipleFavorites(List<String> uids) {
    __db.beginTransaction();
    try {
      super.deleteMultipleFavorites(uids);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * acquire hands back the single compiled statement if no other call holds it, else a new one;
   * release in finally frees it for reuse even when execution throws.
   */
  @Override
  void deleteByUid(String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    __db.beginTransaction();
    try {
      // A null uid binds SQL NULL, and uid = NULL matches no row, so nothing is deleted.
      if (uid == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  /**
   * Subtracts amount from every position strictly above position; e.g. amount 1, position 2 turns
   * 3 and 4 into 2 and 3 and leaves 0..2 alone.
   */
  @Override
  void moveRange(int amount, int position) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveRange.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, amount);
      _stmt.bindLong(2, position);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveRange.release(_stmt);
    }
  }

  /**
   * Same shift limited to the open interval between position and until; e.g. amount 1, position 1,
   * until 3 turns 2 into 1 and leaves 3 unchanged.
   */
  @Override
  void moveRange(int amount, int position, int until) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveRange_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, amount);
      _stmt.bindLong(2, position);
      _stmt.bindLong(3, until);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveRange_1.release(_stmt);
    }
  }

  /**
   * original and target are each bound twice, filling the CASE and then the range bounds in SQL
   * order; for target 1, original 3, rows 1 and 2 become 2 and 3 and row 3 becomes 1. With target
   * above original the range is empty and nothing changes.
   */
  @Override
  void moveUp(int original, int target) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveUp.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, original);
      _stmt.bindLong(2, target);
      _stmt.bindLong(3, target);
      _stmt.bindLong(4, original);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveUp.release(_stmt);
    }
  }

  /**
   * Mirror of moveUp with the bounds the other way round: for original 1, target 3, rows 2 and 3
   * become 1 and 2 and row 1 becomes 3; with target below original no row matches.
   */
  @Override
  void moveDown(int original, int target) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveDown.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, original);
      _stmt.bindLong(2, target);
      _stmt.bindLong(3, original);
      _stmt.bindLong(4, target);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveDown.release(_stmt);
    }
  }

  /**
   * content binds to index 1 and uid to index 2 to match their order in the SQL, the reverse of
   * the parameter order; an unknown uid updates no row and raises no error.
   */
  @Override
  void updateContent(String uid, String content) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContent.acquire();
    __db.beginTransaction();
    try {
      if (content == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, content);
      }
      if (uid == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateContent.release(_stmt);
    }
  }

  /**
   * Runs on the calling thread and returns a new list in position order, empty for an empty table;
   * column indexes are looked up once by name before the row loop.
   */
  @Override
  List<FavoriteProduct> getAll() {
    final String _sql = "SELECT * FROM favorite_products ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final List<FavoriteProduct> _result = new ArrayList<FavoriteProduct>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteProduct _item;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new FavoriteProduct(_tmpUid,_tmpContent,_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to its pool even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData whose list is recomputed on a background executor whenever favorite_products
   * changes; each list is built the same way as in getAll.
   */
  @Override
  LiveData<List<FavoriteProduct>> getAllSync() {
    final String _sql = "SELECT * FROM favorite_products ORDER BY position";
    // This query object is shared by every recompute, so it is released only from finalize, not
    // after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<FavoriteProduct>>() {
      // Registered on the first compute; the invalidation tracker holds it only weakly, so this
      // field keeps it alive while the LiveData is reachable.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FavoriteProduct> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("favorite_products") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final List<FavoriteProduct> _result = new ArrayList<FavoriteProduct>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoriteProduct _item;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new FavoriteProduct(_tmpUid,_tmpContent,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns the row for uid or null if none; uid is the primary key, so at most one row matches
   * and only the first is read.
   */
  @Override
  FavoriteProduct getFavorite(String uid) {
    final String _sql = "SELECT * FROM favorite_products WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final FavoriteProduct _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result = new FavoriteProduct(_tmpUid,_tmpContent,_tmpPosition);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null both when no row matches and when the stored position is NULL; column index 0 is
   * read because only one column is selected.
   */
  @Override
  Integer getPosition(String uid) {
    final String _sql = "SELECT position FROM favorite_products WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT always yields exactly one non-null row, so an empty table returns 0 and the null
   * branches are not taken for this query.
   */
  @Override
  Integer getRowCount() {
    final String _sql = "SELECT COUNT(uid) FROM favorite_products";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
