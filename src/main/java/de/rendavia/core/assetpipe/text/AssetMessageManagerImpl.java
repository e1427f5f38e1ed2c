/*
 * Turns an AssetString into display text by looking it up in the messages table of a read-only
 * SQLite database, the asset file named first in the injected list. The database opens lazily on
 * the first lookup. The receiver closes it when the asset manager reports that same file ready
 * again, so the next lookup reopens the new copy. If the file is not ready or no row matches, the
 * id or "fieldRef - id" is returned instead, and placeholders are filled in last.
 */
package de.rendavia.core.assetpipe.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.core.di.assetpipe.MessageAssetFileNames;
import de.rendavia.core.assetpipe.AssetManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AssetMessageManagerImpl implements AssetMessageManager {

    private static final String TABLE_MESSAGE = "messages";

    private static final String TAG = AssetMessageManagerImpl.class.getSimpleName();

    private final AssetManager mAssetManager;

    private final List<String> mMessageFileNameList;

    SQLiteDatabase mDatabase;

    // Register broadcast receiver to know whether the message database is updated during runtime.
    // Then unload database.
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AssetManager.ACTION_ASSET_STATUS.equals(action)) {
                // operate only on asset with name 'filename'
                String filename = intent.getStringExtra(AssetManager.EXTRA_ASSET);
                // operate only if the asset was updated (status 1, default 2)
                int status = intent.getIntExtra(AssetManager.EXTRA_STATUS, AssetManager.STATUS_UNKNOWN);
                // Only a READY status for the file this class reads triggers the close; other
                // assets or statuses leave the open database in place.
                if (filename.equals(getDatabaseFilename()) && status == AssetManager.STATUS_READY &&
                        mDatabase != null) {
                    mDatabase.close();
                    mDatabase = null;
                }
            }
        }
    };

    @Inject
    AssetMessageManagerImpl(@NonNull @MessageAssetFileNames List<String> messageFileNameList,
                            @NonNull AssetManager assetManager,
                            @NonNull LocalBroadcastManager lbm) {
        mMessageFileNameList = messageFileNameList;
        mAssetManager = assetManager;
        // register BroadcastReceiver to handle notifications about updated string files.
        lbm.registerReceiver(mReceiver, new IntentFilter(AssetManager.ACTION_ASSET_STATUS));
    }

    @Override
    public String getAssetString(AssetString assetString) {
        if (mDatabase == null) {
            String dbFileName = getDatabaseFilename();
            // Any status other than READY yields the raw message id and leaves mDatabase null, so
            // the next call polls again.
            if (mAssetManager.pollAsset(dbFileName) != AssetManager.STATUS_READY) {
                // dummy, replace with message id, shouldn't reach as long at least one file is available
                return assetString.getMessageId();
            }
            File file = mAssetManager.getFile(dbFileName);
            if (file == null) {
                return assetString.getMessageId();
            }
            // open db readonly
            mDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }

        // rows with a matching field reference are sorted before the generic ones
        Cursor c = null;
        String message = null;
        try {
            String[] columns = new String[]{"message"};
            // Example: id "NotNull" with field ref "email" builds "errorCode = ? AND (ref IS NULL
            // OR ref == ?)" with args ["NotNull", "email"]. With no field ref, only rows whose ref
            // is null can match.
            String selection = "errorCode = ? AND (ref IS NULL";
            String[] selectionArgs = new String[]{assetString.getMessageId()};
            if (assetString.getFieldRef() != null) {
                selection += " OR ref == ?";
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{assetString.getFieldRef()});
            }
            selection += ")";
            // The expression is 0 for a row with a ref and 1 for a generic row. With limit 1 the
            // lowest is kept, so generic text is used only when no ref row exists.
            String orderBy = "ref IS NULL";
            String limit = "1";

            c = mDatabase.query(TABLE_MESSAGE, columns, selection, selectionArgs,
                    null, null, orderBy, limit);
            if (c.moveToFirst()) {
                message = c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Fallback example: id "NotNull" with ref "email" and no row gives "email - NotNull";
        // without a ref it gives just "NotNull".
        if (message == null) {
            if (assetString.getFieldRef() != null) {
                return assetString.getFieldRef() + " - " + assetString.getMessageId();
            }
            return assetString.getMessageId();
        }
        if (assetString.getPlaceholders() != null) {
            return replacePlaceholders(message, assetString.getPlaceholders());
        }
        return message;

    }

    /**
     * Throws IndexOutOfBoundsException when the injected list is empty, so at least one file name
     * is required.
     */
    private String getDatabaseFilename() {
        // use first file in list
        return mMessageFileNameList.get(0);
    }

    /**
     * Replaces every occurrence of "{key}" for each placeholder entry; for example, "At least
     * {min} characters" with {"min": 3} becomes "At least 3 characters". Non-primitive values,
     * including JSON null, are logged and their templates are left in the text.
     */
    private String replacePlaceholders(String message, JsonObject placeholders) {
        for (Map.Entry<String, JsonElement> keyValuePair : placeholders.entrySet()) {
            final String template = "{" + keyValuePair.getKey() + "}";
            final JsonElement valueElement = keyValuePair.getValue();
            if (valueElement.isJsonPrimitive()) {
                message = message.replace(template, valueElement.getAsString());
            } else {
                Log.e(TAG, "invalid message placeholder value for key " + keyValuePair.getKey());
            }
        }
        return message;
    }


}
