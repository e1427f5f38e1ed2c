/*
 * Room data access for favorite_products that closes the gaps deletes leave in the position
 * column. Single annotated queries delete, shift, reorder and read rows; the two @Transaction
 * methods combine them by reading positions first, deleting, and then shifting the rows above each
 * removed position down. moveUp and moveDown relocate one row and shift the rows in between within
 * a single UPDATE.
 */
package de.rendavia.core.favorite;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.Arrays;
import java.util.List;

@Dao
public abstract class FavoriteProductDao {

    @Insert
    abstract void insertFavorite(FavoriteProduct favorite);

    /**
     * The position is read before the delete because the row is gone afterwards; e.g. with
     * positions 0..3, deleting 1 shifts 2 and 3 to 1 and 2. An unknown uid gives null, whose
     * unboxing throws before anything is deleted.
     */
    @Transaction
    void deleteFavorite(String uid) {
        int deletedModelIndex = getPosition(uid);
        deleteByUid(uid);
        moveRange(1, deletedModelIndex);
    }

    /**
     * All positions are read in the original numbering, because no shift runs until every row is
     * deleted; e.g. deleting 1 and 3 from 0..5 gives moveRange(1, 1, 3), turning 2 into 1, then
     * moveRange(2, 3), turning 4 and 5 into 2 and 3.
     */
    @Transaction
    void deleteMultipleFavorites(List<String> uids) {
        int[] deletedModelIndices = new int[uids.size()];
        for(int i = 0; i < uids.size(); i++) {
            deletedModelIndices[i] = getPosition(uids.get(i));
            deleteByUid(uids.get(i));
        }
        Arrays.sort(deletedModelIndices);
        // close the gaps between deleted positions; each gap shifts by the number of deletions before it
        for(int i = 0; i < deletedModelIndices.length - 1; i++) {
            int prev = deletedModelIndices[i];
            int current = deletedModelIndices[i + 1];
            if(prev < current - 1) {
                moveRange(i + 1, prev, current);
            }
        }
        // An empty list reaches index -1 here and throws ArrayIndexOutOfBoundsException.
        moveRange(
                deletedModelIndices.length,
                deletedModelIndices[deletedModelIndices.length - 1]);
    }

    @Query("DELETE FROM favorite_products WHERE uid = :uid")
    abstract void deleteByUid(String uid);

    @Query("UPDATE favorite_products SET position = position - :amount WHERE position > :position")
    abstract void moveRange(int amount, int position);

    @Query("UPDATE favorite_products SET position = position - :amount WHERE position > :position AND position < :until")
    abstract void moveRange(int amount, int position, int until);

    @Query("UPDATE favorite_products SET position = CASE WHEN position = :original THEN :target ELSE position + 1 END " +
            "WHERE position >= :target AND position <= :original")
    abstract void moveUp(int original, int target);

    @Query("UPDATE favorite_products SET position = CASE WHEN position = :original THEN :target ELSE position - 1 END " +
            "WHERE position >= :original AND position <= :target")
    abstract void moveDown(int original, int target);

    @Query("UPDATE favorite_products SET content = :content WHERE uid = :uid")
    abstract void updateContent(String uid, String content);

    @Query("SELECT * FROM favorite_products ORDER BY position")
    abstract List<FavoriteProduct> getAll();

    @Query("SELECT * FROM favorite_products ORDER BY position")
    abstract LiveData<List<FavoriteProduct>> getAllSync();

    @Query("SELECT * FROM favorite_products WHERE uid = :uid")
    abstract FavoriteProduct getFavorite(String uid);

    @Query("SELECT position FROM favorite_products WHERE uid = :uid")
    abstract Integer getPosition(String uid);

    @Query("SELECT COUNT(uid) FROM favorite_products")
    abstract Integer getRowCount();

}
