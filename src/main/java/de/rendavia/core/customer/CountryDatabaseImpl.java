/*
 * Opens a read-only SQLite file, located through the FileAccessor, on first use and reads every
 * row of its country table into Country objects. The handle is kept between calls, and close drops
 * it so that the next getCountries reopens the file.
 */
package de.rendavia.core.customer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.core.client.file.FileAccessor;
import de.rendavia.core.model.customer.Country;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CountryDatabaseImpl implements CountryDatabase {

    private final FileAccessor mFileAccessor;
    private SQLiteDatabase mDatabase;

    @Inject
    public CountryDatabaseImpl(FileAccessor fileAccessor) {
        mFileAccessor = fileAccessor;
    }

    @Override
    public List<Country> getCountries() throws IOException {
        // After close the field is null again, so this reopens the database.
        ensureOpen();
        Cursor cursor = null;
        try {
            // Ordering by rowid returns rows in their stored order; column 0 is read as the code
            // and column 1 as the name.
            cursor = mDatabase.rawQuery("SELECT code, name FROM country ORDER BY rowid", null);
            List<Country> countries = new ArrayList<>();
            while (cursor.moveToNext()) {
                String code = cursor.getString(0);
                String name = cursor.getString(1);
                countries.add(new Country(code, name));
            }
            return countries;
        } finally {
            // The cursor is closed even when reading throws; it stays null if rawQuery itself
            // failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void ensureOpen() throws IOException {
        if (mDatabase == null) {
            File dbFile = mFileAccessor.getAsFile();
            mDatabase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    @Override
    public void close() {
        if (mDatabase != null) {
            mDatabase.close();
            // Clearing the field makes a second close a no-op and lets ensureOpen reopen later.
            mDatabase = null;
        }
    }

}
