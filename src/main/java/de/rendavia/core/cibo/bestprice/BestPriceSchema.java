/*
 * Defines the three best-price tables and their names for BestPricePeer: results keyed by an
 * ISO-8601 day string, a single journeys row, and a key/value meta table for update times. The
 * schema is named bestprice at version 2. onCreate builds the current layout, and onUpgrade only
 * handles the step from version 1.
 */
package de.rendavia.core.cibo.bestprice;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import de.rendavia.core.db.base.BaseSqliteSchema;

import javax.inject.Inject;

public class BestPriceSchema extends BaseSqliteSchema {

  static final String TABLE_BEST_PRICE = "bestprice_result";
  static final String TABLE_JOURNEYS = "bestprice_journeys";
  static final String TABLE_META = "bestprice_meta";

  static final String COL_DAY = "day";
  static final String COL_VALUE = "value";
  static final String COL_CONTENT = "content";
  /**
   * Quoted so the SQL keyword key can serve as a column name; the quotes become part of every
   * query built from this constant.
   */
  static final String COL_KEY = '"' + "key" + '"';

  static final String META_UPDATE_BESTPRICE = "last_update_bestprice";
  static final String META_UPDATE_JOURNEYS = "last_update_journeys";

  private static final int SCHEMA_VERSION = 2;
  private static final String[] ALL_TABLES = {TABLE_BEST_PRICE, TABLE_JOURNEYS, TABLE_META};

  @Inject
  BestPriceSchema() {
    super("bestprice", SCHEMA_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + TABLE_BEST_PRICE + " (" +
      COL_DAY + " TEXT," +
      COL_CONTENT + " TEXT)");
    db.execSQL("CREATE TABLE " + TABLE_JOURNEYS + " (" +
      COL_CONTENT + " TEXT)");
    db.execSQL("CREATE TABLE " + TABLE_META + " (" +
      COL_KEY + " TEXT PRIMARY KEY," +
      COL_VALUE + " TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Version 1 recreates the result table empty and deletes the two stored update times, so both
    // read back as -1 afterwards. Any other old version throws.
    switch (oldVersion) {
      case 1:
        // recreate the result table
        db.execSQL("DROP TABLE " + TABLE_BEST_PRICE);
        db.execSQL("CREATE TABLE " + TABLE_BEST_PRICE + " (" +
          COL_DAY + " TEXT," +
          COL_CONTENT + " TEXT)");
        // remove last update times
        db.delete(TABLE_META, COL_KEY + " IN (?, ?)", new String[]{META_UPDATE_BESTPRICE, META_UPDATE_JOURNEYS});
        break;
      default:
        throw new SQLiteException("cannot upgrade " + oldVersion + " to " + newVersion);
    }
  }

  @Override
  public String[] getTableNames() {
    return ALL_TABLES;
  }
}
