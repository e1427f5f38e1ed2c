/*
 * Decrypts the barcode of an unlocked static ticket and checks the stored hex value, together with
 * the size of the Aztec code drawn from it.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketUnlockKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DecryptTicketUseCaseTest {

    /**
     * The local backend also configures the module for tests, which the use case needs even though
     * the test does not answer any path.
     */
    private val backend = TestTicketing()

    @After
    fun stop() = backend.close()

    @Test
    fun aStaticTicketShowsItsBarcodeAsAnAztecCode() = runBlocking {
        val now = System.currentTimeMillis()
        // The ticket's validity runs from now to one hour later (3 600 000 ms), and it is unlocked
        // with a key before decryption.
        val ticket = Ticket(
            product = TicketProduct("p", "Einzelfahrt", "icon", "NONE", 390, null, "g", 0),
            config = TicketConfig(0, "ERWACHSENER", "", "", "", "", emptyList()),
            ticketUuid = "t1",
            downloadKey = "k",
            payload = TicketPayload(
                "1", false, null, "", "", now, now + 3_600_000, "Kunde", false,
                aboUuid = "", aboPt120SubscriptionID = "", decryptedBarcode = "0a0b0c0d",
            ),
        ).toUnlocked(TicketUnlockKey("key", "iv"))

        // Only the first emission of the flow is taken: a pair of the Aztec code and the hex
        // string.
        val (aztec, hex) = DecryptTicketUseCase().decryptBarcode(ticket).first()

        // Lowercasing makes the comparison independent of the case the hex string comes back in.
        assertEquals("0a0b0c0d", hex.lowercase())
        // The Aztec code is drawn 1200 pixels wide.
        assertEquals(1200, aztec.width)
    }
}
