package de.rendavia.core.clientid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Gets client id.
 * Generates the client id from the secure android id and
 * persists the value for later use. This provider does not
 * use android ID directly as ID, instead it hashes it into
 * a name based UUID.
 */
public class ReproducibleClientIdProvider implements ClientIdProvider {

    /**
     * This key differs from the one in RandomClientIdProvider, so both ids can be kept in the same
     * store.
     */
    private static final String PREF_CLIENT_ID = "bohrei6Lae8eesh6ooth9ib6die8wiac";

    private final String mClientId;

    @Inject
    ReproducibleClientIdProvider(Context context, @Named("safe_storage") SharedPreferences preferences) {
        // A stored id takes precedence; ANDROID_ID is read only when nothing has been stored yet.
        String clientId = preferences.getString(PREF_CLIENT_ID, null);
        if (clientId == null) {
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A name-based UUID, so the same ANDROID_ID always maps to the same client id.
            clientId = UUID.nameUUIDFromBytes(android_id.getBytes()).toString();
            preferences.edit().putString(PREF_CLIENT_ID, clientId).apply();
        }
        mClientId = clientId;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }
}
