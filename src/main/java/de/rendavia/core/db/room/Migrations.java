package de.rendavia.core.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Steps of {@link AppDatabase} up to schema version 3. Version 1 holds recent_station, version 2
 * adds favorite_products, and version 3 gives favorites a display position.
 */
public final class Migrations {

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_products` (`uid` TEXT NOT NULL, `content` TEXT, PRIMARY KEY(`uid`))");
        }
    };

    /**
     * Existing favorites keep their insertion order as positions 0, 1, 2, ...
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE `favorite_products` ADD COLUMN `position` INTEGER NOT NULL DEFAULT 0");
            db.execSQL("UPDATE `favorite_products` SET `position` = "
                    + "(SELECT COUNT(*) FROM `favorite_products` AS `earlier` WHERE `earlier`.rowid < `favorite_products`.rowid)");
        }
    };

    public static final Migration[] MIGRATIONS = {MIGRATION_1_2, MIGRATION_2_3};

    private Migrations() {
    }
}
