/*
 * Runs the two-step purchase of BuyCartUseCase against a TestTicketing backend: preauth sends the
 * cart's token and gets a purchase token back, and confirm sends that token and gets one one-time
 * key per ticket. The ticket is saved first as DOWNLOADED, with a payload encrypted under a fresh
 * AES key. The confirm answer then returns that same key, so the barcode decrypts only if confirm
 * applies the key it received to the ticket.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.encryption.AesEncryptionService
import de.elnovel.mobitick.model.AesKey
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuyCartUseCaseTest {

    private val backend = TestTicketing()

    @After
    fun stop() = backend.close()

    @Test
    fun buyingTheCartUnlocksTheDownloadedTicketWithTheKeyFromThePurchase() {
        // One key encrypts the payload below and is sent back as oneTimeKey and oneTimeIV in the
        // /pay/confirm answer; the decryption at the end checks that the two match.
        val key = AesKey.createNewRandom()
        val encrypt = AesEncryptionService(key)
        val now = System.currentTimeMillis()
        val ticket = ValviNor.services.database.ticketRepo.save(
            Ticket(
                status = TicketStatus.DOWNLOADED,
                product = TicketProduct("p", "Einzelfahrt", "icon", "NONE", 390, null, "g", 0),
                config = TicketConfig(0, "ERWACHSENER", "", "", "", "", emptyList()),
                ticketUuid = "t1",
                downloadKey = "k",
                payload = TicketPayload(
                    "1", false, null, encrypt.encryptToString("BARCODE"), encrypt.encryptToString("IMAGE"),
                    now, now + 3_600_000, "Kunde", false, aboUuid = "", aboPt120SubscriptionID = "",
                ),
            )
        )
        backend.answer("/pay/preAuthorize", """{"purchaseToken":"pre-token"}""")
        backend.answer(
            "/pay/confirm",
            """{"keysForProducts":[{"productID":"p","productUUID":"t1","oneTimeKey":"${key.key}","oneTimeIV":"${key.iv}"}]}""",
        )
        val buyCart = BuyCartUseCase()

        // The result of preauth feeds confirm, so the token answered by /pay/preAuthorize must
        // reach the second request, as the assertions below check.
        val bought = buyCart.confirm(buyCart.preauth(Cart(listOf(ticket), "cart-token")))

        assertEquals("cart-token", JSONObject(backend.requestsTo("/pay/preAuthorize").single().body).getString("purchaseToken"))
        assertEquals("pre-token", JSONObject(backend.requestsTo("/pay/confirm").single().body).getString("purchaseToken"))
        assertEquals(TicketStatus.UNLOCKED, bought.single().status)
        assertEquals("BARCODE", bought.single().decryptBarcode())
    }
}
