/*
 * Room entity for one row of favorite_products: uid is the primary key, content holds the JSON
 * that FavoriteProductRepository serializes, and position sets the order that getAll and
 * getAllSync sort by. The DAO implementation builds rows through the three-argument constructor.
 */
package de.rendavia.core.favorite;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "favorite_products")
public class FavoriteProduct {

    @PrimaryKey
    @NonNull
    public String uid;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "position")
    public int position;

    public FavoriteProduct(@NonNull String uid, String content, int position) {
        this.uid = uid;
        this.content = content;
        this.position = position;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

}
