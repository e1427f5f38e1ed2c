/*
 * Writes four typed values through the encrypting preferences wrapper, then reads them back
 * through a fresh wrapper over the same raw preferences file, so the values must come from storage
 * and not from the first wrapper. It then checks that the raw file holds no readable form of the
 * stored text, and that a wrapper built after the device id has changed reads null.
 */
package de.rendavia.core.storage

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import de.rendavia.core.clientid.AndroidIdMultipleProvider_Factory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoSharedPreferencesWrapperTest {

    /**
     * Every wrapper in this test sits on this one raw preferences file and differs only in the key
     * passed beside it.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val raw = context.getSharedPreferences("eos.mobileshop", Context.MODE_PRIVATE)

    /** The "safe_storage" preferences as SafeStorageModule builds them, keyed by this device's id. */
    private fun safeStorage() =
        CryptoSharedPreferencesWrapper(raw, AndroidIdMultipleProvider_Factory.provideInstance { context }.storageKey)

    @Test
    fun valuesComeBackOnlyThroughTheDeviceKey() {
        safeStorage().edit().putString("login", "kunde@example.org").putLong("expires", 1_700_000_000_000L)
            .putBoolean("remember", true).putInt("count", 3).commit()

        val storage = safeStorage()
        assertEquals("kunde@example.org", storage.getString("login", null))
        assertEquals(1_700_000_000_000L, storage.getLong("expires", 0))
        assertEquals(true, storage.getBoolean("remember", false))
        assertEquals(3, storage.getInt("count", 0))
        // The raw lookup under the plain key still finds a string, so keys are stored as given and
        // only the value is encoded; the !! fails the test if the entry were missing.
        assertFalse(raw.getString("login", null)!!.contains("kunde"))

        // another device id gives another key: the stored values stay unreadable
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0000000000000001")
        // safeStorage() derives its key anew on each call, so the changed id applies here; reading
        // with the other key must give null rather than throw.
        assertNull(safeStorage().getString("login", null))
    }
}
