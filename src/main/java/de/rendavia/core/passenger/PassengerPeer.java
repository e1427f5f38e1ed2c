/*
 * Stores passenger profiles as Gson JSON in the passenger table. setPassengers replaces the whole
 * table with a given list, and getAllPassengers reads every row back into Passenger objects.
 */
package de.rendavia.core.passenger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import dagger.Reusable;

import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.base.BaseSQLitePeer;
import de.rendavia.core.model.passenger.Passenger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@Reusable
class PassengerPeer extends BaseSQLitePeer {

	private final Gson mGson;

	@Inject
	PassengerPeer(SqliteDatabaseManager databaseManager, Gson gson) {
		super(databaseManager);
		mGson = gson;
	}

	void setPassengers(List<Passenger> passengers) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			// Delete and inserts share one transaction. If any step throws,
			// setTransactionSuccessful is skipped, endTransaction rolls back, and the old rows
			// stay.
			db.delete(PassengerSchema.TABLE_PASSENGER, null, null);

			// One ContentValues is reused, and each pass overwrites all three keys. A duplicate
			// uid breaks the primary key, so insert returns -1 and that passenger is not stored.
			ContentValues values = new ContentValues();
			for (Passenger passenger : passengers) {
				values.put(PassengerSchema.COL_ID, passenger.getUid());
				values.put(PassengerSchema.COL_CONTENT, mGson.toJson(passenger));
				values.put(PassengerSchema.COL_POSITION, 0);

				db.insert(PassengerSchema.TABLE_PASSENGER, null, values);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	List<Passenger> getAllPassengers() {
		final SQLiteDatabase db = getDatabase();
		final Cursor cursor = db.query(PassengerSchema.TABLE_PASSENGER, new String[]{PassengerSchema.COL_CONTENT},
				null, null, null, null, null);

		List<Passenger> passengers;
		try {
			passengers = new ArrayList<>();
			// An empty table gives an empty list; with no ORDER BY, rows come back in whatever
			// order SQLite returns them.
			while (cursor.moveToNext()) {
				final String json = cursor.getString(0);
				final Passenger passenger = mGson.fromJson(json, Passenger.class);
				passengers.add(passenger);
			}
		} finally {
			cursor.close();
		}

		return passengers;
	}
}
