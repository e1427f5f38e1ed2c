/*
 * Maps MyPlaceEntity objects to and from rows of the my_places table for a RoomDatabase. Two
 * insertion adapters share one column list and one binding helper and differ only in conflict
 * handling: insert replaces a clashing row, while insertAndGetId aborts on a clash and returns the
 * new rowid. The deletion adapter binds only the id, and getAll reads every row in sort order.
 * Place and location types pass through one MyPlaceConverters instance in both directions. Each
 * write runs in its own transaction, which is committed only when it did not throw.
 */
package myplaces;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the my_places table, in the form Room's compiler writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyPlacesDaoImpl implements MyPlaceDao {
  // The order of this list fixes the parameter positions 1 to 12 that bindPlace fills. A new
  // column has to go in at the same position in both places, and both INSERT statements need one
  // more placeholder.
  private static final String COLUMNS = "`id`,`place_type`,`location_type`,`name`,`locationId`,`locationName`,`houseNumber`,`place`,`latitude`,`longitude`,`sortNumber`,`customIconBitmap`";

  private final RoomDatabase __db;
  // Created here with its no-argument constructor, so nothing has to provide it from outside.
  private final MyPlaceConverters __myPlaceConverters = new MyPlaceConverters();
  private final EntityInsertionAdapter<MyPlaceEntity> __insertionAdapterOfMyPlaceEntity;
  private final EntityInsertionAdapter<MyPlaceEntity> __insertionAdapterOfMyPlaceEntity_1;
  private final EntityDeletionOrUpdateAdapter<MyPlaceEntity> __deletionAdapterOfMyPlaceEntity;

  public MyPlacesDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyPlaceEntity = new EntityInsertionAdapter<MyPlaceEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row whose key or unique column clashes is deleted and this one is
        // written in its place.
        return "INSERT OR REPLACE INTO `my_places` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MyPlaceEntity entity) {
        bindPlace(statement, entity);
      }
    };
    this.__insertionAdapterOfMyPlaceEntity_1 = new EntityInsertionAdapter<MyPlaceEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a clash throws and the row is not written.
        return "INSERT OR ABORT INTO `my_places` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MyPlaceEntity entity) {
        bindPlace(statement, entity);
      }
    };
    this.__deletionAdapterOfMyPlaceEntity = new EntityDeletionOrUpdateAdapter<MyPlaceEntity>(__db) {
      @Override
      protected String createQuery() {
        // Deletes by id only. A null id is bound as NULL, and id = NULL is never true in SQL, so
        // such an entity deletes nothing.
        return "DELETE FROM `my_places` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MyPlaceEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
  }

  // Fills positions 1 to 12 in COLUMNS order for both insertion adapters. Example: an entity with
  // a null id, sortNumber 3 and no icon binds NULL at 1, 3 at 11 and NULL at 12.
  private void bindPlace(final SupportSQLiteStatement statement, final MyPlaceEntity entity) {
    if (entity.getId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, entity.getId());
    }
    // Both types are stored as the strings the converter returns, and getAll turns them back with
    // toPlaceType and toLocationType. The two directions must stay matched.
    statement.bindString(2, __myPlaceConverters.placeTypeToString(entity.getMyPlaceType()));
    statement.bindString(3, __myPlaceConverters.locationTypeToString(entity.getLocationType()));
    // Positions 4 to 8 have no NULL branch, and bindString does not accept null, so these getters
    // must return a value.
    statement.bindString(4, entity.getName());
    statement.bindString(5, entity.getLocationId());
    statement.bindString(6, entity.getLocationName());
    statement.bindString(7, entity.getHouseNumber());
    statement.bindString(8, entity.getPlace());
    statement.bindDouble(9, entity.getLatitude());
    statement.bindDouble(10, entity.getLongitude());
    statement.bindLong(11, entity.getSortNumber());
    if (entity.getCustomIconBitmap() == null) {
      statement.bindNull(12);
    } else {
      statement.bindBlob(12, entity.getCustomIconBitmap());
    }
  }

  @Override
  public void insert(final MyPlaceEntity place) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns nothing, so the caller does not learn the row id after a replace.
      __insertionAdapterOfMyPlaceEntity.insert(place);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertAndGetId(final MyPlaceEntity place) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the rowid that SQLite reports for the inserted row.
      final long _result = __insertionAdapterOfMyPlaceEntity_1.insertAndReturnId(place);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MyPlaceEntity place) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this entity. The affected-row count it returns is dropped,
      // so deleting a place that is not stored has no visible effect.
      __deletionAdapterOfMyPlaceEntity.handle(place);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MyPlaceEntity> getAll() {
    // Rows are ordered by sortNumber, with id breaking ties. Example: rows with sortNumber 1 and
    // id 9, sortNumber 0 and id 5, and sortNumber 1 and id 2 come back as ids 5, 2, 9.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from my_places order by sortNumber, id", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _placeType = CursorUtil.getColumnIndexOrThrow(_cursor, "place_type");
      final int _locationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _locationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _locationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
      final int _houseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "houseNumber");
      final int _place = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
      final int _latitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _longitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _sortNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sortNumber");
      final int _icon = CursorUtil.getColumnIndexOrThrow(_cursor, "customIconBitmap");
      final List<MyPlaceEntity> _result = new ArrayList<MyPlaceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _tmpId = _cursor.isNull(_id) ? null : _cursor.getLong(_id);
        // The type columns are read as strings and turned back into types by the same converter
        // instance that wrote them.
        final MyPlaceType _tmpPlaceType = __myPlaceConverters.toPlaceType(_cursor.getString(_placeType));
        final Location.LocationType _tmpLocationType = __myPlaceConverters.toLocationType(_cursor.getString(_locationType));
        // Apart from id, the icon blob is the only column read here with a NULL check.
        final byte[] _tmpIcon = _cursor.isNull(_icon) ? null : _cursor.getBlob(_icon);
        _result.add(new MyPlaceEntity(_tmpId, _tmpPlaceType, _tmpLocationType, _cursor.getString(_name),
            _cursor.getString(_locationId), _cursor.getString(_locationName), _cursor.getString(_houseNumber),
            _cursor.getString(_place), _cursor.getDouble(_latitude), _cursor.getDouble(_longitude),
            _cursor.getInt(_sortNumber), _tmpIcon));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because the converter this DAO uses is created in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
