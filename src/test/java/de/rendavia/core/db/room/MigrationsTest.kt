/*
 * Writes a raw SQLite file shaped like an older schema version, opens it through Room with every
 * migration so Room upgrades it, and checks that old rows survive and that the favorites table
 * works afterwards. oldDatabase always creates the recent station table with one row, runs any
 * extra statements and stamps the given version. open must come after it, since both use the same
 * file name.
 */
package de.rendavia.core.db.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.rendavia.core.favorite.FavoriteProductRepository_Factory
import de.rendavia.shopGson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A database file as an older app version left it. */
    private fun oldDatabase(version: Int, vararg statements: String) {
        // The parent directory may not exist yet on a fresh test device. The file name matches the
        // one open uses, so Room finds this file.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("shop-room.db").apply { parentFile!!.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE `recent_station` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `last_use` INTEGER NOT NULL, `station_station_id` TEXT, `station_name` TEXT, `station_region` TEXT, `station_longitude` REAL, `station_latitude` REAL)")
            db.execSQL("CREATE UNIQUE INDEX `index_recent_station_station_station_id` ON `recent_station` (`station_station_id`)")
            db.execSQL("INSERT INTO recent_station (last_use, station_station_id, station_name) VALUES (1000, 'de:09162:6', 'Hauptbahnhof')")
            statements.forEach(db::execSQL)
            // Room compares this stamped user version with its own to pick the migrations to run.
            db.version = version
        }
    }

    /**
     * Main thread queries are allowed because the test calls the DAOs directly on its own thread.
     */
    private fun open(): AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "shop-room.db")
        .addMigrations(*Migrations.MIGRATIONS).allowMainThreadQueries().build()

    @Test
    fun version1KeepsRecentStationsAndGainsFavorites() {
        oldDatabase(1)
        val db = open()

        assertEquals(listOf("Hauptbahnhof"), db.recentStationDao().loadAll().map { it.station.name })
        val favorites = FavoriteProductRepository_Factory.newFavoriteProductRepository(db.favoriteProductDao(), shopGson())
        // A null for an unknown uid shows that the migrated favorites table exists and answers
        // queries.
        assertEquals(null, favorites.getFavorite("none"))
        db.close()
    }

    @Test
    fun version2FavoritesKeepTheirOrderAsPositions() {
        oldDatabase(2,
            "CREATE TABLE `favorite_products` (`uid` TEXT NOT NULL, `content` TEXT, PRIMARY KEY(`uid`))",
            "INSERT INTO favorite_products (uid, content) VALUES ('b', '{\"uuid\":\"b\",\"articleNumber\":\"A-2\"}')",
            "INSERT INTO favorite_products (uid, content) VALUES ('a', '{\"uuid\":\"a\",\"articleNumber\":\"A-1\"}')",
        )
        val db = open()

        db.openHelper.readableDatabase.query("SELECT uid, position FROM favorite_products ORDER BY position").use { c ->
            val rows = generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toList()
            // Row b was inserted before row a, so positions 0 and 1 follow insertion order rather
            // than uid order.
            assertEquals(listOf("b" to 0, "a" to 1), rows)
        }
        val favorites = FavoriteProductRepository_Factory.newFavoriteProductRepository(db.favoriteProductDao(), shopGson())
        assertEquals("A-1", favorites.getFavorite("a").articleNumber)
        db.close()
    }
}
