/*
 * Robolectric tests for RoleFunction, whose constructor takes a kind number and a value, and whose
 * invoke performs the behaviour chosen by that kind. Each test builds the input for one kind,
 * invokes it once and checks the returned value or a side effect on files, preferences, logs or
 * static settings.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.LogLevel;
import app.core.LogSettings;
import app.keyset.KeysetHandle;
import binary.ByteSource;
import caching.CacheOwner;
import config.ConfigData;
import diagnostics.DiagnosticsManager;
import events.EventData;
import files.DiagnosticsFileHelper;
import fonts.FontCache;
import keys.StorageKeys;
import models.Element;
import paywalls.PreviewModel;
import prefs.PrefixedPreferences;
import purchases.Completion;
import storage.FileRegistry;
import versions.VersionNumber;
import windowext.ExtensionsLoader;

@RunWith(RobolectricTestRunner.class)
public class RoleFunctionTest {
    /**
     * The Robolectric application whose files folder, cache folder and preferences several tests
     * use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh RoleFunction for every call, so any state shared between calls must live in
     * the value passed in.
     */
    private static Object run(int kind, Object value) {
        return new RoleFunction(kind, value).invoke();
    }

    @Test
    public void case0_handlesModelIsKeptPerOwner() {
        Map<String, ViewModel> store = new HashMap<>();
        // Both owners return the same map, so the second call must find the model the first call
        // stored there and return the identical instance.
        Object model = run(0, (ViewModelStoreOwner) () -> store);
        assertTrue(model instanceof SavedStateHandlesViewModel);
        assertSame(model, run(0, (ViewModelStoreOwner) () -> store));
    }

    @Test
    public void case1_elementValueFromItsContext() {
        // Kind 1 passes the element's text to its function: "ab" plus "!" gives "ab!".
        assertEquals("ab!", run(1, new Element("ab", context -> context + "!")));
    }

    @Test
    public void case2_forgetsFile() {
        File file = new File("data.preferences_pb");
        // The path is relative, so getAbsolutePath resolves it against the working folder both
        // here and in the check below.
        FileRegistry.paths.add(file.getAbsolutePath());
        assertSame(Unit.INSTANCE, run(2, file));
        assertFalse(FileRegistry.paths.contains(file.getAbsolutePath()));
    }

    @Test
    public void case3_deletesDiagnosticsFileAndLogsOnlyAtVerbose() throws Exception {
        // LogSettings.level is static; the finally block restores it even when an assertion fails.
        LogLevel saved = LogSettings.level;
        try {
            File file = new File(app.getFilesDir(), "diagnostics.jsonl");
            for (LogLevel level : new LogLevel[] {LogLevel.INFO, LogLevel.VERBOSE}) {
                // createNewFile returning true also proves the previous pass deleted the file.
                assertTrue(file.createNewFile());
                LogSettings.level = level;
                run(3, new DiagnosticsManager(new DiagnosticsFileHelper(file)));
                assertFalse(file.exists());
            }
            // Two deletions but one VERBOSE log line, so the INFO pass logged nothing under this
            // tag.
            assertEquals(1, ShadowLog.getLogsForTag("[Purchases] - VERBOSE").size());
        } finally {
            LogSettings.level = saved;
        }
    }

    @Test
    public void case4_removesOnlyPrefixedKeys() {
        SharedPreferences prefs = app.getSharedPreferences("cache", 0);
        // commit writes synchronously, so all three entries exist before the run.
        prefs.edit().putString("rc.a", "1").putInt("rc.b", 2).putString("other", "3").commit();
        run(4, new CacheOwner(new PrefixedPreferences(prefs, "rc.")));
        // Both prefixed keys go whatever their type, string or int, and the unprefixed one stays.
        assertEquals(Map.of("other", "3"), prefs.getAll());
    }

    @Test
    public void case5_acceptsOnlyPreferencesPbFiles() {
        File file = new File("store.v1.preferences_pb");
        // A name with an extra dot is still accepted, and the result is the absolute form of the
        // supplied file.
        assertEquals(file.getAbsoluteFile(), run(5, (supply.FileSupplier) () -> file));
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> run(5, (supply.FileSupplier) () -> new File("store")));
        // startsWith is used because the message continues after this text.
        assertTrue(e.getMessage().startsWith("File extension for file: store does not match"));
    }

    @Test
    public void case6_payloadAsJsonOrEmpty() {
        assertEquals(7, ((JSONObject) run(6, new EventData("{\"id\":7}"))).optInt("id"));
        for (String payload : new String[] {null, "  ", "{broken"}) {
            // Null, blank and malformed payloads all produce an empty object rather than an
            // exception.
            assertEquals(0, ((JSONObject) run(6, new EventData(payload))).length());
        }
    }

    @Test
    public void case7_fontCacheFolder() {
        assertEquals(new File(app.getCacheDir(), "rc_paywall_fonts"), run(7, new FontCache(app)));
    }

    @Test
    public void case8_hashOfNormalizedValues() throws Exception {
        // The two maps hold equal content inserted in different orders, so equal hashes show the
        // order is normalised away.
        Map<String, Object> one = new LinkedHashMap<>();
        one.put("b", 1);
        one.put("a", Map.of("y", true, "x", "s"));
        Map<String, Object> two = new LinkedHashMap<>();
        two.put("a", Map.of("x", "s", "y", true));
        two.put("b", 1);
        // Expected input is compact JSON with keys sorted at every level.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("{\"a\":{\"x\":\"s\",\"y\":true},\"b\":1}".getBytes("UTF-8"));
        // %064x keeps leading zeros that the BigInteger value drops, so a digest starting with
        // byte 0x0a still yields 64 digits beginning "0a".
        String expected = String.format("%064x", new BigInteger(1, digest));
        assertEquals(expected, run(8, new ConfigData(one)));
        assertEquals(expected, run(8, new ConfigData(two)));
    }

    @Test
    public void case9_previewSubscriberInfo() throws Exception {
        PreviewModel model = new PreviewModel();
        // The function fills the model in place; its return value is not checked.
        run(9, model);
        assertEquals("$RC_PREVIEW_MODE_USER", model.subscriberInfo.appUserId);
        assertEquals(0, model.subscriberInfo.rawData.getJSONObject("subscriber").getJSONObject("subscriptions").length());
    }

    @Test
    public void case10_callsBackWithCompletion() {
        Object[] seen = new Object[1];
        run(10, (Function1) value -> seen[0] = value);
        assertSame(Completion.INSTANCE, seen[0]);
        // A null callback is tolerated and Unit is returned.
        assertSame(Unit.INSTANCE, run(10, null));
    }

    @Test
    public void case11_createsCacheFolder() {
        File dir = (File) run(11, new KeysetHandle(app, "keysets"));
        assertEquals(new File(app.getCacheDir(), "keysets"), dir);
        // The folder must actually be created, not just named.
        assertTrue(dir.isDirectory());
    }

    @Test
    public void case12_byteSource() throws Exception {
        assertArrayEquals(new byte[] {1, 2}, ((ByteSource) run(12, new byte[] {1, 2})).readAllBytes());
    }

    @Test
    public void case13_windowExtensionsUsable() throws Exception {
        // The test's own loader is expected to provide working window extensions, giving true.
        ClassLoader device = getClass().getClassLoader();
        assertEquals(true, run(13, new ExtensionsLoader(device)));
        ClassLoader wrongProvider = new ClassLoader(device) {
            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                // Every class whose name ends in "Provider" resolves to WrongProvider, whose
                // getWindowExtensions returns null, so the check must answer false.
                return name.endsWith("Provider") ? WrongProvider.class : super.loadClass(name);
            }
        };
        assertEquals(false, run(13, new ExtensionsLoader(wrongProvider)));
    }

    /**
     * Public and static so it can be loaded and called reflectively through the custom loader.
     */
    public static class WrongProvider {
        public static Object getWindowExtensions() {
            return null;
        }
    }

    @Test
    public void case14_runsWrappedAction() {
        int[] runs = {0};
        // Extends kotlin Lambda with arity 0 and implements Function0 to match what the
        // single-argument constructor accepts.
        class Action extends Lambda<Object> implements Function0<Object> {
            Action() {
                super(0);
            }

            @Override
            public Object invoke() {
                return ++runs[0];
            }
        }
        // invoke returns Unit although the action returns an Integer, so the action's own result
        // is dropped.
        assertSame(Unit.INSTANCE, new RoleFunction(new Action()).invoke());
        assertEquals(1, runs[0]);
    }

    @Test
    public void case15_packsVersion() {
        // 18446744082299486211 = 1·2^64 + 2·2^32 + 3 = 18446744073709551616 + 8589934592 + 3, so
        // major, minor and patch land in separate bit ranges.
        assertEquals(new BigInteger("18446744082299486211"), run(15, new VersionNumber(1, 2, 3)));
    }

    @Test
    public void case16and17_storageKeys() {
        StorageKeys keys = new StorageKeys(new StorageKeys.Settings("com.app.user"));
        // Kinds 16 and 17 each append their own suffix to the configured prefix "com.app.user".
        assertEquals("com.app.user.amazon.tokens", run(16, keys));
        assertEquals("com.app.user.subscriberAttributes", run(17, keys));
    }
}
