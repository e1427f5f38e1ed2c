// Stands in for the device's Android keystore, the "AndroidKeyStore" security provider that
// Robolectric doesn't have. A plain stand-in: the keys live in memory, in software (security level
// SOFTWARE); a key pair made with an attestation challenge gets a chain whose leaf carries the
// challenge in Android's key-description extension, signed by a software root. install() puts it
// in place; tests and the start command call it before the app touches the keystore.
package stubs.attestation;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

public final class DeviceKeyStore extends Provider {
    static final String NAME = "AndroidKeyStore";
    /** Android's key attestation extension (KeyDescription). */
    static final ASN1ObjectIdentifier KEY_DESCRIPTION = new ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17");
    private static final long TEN_YEARS = 10L * 365 * 24 * 3600 * 1000;

    /** alias -> key; key pairs also have their certificate chain. */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, Certificate[]> CHAINS = new ConcurrentHashMap<>();
    private static KeyPair root;

    public DeviceKeyStore() {
        super(NAME, "1.0", "stand-in for the device keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.EC", PairGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaPairGenerator.class.getName());
        put("KeyGenerator.AES", SecretGenerator.class.getName());
        put("SecretKeyFactory.AES", SecretFactory.class.getName());
    }

    public static synchronized void install() {
        Provider present = Security.getProvider(NAME);
        if (present == null || present.getClass() != DeviceKeyStore.class) {
            Security.removeProvider(NAME);
            Security.addProvider(new DeviceKeyStore());
        }
    }

    private static synchronized KeyPair root() throws Exception {
        if (root == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            root = generator.generateKeyPair();
        }
        return root;
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return CHAINS.get(alias); }
        @Override public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = CHAINS.get(alias);
            return chain == null ? null : chain[0];
        }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = KEYS.get(alias);
            if (key instanceof PrivateKey) {
                return new KeyStore.PrivateKeyEntry((PrivateKey) key, CHAINS.get(alias));
            }
            return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
        }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
            CHAINS.put(alias, chain);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            CHAINS.remove(alias);
        }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        @Override public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** RSA key pairs (the ticketing module keeps its storage key so), otherwise as EC ones. */
    public static final class RsaPairGenerator extends PairGenerator {
        @Override KeyPairGenerator generator() throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
            return generator;
        }
    }

    public static class PairGenerator extends KeyPairGeneratorSpi {
        KeyGenParameterSpec spec;

        KeyPairGenerator generator() throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            AlgorithmParameterSpec curve = spec.getAlgorithmParameterSpec();
            generator.initialize(curve != null ? curve : new ECGenParameterSpec("secp256r1"));
            return generator;
        }

        @Override public void initialize(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPair pair = generator().generateKeyPair();
                Extensions extensions = null;
                if (spec.getAttestationChallenge() != null) {
                    ASN1Encodable[] description = {new ASN1Integer(4), new ASN1Enumerated(KeyProperties.SECURITY_LEVEL_SOFTWARE),
                        new ASN1Integer(4), new ASN1Enumerated(KeyProperties.SECURITY_LEVEL_SOFTWARE),
                        new DEROctetString(spec.getAttestationChallenge()), new DEROctetString(new byte[0]),
                        new DERSequence(), new DERSequence()};
                    extensions = new Extensions(new Extension(KEY_DESCRIPTION, false, new DERSequence(description).getEncoded()));
                }
                Date notAfter = new Date(System.currentTimeMillis() + TEN_YEARS);
                KeyPair root = root();
                Certificate leaf = Certificates.issue(spec.getKeystoreAlias(), pair.getPublic(), "software attestation",
                    root.getPrivate(), notAfter, extensions);
                Certificate rootCertificate = Certificates.issue("software attestation", root.getPublic(),
                    "software attestation", root.getPrivate(), notAfter, null);
                KEYS.put(spec.getKeystoreAlias(), pair.getPrivate());
                CHAINS.put(spec.getKeystoreAlias(), new Certificate[] {leaf, rootCertificate});
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class SecretGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }

        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                SecretKey key = generator.generateKey();
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Tells the KeyInfo of a stored secret key: software, as every key here. */
    public static final class SecretFactory extends SecretKeyFactorySpi {
        @Override protected SecretKey engineGenerateSecret(KeySpec keySpec) { throw new UnsupportedOperationException(); }
        @Override protected SecretKey engineTranslateKey(SecretKey key) { throw new UnsupportedOperationException(); }

        @Override protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) {
            String alias = KEYS.entrySet().stream().filter(e -> e.getValue().equals(key)).map(Map.Entry::getKey)
                .findFirst().orElseThrow(() -> new IllegalArgumentException("not a key of this keystore"));
            return new KeyInfo(alias, false, KeyProperties.ORIGIN_GENERATED, 256, null, null, null,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT, new String[] {KeyProperties.ENCRYPTION_PADDING_NONE},
                new String[0], new String[0], new String[] {KeyProperties.BLOCK_MODE_GCM}, false, 0, 0, false, false, false,
                false, false, false, KeyProperties.SECURITY_LEVEL_SOFTWARE, -1);
        }
    }
}
