/*
 * Tests several jobs of KeysetHandle. It parses a proto keyset into entries through
 * SerializationRegistry and wraps the enabled entries into a primitive through WrapperRegistry. It
 * rejects malformed keysets, either lazily or while parsing. It builds AES and AES-SIV parameters
 * from key sizes. It also verifies signed responses against an Ed25519 root and intermediate key
 * chain. The static block registers one key format and one List wrapper for the whole class. The
 * key, handle, fails and gse helpers build protos and match exception messages. Each test instance
 * gets fresh key pairs, and header() lays out signatures in the form verifyRequest checks.
 */
package app.keyset;

import static org.junit.Assert.*;
import static tinkproto.KeyStatus.*;
import static verification.FailureReason.*;

import aes.AesVariant;
import android.util.Base64;
import com.google.crypto.tink.shaded.protobuf.t_2;
import core.SigningConfig;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.*;
import java.util.*;
import kotlin.Pair;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import outcome.Failure;
import outcome.Success;
import purchases.BaseEntity;
import registry.*;
import routes.AlphaRoute;
import routes.EtaRoute;
import routes.Routes;
import siv.SivVariant;
import tinkcore.KeysetEntry;
import tinkflags.ParsingFlags;
import tinkproto.*;
import verification.*;

@RunWith(RobolectricTestRunner.class)
public class KeysetHandleTest {
    /** A key type a caller registers; values must not be empty. */
    static final class TestKey extends BaseEntity {
        final SerializedKey serialized;

        TestKey(SerializedKey serialized) { this.serialized = serialized; }
    }

    static {
        // The parser rejects an empty value, which is what makes BROKEN fail. Keys of unregistered
        // type urls such as "t/O" are kept as LegacyKey instead.
        SerializationRegistry.instance.register("t/P", TestKey.class, new RegistryState.KeyFormat() {
            public BaseEntity parse(SerializedKey k) throws GeneralSecurityException {
                if (k.value.length == 0) throw new GeneralSecurityException("empty value");
                return new TestKey(k);
            }

            public SerializedKey serialize(BaseEntity k) { return ((TestKey) k).serialized; }
        });
        // The primitive for a TestKey is "k" followed by the first value byte, so PARSED, whose
        // value is 1, becomes "k1".
        WrapperRegistry.instance.registerConstructor(TestKey.class, String.class, k -> "k" + ((TestKey) k).serialized.value[0]);
        WrapperRegistry.instance.registerWrapper(List.class, new PrimitiveWrapper() {
            public Class<?> inputPrimitive() { return String.class; }

            public Object wrap(KeysetHandle keyset, binding.WrapperBinding factory) throws GeneralSecurityException {
                List<Object> out = new ArrayList<>();
                // Entries are walked in keyset order. Only ENABLED ones are kept, and the primary
                // gets a "*" prefix. For the first test this gives ["*k1", "k5"], because the
                // DISABLED key 9 is dropped.
                for (Object e : keyset.getEntriesView()) {
                    KeysetEntry entry = (KeysetEntry) e;
                    if (entry.protoStatus == ENABLED) out.add((entry.isPrimary ? "*" : "") + factory.create(entry.key()));
                }
                return out;
            }
        });
    }

    /**
     * Builds a KeysetKey proto from the given id, status, prefix, type url and value bytes; the
     * value may be empty, as in BROKEN.
     */
    static KeysetKey key(int id, KeyStatus status, OutputPrefix prefix, String typeUrl, byte... value) {
        t_2 d = KeyDataMessage.newBuilder();
        KeyDataMessage.setTypeUrl((KeyDataMessage) d.b, typeUrl);
        KeyDataMessage.setValue((KeyDataMessage) d.b, value);
        t_2 k = KeysetKey.newBuilder();
        KeysetKey.setKeyData((KeysetKey) k.b, (KeyDataMessage) d.b());
        KeysetKey.setStatus((KeysetKey) k.b, status);
        KeysetKey.setKeyId((KeysetKey) k.b, id);
        KeysetKey.setOutputPrefixType((KeysetKey) k.b, prefix);
        return (KeysetKey) k.b();
    }

    /**
     * Sets whatever primary id is given, even one no key has, so that fromProtoKeyset or later
     * calls decide what to reject.
     */
    static KeysetHandle handle(int primary, KeysetKey... keys) throws GeneralSecurityException {
        t_2 b = KeysetMessage.newBuilder();
        for (KeysetKey k : keys) KeysetMessage.addKey((KeysetMessage) b.b, k);
        KeysetMessage.setPrimaryKeyId((KeysetMessage) b.b, primary);
        return KeysetHandle.fromProtoKeyset((KeysetMessage) b.b());
    }

    /**
     * Checks both the exception type and that its message contains part; the full message is shown
     * if the check fails.
     */
    static void fails(Class<? extends Throwable> type, String part, ThrowingRunnable run) {
        String message = assertThrows(type, run).getMessage();
        assertTrue(message, message.contains(part));
    }

    static void gse(String part, ThrowingRunnable run) {
        fails(GeneralSecurityException.class, part, run);
    }

    static final KeysetKey PARSED = key(7, ENABLED, OutputPrefix.TINK, "t/P", (byte) 1);
    static final KeysetKey OTHER = key(9, DISABLED, OutputPrefix.RAW, "t/O", (byte) 3);
    /**
     * No value bytes, so the "t/P" parser throws for this key.
     */
    static final KeysetKey BROKEN = key(11, ENABLED, OutputPrefix.TINK, "t/P");

    @Test
    public void keysetParsesSerializesAndWrapsItsKeys() throws Exception {
        KeysetHandle keyset = handle(7, PARSED, OTHER, key(12, ENABLED, OutputPrefix.RAW, "t/P", (byte) 5));
        // Index 1 is OTHER, whose type url has no registered format.
        assertTrue(keyset.getEntryAt(1).key() instanceof LegacyKey);
        assertEquals(7, keyset.getPrimaryEntry().id);
        assertEquals(Arrays.asList("*k1", "k5"), keyset.getPrimitive(List.class));
        KeysetMessage back = keyset.toProtoKeyset();
        assertEquals(7, back.primaryKeyId());
        assertEquals(DISABLED, back.key(1).status());
        assertArrayEquals(new byte[] {3}, back.key(1).keyData().value());
        assertTrue(keyset.toString().contains("key_id: 9\n  output_prefix_type: RAW"));
        // Only List has a registered wrapper.
        gse("No wrapper found for java.util.Map", () -> keyset.getPrimitive(Map.class));
        // The message reports the entry count of 3, so index 3 is out of range.
        fails(IndexOutOfBoundsException.class, "size 3", () -> keyset.getEntryAt(3));
        // The legacy key is built from PARSED, whose id is 7, so converting it under id 8 fails.
        gse("Wrong ID", () -> KeysetHandle.toProtoKey(new LegacyKey(KeysetHandle.keyDataFromProto(PARSED)), ENABLED, 8));
    }

    @Test
    public void invalidKeysetsAreRejected() throws Exception {
        gse("empty keyset", () -> handle(1));
        // With validation on parse switched off, a broken key doesn't stop the keyset from being
        // built. It fails only when its entry is read, or when getPrimitive needs every key.
        fails(IllegalStateException.class, "didn't parse", () -> handle(7, PARSED, BROKEN).getEntryAt(1));
        gse("index 1 and type_url t/P", () -> handle(7, PARSED, BROKEN).getPrimitive(List.class));
        gse("multiple primary", () -> handle(7, PARSED, PARSED).getPrimitive(List.class));
        gse("valid primary", () -> handle(1, PARSED).getPrimitive(List.class));
        // OTHER is DISABLED, so using it as the primary leaves no enabled primary.
        gse("one ENABLED", () -> handle(9, OTHER).getPrimitive(List.class));
        fails(IllegalStateException.class, "isn't enabled", () -> handle(9, OTHER).getPrimaryEntry());
        // With the flag on, the same faults are raised by fromProtoKeyset itself. The flag is
        // shared static state, so the finally block switches it back off for the other tests.
        ParsingFlags.validateOnParsing.enabled.set(true);
        try {
            gse("duplicated", () -> handle(7, PARSED, PARSED));
            gse("Primary key id not found", () -> handle(1, PARSED));
            gse("wrong status", () -> handle(4, key(4, UNKNOWN_STATUS, OutputPrefix.RAW, "t/O")));
            gse("empty value", () -> handle(7, PARSED, BROKEN));
        } finally {
            ParsingFlags.validateOnParsing.enabled.set(false);
        }
    }

    @Test
    public void parametersTakeOnlyValidKeySizes() throws Exception {
        // No key size is set yet, so building parameters fails until setKeySize succeeds.
        KeysetHandle aes = new KeysetHandle(null, 15, AesVariant.TINK);
        gse("Key size is not set", aes::buildParameters);
        // Size 24 is refused and 32 accepted for this AES handle; the SIV handle below refuses 16
        // and accepts 48.
        fails(InvalidAlgorithmParameterException.class, "size 24", () -> aes.setKeySize(24));
        aes.setKeySize(32);
        assertEquals(32, aes.buildParameters().keySize);
        KeysetHandle siv = new KeysetHandle(null, 23, SivVariant.TINK);
        fails(InvalidAlgorithmParameterException.class, "AES-SIV", () -> siv.setKeySize(16));
        siv.setKeySize(48);
        assertEquals(SivVariant.TINK, siv.buildSivParameters().variant);
        // A null variant passes setKeySize and fails only when the parameters are built.
        KeysetHandle noVariant = new KeysetHandle(null, 15, null);
        noVariant.setKeySize(16);
        gse("Variant is not set", noVariant::buildParameters);
    }

    static final String PATH = "/v1/subscribers/u1";
    /**
     * The header signs the raw bytes "nonce-1", while requests pass this Base64 form; the VERIFIED
     * result shows the two are matched.
     */
    static final String NONCE = Base64.encodeToString("nonce-1".getBytes(), Base64.DEFAULT);
    final KeyPair root;
    final KeyPair inter;
    final SigningConfig config;

    /**
     * A new root and intermediate pair is made for each test instance. The config holds only the
     * root's raw public key.
     */
    public KeysetHandleTest() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("Ed25519");
        root = generator.generateKeyPair();
        inter = generator.generateKeyPair();
        config = new SigningConfig(raw(root));
    }

    static byte[] raw(KeyPair pair) {
        // Copies the 32 bytes at offsets 12 to 43 of the encoded public key; this slice is what
        // SigningConfig receives and what header() writes as the intermediate key.
        return Arrays.copyOfRange(pair.getPublic().getEncoded(), 12, 44);
    }

    /**
     * The parts are fed to the signature in order, so the signature covers their concatenation.
     */
    static byte[] sign(KeyPair pair, byte[]... parts) throws Exception {
        Signature signature = Signature.getInstance("Ed25519");
        signature.initSign(pair.getPrivate());
        for (byte[] p : parts) signature.update(p);
        return signature.sign();
    }

    /**
     * The decoded layout is: the intermediate raw key, a 4-byte expiry, signingRoot's signature
     * over the expiry then that key, 16 zero salt bytes, then the intermediate's signature. That
     * last signature covers salt, token, nonce, path, query "a=b", time "1700", etag "etag" and
     * body. Passing a key other than root as signingRoot breaks the first signature.
     */
    String header(KeyPair signingRoot, int days, String token, String body) throws Exception {
        // The expiry is the day count since the epoch (milliseconds divided by 86,400,000), plus
        // days, as a little-endian int; days = -1 gives yesterday, which has expired.
        byte[] exp = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            .putInt((int) (System.currentTimeMillis() / 86_400_000L) + days).array();
        byte[] salt = new byte[16];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(raw(inter));
        out.write(exp);
        out.write(sign(signingRoot, exp, raw(inter)));
        out.write(salt);
        out.write(sign(inter, salt, token.getBytes(), "nonce-1".getBytes(), PATH.getBytes(), "a=b".getBytes(),
            "1700".getBytes(), "etag".getBytes(), body.getBytes()));
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Uses an enforcing handle whose stored token is "stored". The body supplier gives Failure for
     * a FailureReason, Success(null) for null, and the UTF-8 bytes otherwise. A failure comes back
     * as its reason, anything else as the outcome itself.
     */
    Object verify(String header, String time, String etag, String auth, Object body) {
        VerificationOutcome outcome = new KeysetHandle(new EnforcingMode(config), config, "stored").verifyRequest(PATH, header, NONCE, time, etag,
            "a=b", auth, () -> body instanceof FailureReason ? new Failure(body) : new Success(body == null ? null : ((String) body).getBytes()));
        return outcome instanceof VerificationFailed ? ((VerificationFailed) outcome).reason : outcome;
    }

    @Test
    public void signedResponseVerifiesAndEachFaultFailsWithItsReason() throws Exception {
        String ok = header(root, 30, "tok", "{}"), t = "1700", e = "etag", a = "Bearer tok";
        // The header signs token "tok", which matches the bearer token. In the next line a "Basic"
        // authorization falls back to the stored token, so a header signed with "stored" verifies.
        assertEquals(VerificationStatus.VERIFIED, verify(ok, t, e, a, "{}"));
        assertEquals(VerificationStatus.VERIFIED, verify(header(root, 30, "stored", "{}"), t, e, "Basic x", "{}"));
        // "{ }" differs from the signed "{}", so the payload signature fails.
        assertEquals(PAYLOAD_SIGNATURE_MISMATCH, verify(ok, t, e, a, "{ }"));
        assertEquals(MISSING_SIGNATURE, verify(null, t, e, a, "{}"));
        assertEquals(MISSING_REQUEST_TIME, verify(ok, null, e, a, "{}"));
        // With no etag and no body there is no signed payload to check.
        assertEquals(MISSING_SIGNED_PAYLOAD, verify(ok, t, null, a, null));
        assertEquals(INVALID_SIGNATURE_FORMAT, verify("@@@", t, e, a, "{}"));
        // Dropping the first 8 Base64 characters removes 6 bytes, so the fixed layout no longer
        // parses.
        assertEquals(INVALID_SIGNATURE_FORMAT, verify(ok.substring(8), t, e, a, "{}"));
        // The intermediate key signed itself instead of the root, so the root check fails.
        assertEquals(INVALID_INTERMEDIATE_KEY_SIGNATURE, verify(header(inter, 30, "tok", "{}"), t, e, a, "{}"));
        assertEquals(INTERMEDIATE_KEY_EXPIRED, verify(header(root, -1, "tok", "{}"), t, e, a, "{}"));
        // A Failure from the body supplier passes its reason through unchanged.
        assertEquals(UNKNOWN, verify(ok, t, e, a, UNKNOWN));
        // Disabled mode returns NOT_REQUESTED without needing any header, nonce, time or body.
        assertEquals(VerificationStatus.NOT_REQUESTED,
            new KeysetHandle(DisabledMode.INSTANCE, config, "t").verifyRequest(PATH, null, null, null, null, null, null, () -> null));
    }

    @Test
    public void digestCoversSignedFieldsOfSupportedRoutesOnly() throws Exception {
        KeysetHandle enforcing = new KeysetHandle(new EnforcingMode(config), config, "t");
        // Only some routes are supported: MU is, while EtaRoute and SIGMA aren't, and in disabled
        // mode not even AlphaRoute is.
        assertTrue(enforcing.isSupportedParams(Routes.MU));
        assertFalse(enforcing.isSupportedParams(new EtaRoute()));
        assertFalse(enforcing.isSupportedParams(Routes.SIGMA));
        assertFalse(new KeysetHandle(DisabledMode.INSTANCE, config, "t").isSupportedParams(new AlphaRoute()));
        List<Pair<String, String>> fields = List.of(new Pair<>("user", "ab"), new Pair<>("product", "c"));
        // The expected digest is the field names joined by commas, then "sha256:", then the
        // SHA-256 of the values joined by NUL bytes, as 64 lowercase hex digits; here the hashed
        // input is "ab\0c".
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("ab\0c".getBytes());
        assertEquals("user,product:sha256:" + String.format("%064x", new java.math.BigInteger(1, digest)), enforcing.fieldsDigest(new AlphaRoute(), fields));
        // No fields, or an unsupported route, gives null instead of a digest.
        assertNull(enforcing.fieldsDigest(new AlphaRoute(), List.of()));
        assertNull(enforcing.fieldsDigest(new EtaRoute(), fields));
    }
}
