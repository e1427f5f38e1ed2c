/*
 * Persists AuthTokens as Gson JSON in the named SharedPreferences and keeps an in-memory copy. The
 * constructor first deletes two legacy entries and then loads and parses the stored JSON once.
 * getTokens answers only from memory. setTokens writes or removes the entry and then updates
 * memory.
 */
package de.rendavia.core.auth;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.core.model.auth.AuthTokens;
import de.rendavia.core.storage.oauth.AuthTokensStorage;

import javax.inject.Inject;
import javax.inject.Named;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class AuthTokensStorageImpl implements AuthTokensStorage {

  private static final String AUTH_TOKENS = "He3chood9uhoh1ne3pee";

  /**
   * Legacy entries, removed whenever an instance is constructed.
   */
  private static final String OLD_OAUTH_ACCESS_TOKEN = "ieH8aengi8Beeghu";
  private static final String OLD_OAUTH_REFRESH_TOKEN = "R0Bx1SwwkWKFv7fw";

  private final SharedPreferences mPreferences;
  private final Gson mGson;
  /**
   * Preferences are read only in the constructor; afterwards this field is the sole source for
   * getTokens.
   */
  private AuthTokens mTokens;

  @Inject
  AuthTokensStorageImpl(@Named("safe_storage") final SharedPreferences preferences,
                        final Gson gson) {
    mPreferences = preferences;
    mGson = gson;

    removeOldTokens();
    final String tokens = mPreferences.getString(AUTH_TOKENS, null);
    if (tokens == null) {
      mTokens = null;
    } else {
      try {
        // Unparsable JSON is logged and leaves the instance with no tokens instead of failing
        // construction.
        mTokens = mGson.fromJson(tokens, AuthTokens.class);
      } catch (final JsonParseException e) {
        Log.e(AuthTokensStorageImpl.class.getSimpleName(), "invalid tokens--clearing");
        mTokens = null;
      }
    }
  }

  @Override
  public AuthTokens getTokens() {
    return mTokens;
  }

  @Override
  public void setTokens(final AuthTokens tokens) {
    if (tokens == null) {
      // apply writes asynchronously, but mTokens is updated right after, so reads see the new
      // value at once.
      mPreferences.edit().remove(AUTH_TOKENS).apply();
    } else {
      mPreferences.edit().putString(AUTH_TOKENS, mGson.toJson(tokens)).apply();
    }
    mTokens = tokens;
  }

  private void removeOldTokens() {
    if (mPreferences.contains(OLD_OAUTH_ACCESS_TOKEN) || mPreferences.contains(
            OLD_OAUTH_REFRESH_TOKEN)) {
      mPreferences.edit()
              .remove(OLD_OAUTH_ACCESS_TOKEN)
              .remove(OLD_OAUTH_REFRESH_TOKEN)
              .apply();
    }
  }
}
