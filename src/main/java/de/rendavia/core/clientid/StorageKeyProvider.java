package de.rendavia.core.clientid;

import javax.crypto.SecretKey;

/**
 * Storage key provider is responsible for delivering
 * symmetric key used to encrypt/decrypt data.
 */
public interface StorageKeyProvider {

    /**
     * @return Symmetric storage key.
     */
    SecretKey getStorageKey();
}
