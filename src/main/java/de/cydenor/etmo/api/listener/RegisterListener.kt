package de.cydenor.etmo.api.listener

import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.MoticsError

/**
 * Callback-Schnittstelle für den Abruf der ID.
 */
public interface RegisterListener {

    /**
     * Führt nach einer erfolgreichen ID-Registrierung einen Callback aus.
     *
     * @param sceId ETMO-ID der Registrierung
     * @throws AndroidKeyStoreException Fehler beim Abrufen des Schlüsselpaars im Android Keystore
     */
    @Throws(AndroidKeyStoreException::class)
    public fun registered(sceId: String)

    /**
     * Führt nach einem Fehler bei der ID-Registrierung einen Callback aus.
     *
     * @param moticsError Enthält Fehlerinformationen bei einem Fehler
     */
    public fun errorOccurred(moticsError: MoticsError)
}
