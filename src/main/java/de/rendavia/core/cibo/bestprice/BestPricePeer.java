/*
 * Stores best-price data in SQLite as JSON text: a list of per-interval calculation results, one
 * journeys result, and two last-update timestamps in a key/value meta table. Each getter opens a
 * cursor on the database from BaseSQLitePeer and closes it in finally. Each setter wraps its
 * writes in a transaction, so a failed write rolls back and leaves the previous rows. Results are
 * serialized and parsed with the injected Gson, and UpdateTimes carries the two timestamps, with
 * -1 meaning none stored.
 */
package de.rendavia.core.cibo.bestprice;

import static de.rendavia.core.cibo.bestprice.BestPriceSchema.COL_CONTENT;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.COL_DAY;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.COL_KEY;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.COL_VALUE;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.META_UPDATE_BESTPRICE;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.META_UPDATE_JOURNEYS;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.TABLE_BEST_PRICE;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.TABLE_JOURNEYS;
import static de.rendavia.core.cibo.bestprice.BestPriceSchema.TABLE_META;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import de.rendavia.common.Iso8601;
import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.base.BaseSQLitePeer;
import de.rendavia.core.model.cibo.bestprice.BestPriceCalculationResult;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BestPricePeer extends BaseSQLitePeer {

  private final Gson mGson;

  @Inject
  /*package*/ BestPricePeer(SqliteDatabaseManager dbm, Gson gson) {
    super(dbm);
    mGson = gson;
  }

  /*package*/ List<BestPriceCalculationResult> getBestPriceResults() {
    SQLiteDatabase db = getDatabase();
    @SuppressWarnings("UnnecessaryLocalVariable")
    Cursor c = db.query(TABLE_BEST_PRICE, new String[]{COL_CONTENT},
      null, null,
      null, null,
      COL_DAY);
    try {
      List<BestPriceCalculationResult> calcResults = new ArrayList<>();
      while (c.moveToNext()) {
        String content = c.getString(0);
        BestPriceCalculationResult calcResult = mGson.fromJson(content, BestPriceCalculationResult.class);
        calcResults.add(calcResult);
      }
      return calcResults;
    } finally {
      c.close();
    }
  }

  /*package*/ void setBestPriceResults(List<BestPriceCalculationResult> calcResults) {
    SQLiteDatabase db = getDatabase();
    db.beginTransaction();
    try {
      ContentValues values = new ContentValues();
      // Replaces the whole table: every old row is deleted before inserting, so an empty list
      // clears it. A null list throws inside the transaction and the old rows survive.
      db.delete(TABLE_BEST_PRICE, null, null);
      for (BestPriceCalculationResult calcResult : calcResults) {
        // The same ContentValues is reused for every row; both columns are overwritten on each
        // pass, so no value carries over between rows.
        values.put(COL_DAY, Iso8601.formatDateTime(calcResult.getIntervalStart()));
        values.put(COL_CONTENT, mGson.toJson(calcResult));
        db.insertWithOnConflict(TABLE_BEST_PRICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /*package*/ BestPriceCalculationResult getJourneys() {
    SQLiteDatabase db = getDatabase();
    @SuppressWarnings("UnnecessaryLocalVariable")
    Cursor c = db.query(TABLE_JOURNEYS, new String[]{COL_CONTENT},
      null, null,
      null, null,
      null);
    try {
      // Only the first row is read; an empty table gives null.
      if (!c.moveToFirst()) {
        return null;
      }
      String content = c.getString(0);
      return mGson.fromJson(content, BestPriceCalculationResult.class);
    } finally {
      c.close();
    }
  }

  /*package*/ void setJourneys(BestPriceCalculationResult calcResult) {
    SQLiteDatabase db = getDatabase();
    db.beginTransaction();
    try {
      // Passing null just clears the stored journeys.
      db.delete(TABLE_JOURNEYS, null, null);
      if (calcResult != null) {
        ContentValues values = new ContentValues();
        values.put(COL_CONTENT, mGson.toJson(calcResult));
        db.insert(TABLE_JOURNEYS, null, values);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /*package*/ UpdateTimes getLastUpdateTimes() {
    SQLiteDatabase db = getDatabase();
    @SuppressWarnings("UnnecessaryLocalVariable")
    Cursor c = db.query(TABLE_META, new String[]{COL_KEY, COL_VALUE},
      COL_KEY + " in (?, ?)", new String[]{META_UPDATE_BESTPRICE, META_UPDATE_JOURNEYS},
      null, null,
      null);
    try {
      UpdateTimes.UpdateTimesBuilder updateTimes = UpdateTimes.builder();
      // A key with no row leaves its builder field at -1, so a missing timestamp reads back as -1.
      while (c.moveToNext()) {
        String key = c.getString(0);
        switch (key) {
          case META_UPDATE_BESTPRICE:
            // The value column is declared TEXT; getLong relies on SQLite converting the stored
            // number back.
            updateTimes.bestPrices(c.getLong(1));
            break;
          case META_UPDATE_JOURNEYS:
            updateTimes.journeys(c.getLong(1));
            break;
        }
      }
      return updateTimes.build();
    } finally {
      c.close();
    }
  }

  /*package*/ void setLastUpdateTimes(UpdateTimes updateTimes) {
    SQLiteDatabase db = getDatabase();
    db.beginTransaction();
    try {
      ContentValues values = new ContentValues();
      // Negative times are skipped, so -1 leaves the stored value untouched instead of overwriting
      // it.
      if (updateTimes.getBestPrices() >= 0) {
        values.put(COL_KEY, META_UPDATE_BESTPRICE);
        values.put(COL_VALUE, updateTimes.getBestPrices());
        // The key column is the primary key, so CONFLICT_REPLACE turns this insert into an upsert
        // of that one meta row.
        db.insertWithOnConflict(TABLE_META, null, values, SQLiteDatabase.CONFLICT_REPLACE);
      }
      if (updateTimes.getJourneys() >= 0) {
        values.put(COL_KEY, META_UPDATE_JOURNEYS);
        values.put(COL_VALUE, updateTimes.getJourneys());
        db.insertWithOnConflict(TABLE_META, null, values, SQLiteDatabase.CONFLICT_REPLACE);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Value holder for the two last-update times, with -1 meaning not known; equality and hashing
   * compare both longs.
   */
  static class UpdateTimes {
    private long mBestPrices = -1;
    private long mJourneys = -1;

    public UpdateTimes(long bestPrices, long journeys) {
      mBestPrices = bestPrices;
      mJourneys = journeys;
    }

    public static UpdateTimesBuilder builder() {
      return new UpdateTimesBuilder();
    }

    public long getBestPrices() {
      return mBestPrices;
    }

    public long getJourneys() {
      return mJourneys;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof UpdateTimes)) {
        return false;
      }
      UpdateTimes other = (UpdateTimes) o;
      // canEqual lets a subclass refuse equality with a plain UpdateTimes, which keeps equals
      // symmetric.
      if (!other.canEqual(this)) {
        return false;
      }
      if (getBestPrices() != other.getBestPrices()) {
        return false;
      }
      return getJourneys() == other.getJourneys();
    }

    protected boolean canEqual(Object other) {
      return other instanceof UpdateTimes;
    }

    @Override
    public int hashCode() {
      long bestPrices = getBestPrices();
      long journeys = getJourneys();
      int result = 1;
      // Each long is folded to an int by XORing its high and low halves. For UpdateTimes(-1, -1)
      // both folds are 0, so the hash is 59 * 59 = 3481.
      result = result * 59 + (int) (bestPrices ^ (bestPrices >>> 32));
      result = result * 59 + (int) (journeys ^ (journeys >>> 32));
      return result;
    }

    @Override
    public String toString() {
      return "BestPricePeer.UpdateTimes(mBestPrices=" + getBestPrices() + ", mJourneys=" + getJourneys() + ")";
    }

    /**
     * Both fields start at -1, so a value the cursor loop never sets stays unknown in the built
     * UpdateTimes.
     */
    public static class UpdateTimesBuilder {
      private long bestPrices = -1;
      private long journeys = -1;

      UpdateTimesBuilder() {
      }

      public UpdateTimesBuilder bestPrices(long bestPrices) {
        this.bestPrices = bestPrices;
        return this;
      }

      public UpdateTimesBuilder journeys(long journeys) {
        this.journeys = journeys;
        return this;
      }

      public UpdateTimes build() {
        return new UpdateTimes(bestPrices, journeys);
      }

      @Override
      public String toString() {
        return "BestPricePeer.UpdateTimes.UpdateTimesBuilder(bestPrices=" + bestPrices + ", journeys="
          + journeys + ")";
      }
    }
  }
}
