/*
 * Tests the Motics object the factory builds against a local attestation server and a keystore
 * installed before each test. register turns the listener callbacks into a future that holds
 * either the id or the error. A registered object then signs ticket data into an ASN.1 container,
 * whose parts are checked with Bouncy Castle and whose signature is verified with the certificate
 * inside. Further tests cover when a refused attestation is final, and signing without
 * registration.
 */
package de.cydenor.etmo.api

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MoticsError
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.listener.RegisterListener
import java.io.ByteArrayInputStream
import java.security.Signature
import java.security.cert.CertificateFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1TaggedObject
import org.bouncycastle.asn1.BERTags
import org.bouncycastle.asn1.ASN1OctetString
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.attestation.AttestationServer
import stubs.attestation.DeviceKeyStore

@RunWith(RobolectricTestRunner::class)
class MoticsFactoryTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: AttestationServer

    @Before
    fun startStandIns() {
        // Installed before the server starts and before any Motics is built.
        DeviceKeyStore.install()
        server = AttestationServer()
        // Each test gets a new server, whose address is set here and cleared after the test.
        System.setProperty("motics.url", server.baseUrl())
    }

    @After
    fun stopStandIns() {
        server.close()
        System.clearProperty("motics.url")
    }

    /** Registers; the future holds the SCE id or the error. */
    private fun register(motics: Motics): CompletableFuture<Any> {
        // Typed Any because it completes with either a String id or a MoticsError; callers wait
        // with a timeout, so a missing callback fails the test instead of hanging it.
        val result = CompletableFuture<Any>()
        motics.register(context, object : RegisterListener {
            override fun registered(sceId: String) {
                result.complete(sceId)
            }

            override fun errorOccurred(moticsError: MoticsError) {
                result.complete(moticsError)
            }
        })
        return result
    }

    /**
     * Reads an implicitly tagged element as an OCTET STRING; the cast fails for any other content.
     */
    private fun octets(tagged: ASN1TaggedObject) = (tagged.getBaseUniversal(false, BERTags.OCTET_STRING) as ASN1OctetString).octets

    @Test
    fun registeredDeviceSignsTicketDataIntoCopyProtectionContainer() {
        server.acceptDevices(true)
        val motics = MoticsFactory.getMotics(101, context, MoticsEnvironment.TEST)

        val sceId = register(motics).get(20, TimeUnit.SECONDS)
        assertTrue(sceId is String)
        assertTrue(motics.isRegistered())
        val ticket = "ticket data".toByteArray()
        val container = motics.getEticoreCopyProtectionContainer(ticket, null, null)

        // [APPLICATION 112] { supplier, version, time, data [119], algorithm, signature [120], certificate }
        val outer = ASN1Primitive.fromByteArray(container) as ASN1TaggedObject
        assertEquals(BERTags.APPLICATION, outer.tagClass)
        assertEquals(112, outer.tagNo)
        // The tagged sequence is read implicitly; its seven elements follow the layout above,
        // indexed 0 to 6.
        val elements = (outer.getBaseUniversal(false, BERTags.SEQUENCE) as ASN1Sequence).toArray()
        val data = ASN1TaggedObject.getInstance(elements[3])
        assertEquals(119, data.tagNo)
        assertArrayEquals(ticket, octets(data))
        // Element 6, re-encoded, is parsed as X.509 and must match byte for byte the Base64
        // certificate the object reports.
        val certificate = CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(elements[6].toASN1Primitive().encoded))
        assertArrayEquals(Base64.decode(motics.getCertificate(), Base64.DEFAULT), certificate.encoded)
        val verifier = Signature.getInstance("SHA256withECDSA")
        verifier.initVerify(certificate.publicKey)
        (0..4).forEach { verifier.update(elements[it].toASN1Primitive().encoded) }
        val signature = octets(ASN1TaggedObject.getInstance(elements[5]))
        assertTrue(verifier.verify(signature))
    }

    @Test
    fun refusedAttestationIsFinalOnlyWhenTheKeystoreIsSoftware() {
        val first = MoticsFactory.getMotics(102, context, MoticsEnvironment.TEST)
        server.refuseWith(406)
        val refused = register(first).get(20, TimeUnit.SECONDS) as MoticsError
        assertEquals(ErrorName.DeviceRejected to 406, refused.name to refused.errorCode)
        server.acceptDevices(true)
        // The 406 was not final: once the server accepts, the same object registers.
        assertTrue(register(first).get(20, TimeUnit.SECONDS) is String)

        // A 403 for a key kept in software (as the stand-in keystore keeps them) rejects the device for good.
        val second = MoticsFactory.getMotics(104, context, MoticsEnvironment.TEST)
        server.acceptDevices(false)
        server.refuseWith(403)
        // Reported as DeviceRejected with 406, even though the server answered 403.
        assertEquals(MoticsError(ErrorName.DeviceRejected, 406), register(second).get(20, TimeUnit.SECONDS))
        assertFalse(second.isRegistered())
        // Counts attestation requests so far; after the server accepts again, the same error
        // returns and the count is unchanged, so no new attestation was sent.
        val attestations = server.requests.count { it == "deviceAttestationAndroid" }
        server.acceptDevices(true)
        assertEquals(MoticsError(ErrorName.DeviceRejected, 406), register(second).get(20, TimeUnit.SECONDS))
        assertEquals(attestations, server.requests.count { it == "deviceAttestationAndroid" })
    }

    @Test(expected = NotRegisteredException::class)
    fun signingNeedsRegistration() {
        // Id 103 is never registered here, so signing must throw NotRegisteredException.
        MoticsFactory.getMotics(103, context, MoticsEnvironment.TEST).getEticoreCopyProtectionContainer(ByteArray(4), null, null)
    }
}
