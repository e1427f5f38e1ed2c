/*
 * Room data access for the my_places table, used to insert, list and delete saved places.
 */
package myplaces

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MyPlaceDao {
    /**
     * REPLACE overwrites any row that already has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(place: MyPlaceEntity)

    /**
     * Uses the default abort strategy, so an id already present fails; the Long returned is the
     * new row id.
     */
    @Insert
    fun insertAndGetId(place: MyPlaceEntity?): Long

    /**
     * Rows with equal sortNumber fall back to id order, so the list order is stable.
     */
    @Query("select * from my_places order by sortNumber, id")
    fun getAll(): List<MyPlaceEntity?>

    @Delete
    fun delete(place: MyPlaceEntity)
}
