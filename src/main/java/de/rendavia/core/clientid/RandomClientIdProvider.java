package de.rendavia.core.clientid;

import android.content.SharedPreferences;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * As it says, this is a fully random client ID provider.
 * It takes existing or generate new client ID and stores local for later use.
 * It uses {@link SharedPreferences} to store client ID value.
 */
public class RandomClientIdProvider implements ClientIdProvider {

    private static final String PREF_CLIENT_ID = "bohrei6Lae8eesh6ooth9ib6die8caiw";

    private final String mClientId;

    @Inject
    RandomClientIdProvider(@Named("safe_storage") SharedPreferences preferences) {
        String clientId = preferences.getString(PREF_CLIENT_ID, null);
        // On first run a random lowercase UUID is created and stored. Later instances read it
        // back, so the id stays the same until the preferences are cleared.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().toLowerCase();
            // apply() writes in the background; this instance already holds the value in memory
            // either way.
            preferences.edit().putString(PREF_CLIENT_ID, clientId).apply();
        }
        mClientId = clientId;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }
}
