/*
 * Room queries on the my_places table.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MyPlacesDao {
    @Query("SELECT * FROM my_places")
    fun getAll(): List<MyPlaceEntity>

    /**
     * On a clashing primary key the old row is replaced; returns the row id, which the repository
     * sets as the entity's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(myPlaceEntity: MyPlaceEntity): Long

    @Query("DELETE FROM my_places")
    fun deleteAll()

    @Delete
    fun delete(myPlaceEntity: MyPlaceEntity)

}
