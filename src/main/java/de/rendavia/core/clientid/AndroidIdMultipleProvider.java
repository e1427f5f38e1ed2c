package de.rendavia.core.clientid;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

/**
 * ID Provider that uses Android ID Settings to retrieve id and combine it
 * with a hash of the package name to generate an id specific for this app.
 * Falls back to a random UUID if the Android ID is not available.
 */
public class AndroidIdMultipleProvider implements ClientIdProvider, StorageKeyProvider {

    private static final byte[] SECRET_SALT = {0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private String mClientId;
    @Inject
    Context mContext;

    @Inject
    AndroidIdMultipleProvider()
    {
    }

    /**
     * The key is derived from the client id, so it changes whenever the id changes. A random UUID
     * fallback is not stored, so a new instance yields a different key.
     */
    @Override
    public SecretKey getStorageKey() {
        MessageDigest digest;
        try {
            // MD5 gives 16 bytes, which is the length of an AES-128 key.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // The salt is hashed before the id bytes; changing either one changes the key.
        digest.update(SECRET_SALT);
        byte[] hashedKey = digest.digest(getClientId().getBytes());
        return new SecretKeySpec(hashedKey, "AES");
    }

    @Override
    public String getClientId() {
        // Computed once per instance and reused afterwards.
        if (mClientId != null) {
            return mClientId;
        }
        mClientId = generateId();
        // generateId returns null when ANDROID_ID is unavailable.
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString();
        }
        return mClientId;
    }

    /**
     * @return android ID with Java compatible format suffixed with package name hash
     */
    private String generateId() {
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (android_id != null) {
            // Characters other than letters and digits become underscores. The package name
            // hashCode is then added as eight hex digits, so 255 gives 000000ff and -1 gives
            // ffffffff.
            return String.format("%s%08x",
                    android_id.replaceAll("[^0-9a-zA-Z]", "_").toLowerCase(),
                    mContext.getPackageName().hashCode());
        }
        return null;
    }
}
