package de.rendavia.core.storage;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CryptoSharedPreferencesWrapper implements SharedPreferences {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final byte BYTE_TRUE = 1;
    private static final byte BYTE_FALSE = 0;

    public class EditorWrapper implements Editor {
        private final Editor mEdit;

        EditorWrapper(Editor editor) {
            mEdit = editor;
        }

        public EditorWrapper putString(String key, String value) {
            if (value == null) {
                return this.remove(key);
            }

            return this.putBytes(key, value.getBytes());
        }

        public EditorWrapper putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        public EditorWrapper putInt(String key, int value) {
            return this.putBytes(key, getByteBuffer(Integer.SIZE / 8)
                    .putInt(value).array());
        }

        public EditorWrapper putLong(String key, long value) {
            return this.putBytes(key, getByteBuffer(Long.SIZE / 8)
                    .putLong(value).array());
        }

        public EditorWrapper putFloat(String key, float value) {
            return this.putBytes(key, getByteBuffer(Float.SIZE / 8)
                    .putFloat(value).array());
        }

        public EditorWrapper putBoolean(String key, boolean value) {
            return this.putBytes(key, new byte[]{value ? BYTE_TRUE : BYTE_FALSE});
        }

        public EditorWrapper putBytes(String key, byte[] value) {
            mEdit.putString(key, encrypt(key, value));
            return this;
        }

        public EditorWrapper remove(String key) {
            mEdit.remove(key);
            return this;
        }

        public EditorWrapper clear() {
            mEdit.clear();
            return this;
        }

        public boolean commit() {
            return mEdit.commit();
        }

        public void apply() {
            mEdit.apply();
        }

    }

    private final SharedPreferences mPrefs;
    private final SecretKey mSecret;

    /**
     * A simple wrapper class around {@link SharedPreferences} which encrypts and decrypts values
     * It is not possible to decrypt and get informations from the backing SharedPreferences but the
     * keys are available.
     *
     * @param sharedPreferences the SharedPreferences that should be wrapped
     * @param secret            the secret that should be used for encryption
     */
    public CryptoSharedPreferencesWrapper(SharedPreferences sharedPreferences, SecretKey secret) {
        super();
        mPrefs = sharedPreferences;
        mSecret = secret;
    }

    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException always
     */
    public Set<String> getStringSet(String key, Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    /**
     * @return <code>defValue</code> if not exists or not decryptable, otherwise lastly stored value
     */
    public String getString(String key, String defaultValue) {
        final byte[] bytes = getBytes(key);
        return bytes == null ? defaultValue : new String(bytes);
    }

    /**
     * @return <code>defValue</code> if not exists, otherwise lastly stored value
     */
    public int getInt(String key, int defaultValue) {
        final byte[] bytes = getBytes(key);
        return bytes == null || bytes.length != Integer.SIZE / 8 ? defaultValue
                : getByteBuffer(bytes).getInt();
    }

    /**
     * @return <code>defValue</code> if not exists, otherwise lastly stored value
     */
    public long getLong(String key, long defaultValue) {
        final byte[] bytes = getBytes(key);
        return bytes == null || bytes.length != Long.SIZE / 8 ? defaultValue
                : getByteBuffer(bytes).getLong();
    }

    /**
     * @return <code>defValue</code> if not exists, otherwise lastly stored value
     */
    public float getFloat(String key, float defaultValue) {
        final byte[] bytes = getBytes(key);
        return bytes == null || bytes.length != Float.SIZE / 8 ? defaultValue
                : getByteBuffer(bytes).getFloat();
    }

    /**
     * @return <code>defValue</code> if not exists, otherwise lastly stored value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        final byte[] bytes = getBytes(key);
        if (bytes == null || bytes.length != 1)
            return defaultValue;

        if (bytes[0] == BYTE_TRUE)
            return true;
        if (bytes[0] == BYTE_FALSE)
            return false;

        return defaultValue;
    }

    /**
     * Decode the base64 encoded, encrypted byte array stored in the SharedPreferences
     *
     * @param key The name of the preference to retrieve.
     * @return Returns the decrypted preference value if it exists, otherwise <code>null</code>.
     * If the decryption fails because of bogus data, <code>null</code> will
     * be returned.
     */
    public byte[] getBytes(String key) {
        final String str = mPrefs.getString(key, null);
        return str == null ? null : decrypt(key, str);
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    @Override
    public EditorWrapper edit() {
        return new EditorWrapper(mPrefs.edit());
    }

    public void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }


    /**
     * Encrypts the byte array and encodes it with base64.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    private String encrypt(String key, byte[] value) {
        return Base64.encodeToString(transform(mSecret, Cipher.ENCRYPT_MODE, key, value),
                Base64.NO_WRAP);
    }

    /**
     * Decode and decrypt the base64 encoded byte array
     *
     * @param key   The name of the preference to modify.
     * @param value The base64 encoded, encrypted byte array that should be decrypted
     * @return Returns the decrypted byte array.  Return {@code null}
     * if the byte array has invalid Base64 characters or
     * decrypting the bytes fail.
     */
    private byte[] decrypt(String key, String value) {

        final byte[] bytes = value.getBytes();
        final byte[] base64Bytes;
        try {
            base64Bytes = Base64.decode(bytes, Base64.DEFAULT);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        return transform(mSecret, Cipher.DECRYPT_MODE, key, base64Bytes);
    }

    /**
     * Encrypt or decrypt the bytes with the given key, mode and iv based on the given cipher
     *
     * @param key   The key for the Cipher to encrypt or decrypt the byte array.
     * @param mode  The mode specify if to encrypt or decrypt the byte array.
     * @param iv    The string the iv is derived from.
     * @param bytes The bytes to encrypt or decrypt.
     * @return Returns the encrypted or decrypted byte array.
     * Return {@code null} if the cipher operation fails.
     */
    private static byte[] transform(SecretKey key, int mode, String iv,
                                    byte[] bytes) {
        try {
            final Cipher cipher = Cipher.getInstance(CIPHER);
            final byte[] ivb = getStringIv(iv, 16);
            cipher.init(mode, key, new IvParameterSpec(ivb));
            return cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Generates an iv from a string.
     *
     * @param str    The string that will be used to generate the initial iv.
     * @param length The length of the required iv byte array.
     * @return Returns the generated iv byte array for the given length.
     */
    private static byte[] getStringIv(String str, int length) {
        final byte[] bytes = str.getBytes();
        final byte[] ivs = new byte[length];

        for (int i = 0; i < bytes.length; i++) {
            ivs[i % length] += bytes[i];
        }
        return ivs;
    }

    private static ByteBuffer getByteBuffer(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer getByteBuffer(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }
}
