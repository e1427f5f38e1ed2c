/*
 * Implements RecentStationDao on a Room database. The constructor prepares a reusable insert
 * adapter and a shared delete statement. insert and deleteOldest run these inside a transaction,
 * and loadAll reads a cursor back into RecentStation objects. The nested Station and its
 * GeoPosition are flattened into station_* columns on write and rebuilt from them on read.
 * last_use is stored as a Long through the DateConverter.
 */
package de.rendavia.core.station;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rendavia.core.db.room.converter.DateConverter;
import de.rendavia.core.model.station.GeoPosition;
import de.rendavia.core.model.station.RecentStation;
import de.rendavia.core.model.station.Station;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentStationDao_Impl implements RecentStationDao {
  private final RoomDatabase __db;

  /**
   * One converter is shared by bind and loadAll: Date to Long when writing last_use, Long back to
   * Date when reading.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Built once in the constructor and reused by every insert call to bind each RecentStation into
   * the INSERT OR REPLACE statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecentStation;

  /**
   * acquire hands out the compiled DELETE, and release must follow it so the statement can be
   * handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

  public RecentStationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentStation = new EntityInsertionAdapter<RecentStation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL instead of 0, so an unset id never collides with
        // a stored 0; a nonzero id such as 3 replaces any row it conflicts with.
        return "INSERT OR REPLACE INTO `recent_station`(`id`,`last_use`,`station_station_id`,`station_name`,`station_region`,`station_longitude`,`station_latitude`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentStation value) {
        // Bind indexes are 1-based and follow the column order in createQuery: id, last_use, then
        // the five station columns.
        stmt.bindLong(1, value.getId());
        // The converter turns the Date into a Long; a null result is bound as SQL NULL instead of
        // calling bindLong.
        final Long _tmp = RecentStationDao_Impl.this.__dateConverter.toString(value.getLastUse());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Station _tmpStation = value.getStation();
        // When the station is null, the else branch writes NULL into all five station columns.
        if (_tmpStation != null) {
          if (_tmpStation.getStationId() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpStation.getStationId());
          }
          if (_tmpStation.getName() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpStation.getName());
          }
          if (_tmpStation.getRegion() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpStation.getRegion());
          }
          final GeoPosition _tmpGeoPosition = _tmpStation.getGeoPosition();
          // Longitude and latitude are written as a pair; without a GeoPosition both are NULL,
          // which loadAll reads back as no position.
          if (_tmpGeoPosition != null) {
            stmt.bindDouble(6, _tmpGeoPosition.getLongitude());
            stmt.bindDouble(7, _tmpGeoPosition.getLatitude());
          } else {
            stmt.bindNull(6);
            stmt.bindNull(7);
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_station WHERE id NOT IN(SELECT id FROM recent_station ORDER BY last_use DESC LIMIT ?)";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(List<RecentStation> recentStations) {
    // The transaction makes the batch atomic: if binding or inserting throws before
    // setTransactionSuccessful, endTransaction rolls back every row of the list.
    __db.beginTransaction();
    try {
      // The returned row ids are in the same order as the input list.
      long[] _result = __insertionAdapterOfRecentStation.insertAndReturnIdsArray(recentStations);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteOldest(int num) {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, num);
      // Returns how many rows were deleted, 0 when the table already holds num rows or fewer.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldest.release(_stmt);
    }
  }

  @Override
  public List<RecentStation> loadAll() {
    final String _sql = "SELECT * FROM recent_station ORDER BY last_use DESC";
    // The query has no placeholders, so zero bind arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLastUse = _cursor.getColumnIndexOrThrow("last_use");
      final int _cursorIndexOfStationStationId = _cursor.getColumnIndexOrThrow("station_station_id");
      final int _cursorIndexOfStationName = _cursor.getColumnIndexOrThrow("station_name");
      final int _cursorIndexOfStationRegion = _cursor.getColumnIndexOrThrow("station_region");
      final int _cursorIndexOfStationLongitude = _cursor.getColumnIndexOrThrow("station_longitude");
      final int _cursorIndexOfStationLatitude = _cursor.getColumnIndexOrThrow("station_latitude");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<RecentStation> _result = new ArrayList<RecentStation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentStation _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUse)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastUse);
        }
        final Date _tmpLastUse;
        _tmpLastUse = __dateConverter.fromString(_tmp);
        final Station _tmpStation;
        final String _tmpStationId;
        // Each station string is null when its column is NULL.
        _tmpStationId = _cursor.getString(_cursorIndexOfStationStationId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfStationName);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfStationRegion);
        final GeoPosition _tmpGeoPosition;
        // The position is dropped only when both columns are NULL; one non-NULL column is enough
        // to build a GeoPosition.
        if (_cursor.isNull(_cursorIndexOfStationLongitude) && _cursor.isNull(_cursorIndexOfStationLatitude)) {
          _tmpGeoPosition = null;
        } else {
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfStationLongitude);
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfStationLatitude);
          _tmpGeoPosition = new GeoPosition(_tmpLongitude,_tmpLatitude);
        }
        // A Station is always created, so a row written with a null station reads back as a
        // Station whose fields are all null.
        _tmpStation = new Station(_tmpStationId,_tmpName,_tmpRegion,_tmpGeoPosition);
        _item = new RecentStation(_tmpId,_tmpLastUse,_tmpStation);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
