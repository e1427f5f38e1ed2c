/*
 * Keeps one SQLite file whose helper version stays fixed, while each injected schema gets its own
 * version row in a bookkeeping table. After init supplies the schemas, every writable open reads
 * the stored versions and compares them with each schema's current version. It then runs the
 * needed create, upgrade or downgrade steps in one transaction, recording each new version. init
 * must run before the first open, since that comparison reads the schema map.
 */
package de.rendavia.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class SqliteDatabaseManagerImpl extends SQLiteOpenHelper implements SqliteDatabaseManager {

    /**
     * Because onUpgrade and onDowngrade always throw, changing this value makes existing files
     * fail to open.
     */
    private static final int MASTER_SCHEMA_VERSION = 1;

    static final String TABLE_SCHEMA_MASTER = "schema_master";
    static final String COL_SCHEMA_IDENT = "schema";
    static final String COL_VERSION = "version";

    private Map<String, SqliteSchema> mSchemas;

    @Inject
    SqliteDatabaseManagerImpl(Context context,
                              @Named("db_name") String dbName) {
        super(context, dbName, null, MASTER_SCHEMA_VERSION);
    }

    /**
     * Builds a fresh map; a repeated identifier keeps whichever schema the set yields last.
     */
    @Inject
    void init(Set<SqliteSchema> schemas) {
        HashMap<String, SqliteSchema> schemaMap = new HashMap<>();
        for (SqliteSchema s : schemas) {
            schemaMap.put(s.getIdentifier(), s);
        }
        mSchemas = schemaMap;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Schema checks need writes, so read-only opens skip them; onOpen follows onCreate, so a
        // brand-new file is handled here too.
        if (!db.isReadOnly()) {
            checkUpgrades(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the bookkeeping table is made here; each schema then finds no stored row in onOpen
        // and gets its own onCreate.
        db.execSQL("CREATE TABLE " + TABLE_SCHEMA_MASTER + "(" +
                COL_SCHEMA_IDENT + " TEXT PRIMARY KEY," +
                COL_VERSION + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("cannot upgrade " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("cannot downgrade " + newVersion + " to " + oldVersion);
    }

    void checkUpgrades(SQLiteDatabase db) {
        final Map<String, Integer> oldSchemaVersions = getSchemaVersions(db);
        List<SchemaUpgrade> ups = getSchemaUpgrades(oldSchemaVersions, mSchemas.values());
        if (ups != null) {
            upgradeSchemas(db, ups);
        }
    }

    Map<String, Integer> getSchemaVersions(SQLiteDatabase db) {
        Map<String, Integer> map = new HashMap<>();
        Cursor c = null;
        try {
            c = db.query(TABLE_SCHEMA_MASTER,
                    new String[]{COL_SCHEMA_IDENT, COL_VERSION},
                    null, null, null, null, null);
            while (c.moveToNext()) {
                map.put(c.getString(0), c.getInt(1));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    /**
     * Returns null, not an empty list, when nothing differs. Example: stored {a=2} with schemas a
     * at 3 and b at 1 gives a 2->3 and b null->1; stored rows without a registered schema are
     * ignored and stay in the table.
     */
    List<SchemaUpgrade> getSchemaUpgrades(Map<String, Integer> oldSchemaVersions, Collection<SqliteSchema> currentSchemas) {
        List<SchemaUpgrade> upgrades = null;
        for (SqliteSchema s : currentSchemas) {
            String schemaIdent = s.getIdentifier();
            Integer oldVersion = oldSchemaVersions.get(schemaIdent);
            int newVersion = s.getSchemaVersion();
            if (oldVersion == null || oldVersion != newVersion) {
                if (upgrades == null) {
                    upgrades = new ArrayList<>();
                }
                upgrades.add(new SchemaUpgrade(schemaIdent, s, oldVersion, newVersion));
            }
        }
        return upgrades;
    }

    void upgradeSchemas(SQLiteDatabase db, List<SchemaUpgrade> ups) {
        try {
            // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every schema change and version row together.
            db.beginTransaction();
            for (SchemaUpgrade su : ups) {
                Integer oldVersion = su.mOldVersion;
                int newVersion = su.mNewVersion;

                if (oldVersion == null) {
                    su.mSchema.onCreate(db);
                } else if (oldVersion < newVersion) {
                    // The whole gap arrives in one call, such as 2 to 5, so the schema must walk
                    // the intermediate steps itself.
                    su.mSchema.onUpgrade(db, oldVersion, newVersion);
                } else if (oldVersion > newVersion) {
                    su.mSchema.onDowngrade(db, oldVersion, newVersion);
                } else {
                    // getSchemaUpgrades filters out equal versions, so only a hand-built entry
                    // reaches this.
                    throw new IllegalArgumentException("empty upgrade");
                }

                // The identifier is bound as a parameter and the int version is concatenated; the
                // primary key on the identifier column makes this replace an earlier row.
                db.execSQL("INSERT OR REPLACE INTO " + TABLE_SCHEMA_MASTER + " VALUES (?, " + newVersion + ")", new String[]{su.mIdentifier});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static class SchemaUpgrade {
        final String mIdentifier;
        final SqliteSchema mSchema;
        /**
         * Null means the schema has no stored row yet and must be created.
         */
        final Integer mOldVersion;
        final int mNewVersion;

        SchemaUpgrade(String identifier, SqliteSchema s, Integer oldVersion, int newVersion) {
            mIdentifier = identifier;
            mSchema = s;
            mOldVersion = oldVersion;
            mNewVersion = newVersion;
        }
    }
}
