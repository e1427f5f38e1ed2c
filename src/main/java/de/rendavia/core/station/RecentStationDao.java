/*
 * Room data-access interface for the recent_station table: batch insert that replaces conflicting
 * rows, trimming to the most recently used rows, and loading every row newest first.
 */
package de.rendavia.core.station;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import de.rendavia.core.model.station.RecentStation;

import java.util.List;

@Dao
public interface RecentStationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(List<RecentStation> recentStations);

    /**
     * Keeps the num rows with the latest last_use and deletes the rest; with 8 rows and num 5,
     * three are deleted.
     */
    @Query("DELETE FROM recent_station WHERE id NOT IN(SELECT id FROM recent_station ORDER BY last_use DESC LIMIT :num)")
    int deleteOldest(int num);

    @Query("SELECT * FROM recent_station ORDER BY last_use DESC")
    List<RecentStation> loadAll();
}
