/*
 * Looks up a phonebook contact by email address in the background and returns the given-name and
 * family-name values it finds, keyed by field identifier. A first query maps the email to a
 * contact lookup key, and a second query reads that contact's structured-name rows. Each requested
 * field is handled only once and is then dropped from the pending set, which onPostExecute checks
 * afterwards.
 */
package de.rendavia.core.register;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PersonIdent;
import de.rendavia.core.model.form.value.FieldValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper for query contacts from phonebook.
 *
 */
public class ContactsRetrievalTask extends AsyncTask<Void, Void, Map<FieldIdent, FieldValue>> {

    private static final String[] PROJECTION_EMAIL = new String[] { CommonDataKinds.Email.LOOKUP_KEY };

    private static final String SELECTION_BY_EMAIL = CommonDataKinds.Email.DATA + " = ? COLLATE NOCASE";

    private static final String[] PROJECTION_DETAILS = new String[] { CommonDataKinds.StructuredName.MIMETYPE, CommonDataKinds.StructuredName.GIVEN_NAME, CommonDataKinds.StructuredName.FAMILY_NAME };

    private static final String SELECTION_BY_LOOKUPKEY = CommonDataKinds.StructuredName.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " IN ('" + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "')";

    private final Context mContext;

    private final String mEmail;

    private final Set<FieldIdent> mFields;

    public ContactsRetrievalTask(Context context, String email, Set<FieldIdent> fields) {
        mContext = context;
        mEmail = email;
        // The set is copied because retrieveString removes entries from it, which leaves the
        // caller's set unchanged.
        mFields = new HashSet<>(fields);
    }

    @Override
    protected Map<FieldIdent, FieldValue> doInBackground(Void... unused) {
        // search contact data by email
        String lookupkey;
        // Null is returned when the resolver gives no cursor or when no row matches the email.
        Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                PROJECTION_EMAIL,
                SELECTION_BY_EMAIL,
                new String[] { mEmail }, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst() == false) {
                return null;
            }
            // Only the first matching row is used if several contacts share the email.
            lookupkey = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email.LOOKUP_KEY));
        } finally {
            cursor.close();
        }

        // get details
        cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION_DETAILS, SELECTION_BY_LOOKUPKEY, new String[] { lookupkey }, null);
        if (cursor == null) {
            return null;
        }
        try {
            Map<FieldIdent, FieldValue> result = new HashMap<>();
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(cursor.getColumnIndex(CommonDataKinds.StructuredName.MIMETYPE));
                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    retrieveString(cursor, result, CommonDataKinds.StructuredName.GIVEN_NAME, PersonIdent.FIRST_NAME);
                    retrieveString(cursor, result, CommonDataKinds.StructuredName.FAMILY_NAME, PersonIdent.LAST_NAME);
                }
            }
            // An empty map becomes null, which also skips the check in onPostExecute.
            return (result.size() > 0) ? result : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills result only while fieldIdent is still pending, and removes it even when the value is
     * null or empty, so a later row never fills it. For example, rows ("Anna", null) then ("Ann",
     * "Berg") give only FIRST_NAME=Anna.
     */
    private void retrieveString(Cursor cursor, Map<FieldIdent, FieldValue> result, String column, FieldIdent fieldIdent) {
        if (mFields.contains(fieldIdent)) {
            String val = cursor.getString(cursor.getColumnIndex(column));
            if (val != null && val.length() > 0) {
                result.put(fieldIdent, FieldValue.of(val));
            }
            mFields.remove(fieldIdent);
        }
    }

    @Override
    protected void onPostExecute(Map<FieldIdent, FieldValue> values) {
        // After a non-null result, any field still pending is one other than FIRST_NAME and
        // LAST_NAME.
        if (values != null && mFields.isEmpty() == false) {
            throw new IllegalArgumentException("Unknown fields: " + mFields);
        }
    }
}
