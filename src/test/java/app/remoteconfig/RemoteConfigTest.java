/*
 * Drives the config repository against a local ConfigServer that is created fresh for each test,
 * so every test starts from an empty server. Suspend APIs are run to completion through
 * ConfigServer.await, and the results are checked directly or through messages captured by
 * Robolectric's ShadowLog. Tests swap a server body and then reload a topic to move the repository
 * to a new committed config. Each test then checks how settings, UI config, blobs, item lookups
 * and decoding failures follow that change.
 */
package app.remoteconfig;

import static app.remoteconfig.ConfigServer.await;
import static org.junit.Assert.*;

import app.content.ContentCache;
import app.core.*;
import app.coroutine.SuspendStateMachineKt;
import app.iam.IamPayload;
import app.lookup.ItemRepository;
import app.prefetch.CacheWarmer;
import app.settings.*;
import app.uiconfig.UiConfigRepository;
import app.uiconfig.sync.ConfigSyncJob;
import com.revenuecat.purchases.*;
import diagnostics.DiagnosticsManager;
import files.DiagnosticsFileHelper;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private ConfigServer server;
    private ConfigRepository repo;

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer();
        repo = new ConfigRepository(server.url);
        // LogSettings.level is static and shared across tests, so tearDown sets it back to INFO.
        LogSettings.level = LogLevel.VERBOSE;
    }

    @After
    public void tearDown() {
        server.close();
        LogSettings.level = LogLevel.INFO;
    }

    /**
     * ShadowLog keeps every message captured in the test, so this also matches text logged by
     * earlier steps.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    private static void awaitLogged(String text) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts with the awaited text
        // as the failure message.
        for (int i = 0; i < 500 && !logged(text); i++) Thread.sleep(10);
        assertTrue(text, logged(text));
    }

    private static String settings(String diagnostics) {
        // Wraps a diagnostics JSON fragment into an sdk_settings topic, e.g.
        // settings("{'id':'d1'}") puts {"id":"d1"} under default.properties.diagnostics once put
        // swaps the quotes.
        return "{'topics':{'sdk_settings':{'default':{'properties':{'diagnostics':" + diagnostics + "}}}}}";
    }

    @Test
    public void settingsApplyARepeatIsThrottledAndAnInvalidSettingIsIgnored() throws Exception {
        File file = File.createTempFile("diagnostics", ".txt");
        SettingsManager manager = new SettingsManager(repo);
        manager.setPurchases(new PurchasesInstance(new DiagnosticsManager(new DiagnosticsFileHelper(file))));
        server.put("config", settings("{'id':'d1'}"));
        await((s, c) -> DefaultSettingsTaskKt.defaultSettingsTask(manager, c));
        assertTrue(logged("SDK settings changed: SettingsSnapshot(diagnostics=SettingsDiagnostics(id=d1))"));
        int version = repo.getVersion().get();
        // The first fetch for the current version returns the snapshot, the immediate repeat is
        // throttled to null, and after resetThrottle the same version yields an equal snapshot
        // again.
        SettingsSnapshot first = (SettingsSnapshot) await((s, c) -> manager.fetchIfCurrent(version, c));
        assertEquals("d1", first.getDiagnostics().getId());
        assertNull(await((s, c) -> manager.fetchIfCurrent(version, c)));
        manager.resetThrottle(version);
        assertEquals(first, await((s, c) -> manager.fetchIfCurrent(version, c)));
        assertTrue(file.exists());

        repo.getSettings().setPurchases(manager.getPurchases()); // the repository applies each version it commits
        // Eight reloads, d2 through d9, each with its own body; awaitLogged is used because the
        // test allows the change message to appear after reloadTopic returns.
        for (int i = 2; i <= 9; i++) {
            server.put("config", settings("{'id':'d" + i + "'}"));
            await((s, c) -> repo.reloadTopic(ConfigTopic.SdkSettings, c));
            awaitLogged("SDK settings changed: SettingsSnapshot(diagnostics=SettingsDiagnostics(id=d" + i + "))");
        }
        // Diagnostics given as the string "on" instead of an object is logged as ignored,
        // collection is disabled and the diagnostics file is removed.
        server.put("config", settings("'on'"));
        await((s, c) -> repo.reloadTopic(ConfigTopic.SdkSettings, c));
        awaitLogged("Diagnostics collection disabled. Deleting the diagnostics file.");
        assertTrue(logged("Ignoring the 'diagnostics' SDK setting"));
        assertFalse(file.exists());
    }

    @Test
    public void uiConfigIsCachedAndAFailedRefreshDropsIt() throws Exception {
        server.put("config", "{'topics':{'ui_config':{'app':{'properties':{'name':'Demo'}},'localizations':{}}}}");
        UiConfigRepository ui = new UiConfigRepository(repo);
        UiConfig config = (UiConfig) await((s, c) -> ui.getOrFetchUiConfig(c));
        // The name comes back with its quotes in toString, so the app map holds JSON values rather
        // than plain strings.
        assertEquals("\"Demo\"", config.getApp().get("name").toString());
        // A second call returns the very same instance, showing the config is cached after the
        // first fetch.
        assertSame(config, await((s, c) -> ui.getOrFetchUiConfig(c)));
        // The new payload has no app section; after the reload and a refresh for the current
        // version the cache is dropped and the next fetch yields null.
        server.put("config", "{'topics':{'ui_config':{'localizations':{}}}}");
        await((s, c) -> repo.reloadTopic(ConfigTopic.UiConfig, c));
        await((s, c) -> ui.refreshTopic(repo.getVersion().get(), c));
        assertNull(await((s, c) -> ui.getOrFetchUiConfig(c)));
    }

    @Test
    public void blobsItemsAndWatcherFollowTheConfig() throws Exception {
        // w2 and r2 are marked disabled; only the two workflow blobs are served at first, under
        // "<topic>/<name>".
        server.put("config", "{'topics':{'workflows':{'w1':{'name':'w1'},'w2':{'name':'w2','enabled':false}},"
                + "'checkpoint_rules':{'r1':{'name':'b1'},'r2':{'name':'b2','enabled':false}}}}")
                .put("workflows/w1", "flow one").put("workflows/w2", "flow two");
        ConfigWatcher watcher = new ConfigWatcher(repo);
        RuleEntry w1 = (RuleEntry) await((s, c) -> SuspendStateMachineKt.invokeCase6(repo, ConfigTopic.Workflows, "w1", c));
        assertEquals("w1", w1.getName());
        // Prefetching with the watcher and argument 0 is expected to return 1.
        assertEquals(1, await((s, c) -> new ConfigPrefetchCoroutine(watcher, 0).invoke(null, c)));
        BlobStore blobs = repo.getBlobStore();
        assertEquals(true, await((s, c) -> blobs.awaitBlob("w1", c)));

        assertEquals(false, await((s, c) -> blobs.awaitBlob("b1", c))); // not on the server at the commit's prefetch
        // Serving b1 only after the commit makes the later ConfigSyncJob run through CacheWarmer
        // the step that fetches it.
        server.put("checkpoint_rules/b1", "rule");
        await((s, c) -> new ConfigSyncJob(new CacheWarmer(blobs), 1).run(c));
        assertEquals(true, await((s, c) -> blobs.awaitBlob("b1", c)));
        // The lookup must hand back the same committed object, not a copy.
        assertSame(repo.committedConfig(ConfigTopic.CheckpointRules),
                await((s, c) -> SuspendStateMachineKt.invokeCase5(repo, ConfigTopic.CheckpointRules, c)));

        ContentCache cache = new ContentCache(repo);
        await((s, c) -> new ConfigPrefetchCoroutine(cache, 2).invoke(null, c));
        // The content cache holds both workflow bodies, including disabled w2.
        assertEquals(Map.of("w1", "flow one", "w2", "flow two"), cache.get("workflows"));
        // Ids w2, w1, w2 give two pairs in first-seen order, so the repeated w2 appears once.
        List<?> items = (List<?>) await((s, c) -> SuspendStateMachineKt.invokeCase8(s,
                new ArrayList<>(List.of("w2", "w1", "w2")), new ItemRepository(repo, ConfigTopic.Workflows), c));
        assertEquals("[(w2, flow two), (w1, flow one)]", items.toString());
    }

    @Test
    public void undecodablePayloadKeepsTheConfig() throws Exception {
        // Commits a valid sdk_settings config first so there is something to keep.
        server.put("config", "{'topics':{'sdk_settings':{'default':{}}}}");
        await((s, c) -> repo.reloadTopic(ConfigTopic.SdkSettings, c));
        RulesConfig committed = repo.committedConfig(ConfigTopic.SdkSettings);
        int generation = repo.getGeneration().get();
        // The bytes of "{}" are labelled gzip but are not gzip data, so decoding fails; the
        // committed config must stay the same object.
        await((s, c) -> new ConfigFetchCoroutine(new IamPayload("{}".getBytes(), "gzip"), repo, generation,
                new ConfigRequest("config"), new Date()).invoke(c));
        assertTrue(logged("Failed to decode remote config response"));
        assertSame(committed, repo.committedConfig(ConfigTopic.SdkSettings));
    }

    @Test
    public void customerInfoIsFetchedOrFails() throws Exception {
        // The coroutine below reads the shared Purchases instance, so it is set before the first
        // call.
        Purchases.setSharedInstance(new Purchases(new PurchasesOrchestrator(false)));
        CustomerInfo info = (CustomerInfo) await((s, c) -> new ConfigPrefetchCoroutine().invoke("user-1", c));
        assertEquals("user-1", info.getAppUserId());
        assertTrue(info.getActiveEntitlements().isEmpty());
        // A blank user id makes the same call fail with PurchasesException.
        assertThrows(PurchasesException.class, () -> await((s, c) -> new ConfigPrefetchCoroutine().invoke(" ", c)));
    }
}
