// Stands in for the device-attestation backend (the "v1sce" API the device-attestation client
// calls: generateChallenge, deviceAttestationAndroid, requestCertificate, revoke). A plain
// stand-in, not a rebuilt attestation service: it hands out challenges, and refuses every device
// (HTTP 403, or the status a test sets) unless a test's own call accepts devices; an accepted
// device must attest a key over a challenge it handed out and sign its requests with the key it
// registered; it then gets an X.509 certificate for that key, issued by the stand-in's own key.
// Runs on a free local port; the app finds it through the setting motics.url (baseUrl()).
package stubs.attestation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public final class AttestationServer implements AutoCloseable {
    private static final long DAY = 24L * 3600 * 1000;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();
    /** sceId -> the device key registered under it. */
    private final Map<String, PublicKey> devices = new ConcurrentHashMap<>();
    private final KeyPair issuer;
    private volatile int refusal = 403;
    private volatile boolean acceptDevices;
    /** Paths of the requests received, in order. */
    public final List<String> requests = new ArrayList<>();

    public AttestationServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        issuer = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1sce/", this::handle);
        server.start();
    }

    /** The base URL for the setting motics.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1sce/";
    }

    /** A test's own call: from now on devices are accepted (true) or refused (false, the default). */
    public void acceptDevices(boolean accept) {
        acceptDevices = accept;
    }

    /** The HTTP status of a refusal: 403 (the default) or e.g. 406. */
    public void refuseWith(int status) {
        refusal = status;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/v1sce/".length());
        synchronized (requests) {
            requests.add(call);
        }
        JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        try {
            switch (call) {
                case "generateChallenge": {
                    byte[] bytes = new byte[24];
                    random.nextBytes(bytes);
                    String nonce = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                    challenges.add(nonce);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("nonce", nonce);
                    send(exchange, 200, answer);
                    return;
                }
                case "deviceAttestationAndroid": {
                    if (!acceptDevices) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("httpStatusCode", refusal);
                        send(exchange, refusal, answer);
                        return;
                    }
                    JsonObject payload = payload(body);
                    List<X509Certificate> chain = new ArrayList<>();
                    for (java.security.cert.Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(
                        new ByteArrayInputStream(Base64.getDecoder().decode(payload.get("attestationChain").getAsString())))) {
                        chain.add((X509Certificate) certificate);
                    }
                    PublicKey key = chain.get(0).getPublicKey();
                    String sceId = payload.has("sceId") ? payload.get("sceId").getAsString() : null;
                    // A new device signs with the attested key, a registered one with its registered key.
                    PublicKey signer = sceId != null ? devices.get(sceId) : key;
                    if (!challenges.remove(challenge(chain.get(0))) || signer == null || !signed(body, signer)) {
                        send(exchange, 401, new JsonObject());
                        return;
                    }
                    if (sceId == null) {
                        sceId = UUID.randomUUID().toString();
                    }
                    devices.put(sceId, key);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("httpStatusCode", 200);
                    answer.addProperty("sceId", sceId);
                    send(exchange, 200, answer);
                    return;
                }
                case "requestCertificate": {
                    JsonObject payload = payload(body);
                    PublicKey key = payload.has("sceId") ? devices.get(payload.get("sceId").getAsString()) : null;
                    if (key == null || !signed(body, key)) {
                        send(exchange, 401, new JsonObject());
                        return;
                    }
                    int days = payload.has("maxCertificateAge") ? payload.get("maxCertificateAge").getAsInt() : 30;
                    Date notAfter = new Date(System.currentTimeMillis() + days * DAY);
                    X509Certificate certificate = Certificates.issue(payload.get("sceId").getAsString(), key,
                        "attestation stand-in", issuer.getPrivate(), notAfter, null);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("cert", Base64.getEncoder().encodeToString(certificate.getEncoded()));
                    answer.addProperty("notAfter", notAfter.getTime());
                    send(exchange, 200, answer);
                    return;
                }
                case "revoke": {
                    JsonObject payload = payload(body);
                    String sceId = payload.has("sceId") ? payload.get("sceId").getAsString() : null;
                    if (sceId == null || !devices.containsKey(sceId) || !signed(body, devices.get(sceId))) {
                        send(exchange, 401, new JsonObject());
                        return;
                    }
                    devices.remove(sceId);
                    send(exchange, 200, new JsonObject());
                    return;
                }
                default:
                    send(exchange, 404, new JsonObject());
            }
        } catch (Exception e) {
            send(exchange, 400, new JsonObject());
        }
    }

    /** The payload is Base64 (with line breaks) of a JSON object. */
    private JsonObject payload(JsonObject body) {
        return gson.fromJson(new String(Base64.getMimeDecoder().decode(body.get("payload").getAsString()),
            StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The signature is ECDSA/SHA-256 over the payload text. */
    private static boolean signed(JsonObject body, PublicKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(key);
        signature.update(body.get("payload").getAsString().getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getDecoder().decode(body.get("signature").getAsString()));
    }

    /** The attestation challenge in the leaf's key description (its fifth element), as text. */
    private static String challenge(X509Certificate leaf) throws IOException {
        byte[] extension = leaf.getExtensionValue(DeviceKeyStore.KEY_DESCRIPTION.getId());
        if (extension == null) {
            return "";
        }
        ASN1Sequence description = ASN1Sequence.getInstance(
            ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(extension).getOctets()));
        return new String(ASN1OctetString.getInstance(description.getObjectAt(4)).getOctets(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
