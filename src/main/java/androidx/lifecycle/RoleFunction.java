/*
 * Runs one small no-argument task, chosen by kind, on the single captured object and returns its
 * result. Tasks that run only for their effect return Unit. The cases are unrelated, ranging from
 * preference and file cleanup to JSON parsing, hashing, reflection checks and storage-key
 * building. Each case casts captured to its own type, so the kind and the captured object must be
 * chosen together at construction. Any throwable, checked or not, leaves invoke unwrapped through
 * rethrow.
 */
package androidx.lifecycle;

import android.app.Application;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import binary.ByteSource;
import app.keyset.KeysetHandle;
import caching.CacheOwner;
import app.collections.ArrayJoiner;
import common.JsonCodec;
import app.core.LogSettings;
import app.core.PurchasesLogs;
import app.hashing.ByteFormatter;
import config.ConfigData;
import config.JsonNormalizer;
import config.ValuesSerializer;
import diagnostics.DiagnosticsManager;
import events.EventData;
import fonts.FontCache;
import helpers.ElementHelpers;
import keys.StorageKeys;
import models.Element;
import paywalls.PreviewModel;
import prefs.PrefixedPreferences;
import purchases.Completion;
import purchases.InfoFlags;
import app.core.LogLevel;
import purchases.RequestStatus;
import purchases.StatusInfo;
import purchases.SubscriberInfo;
import storage.FileRegistry;
import supply.FileSupplier;
import text.TextChecks;
import versions.VersionNumber;
import windowext.ExtensionsLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several small no-argument tasks, chosen by {@code kind}, on the value in {@code captured}.
 */
public final class RoleFunction extends Lambda<Object> implements Function0<Object> {
    /**
     * Chosen once at construction and read on every invoke. It also fixes what captured must be,
     * so a kind paired with the wrong object throws ClassCastException inside invoke.
     */
    public final int kind;
    /**
     * Never reassigned after construction. Case 10 alone checks it for null; the other cases that
     * dereference it throw NullPointerException when it is null.
     */
    public final Object captured;

    /**
     * This constructor always selects case 14, which just runs the wrapped action.
     */
    public RoleFunction(Function0 action) {
        // Lambda's argument is the arity, 0 here, matching invoke's lack of parameters.
        super(0);
        this.kind = 14;
        // The action must also be a Kotlin Lambda, or this cast throws ClassCastException.
        this.captured = (Lambda) action;
    }

    @Override
    public final Object invoke() {
        String format;
        try {
            switch (this.kind) {
                case 0:
                    return SavedStateHandleSupport.handlesViewModel((ViewModelStoreOwner) this.captured);
                case 1:
                    return ElementHelpers.compute((Element) this.captured, ((Element) this.captured).context);
                case 2:
                    // FileRegistry.lock guards FileRegistry.paths, so the removal does not
                    // interleave with other code that takes the same lock. The key is the absolute
                    // path, so a relative File removes the same entry as its absolute form.
                    synchronized (FileRegistry.lock) {
                        FileRegistry.paths.remove(((File) this.captured).getAbsolutePath());
                    }
                    return Unit.INSTANCE;
                case 3:
                    LogLevel priority = LogLevel.VERBOSE;
                    // Logs only when the configured level is VERBOSE or lower; the file is deleted
                    // either way.
                    if (LogSettings.level.compareTo(priority) <= 0) {
                        PurchasesLogs.handler.verbose("[Purchases] - " + priority.name(), "Diagnostics collection disabled. Deleting the diagnostics file.");
                    }
                    ((DiagnosticsManager) this.captured).fileHelper.deleteFile();
                    return Unit.INSTANCE;
                case 4:
                    PrefixedPreferences store = ((CacheOwner) this.captured).store;
                    // The store's lock is held so the scan over keys and the removals happen as
                    // one step.
                    synchronized (store) {
                        SharedPreferences.Editor editor = store.preferences.edit();
                        // Only keys that start with the store's prefix are removed; null keys and
                        // other keys stay.
                        for (String str : store.preferences.getAll().keySet()) {
                            if (str != null) {
                                String prefix = store.prefix;
                                if (str.startsWith(prefix)) {
                                    editor.remove(str);
                                }
                            }
                        }
                        // apply updates memory at once and writes to disk in the background, so
                        // readers of these preferences stop seeing the removed keys before the
                        // file is written.
                        editor.apply();
                    }
                    return Unit.INSTANCE;
                case 5:
                    File file = (File) ((FileSupplier) this.captured).get();
                    String fileName = file.getName();
                    // Takes the text after the last dot, so "a.b.preferences_pb" gives
                    // "preferences_pb". A name with no dot gives an empty extension and is
                    // rejected.
                    int lastIndexOf = fileName.lastIndexOf('.', fileName.length() - 1);
                    if (lastIndexOf == -1) {
                        format = "";
                    } else {
                        format = fileName.substring(lastIndexOf + 1, fileName.length());
                    }
                    // Exact, case-sensitive match; any other extension throws.
                    if (format.equals("preferences_pb")) {
                        // The supplier is called once per invoke, so two calls may check two
                        // different files. The result is the absolute form of the file that was
                        // checked.
                        return file.getAbsoluteFile();
                    }
                    throw new IllegalStateException(("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb").toString());
                case 6:
                    EventData eventData = (EventData) this.captured;
                    String payload = eventData.payload;
                    Object parsed = null;
                    // A blank payload counts as missing.
                    if (TextChecks.isBlank(payload)) {
                        payload = null;
                    }
                    if (payload != null) {
                        try {
                            // The constructor also throws JSONException for text that is not an
                            // object, such as "[1]", so that case is logged and gives an empty
                            // object too.
                            parsed = new JSONObject(payload);
                        } catch (JSONException parseError) {
                            PurchasesLogs.handler.error("Failed to parse payload as JSON: ".concat(payload), parseError);
                        }
                        if (parsed != null) {
                            return parsed;
                        }
                    }
                    // A missing payload and one that fails to parse both give an empty object,
                    // never null.
                    return new JSONObject();
                case 7:
                    File cacheDir = ((FontCache) this.captured).context.getCacheDir();
                    // getCacheDir can return null, and then no font directory is returned.
                    if (cacheDir != null) {
                        // Only the path is built; the directory is not created here.
                        return new File(cacheDir, "rc_paywall_fonts");
                    }
                    return null;
                case 8:
                    JsonNormalizer normalizer = ConfigData.normalizer();
                    Map values = ((ConfigData) this.captured).values;
                    // The hash covers the normalized JSON text, so equal normalized text always
                    // yields the same digest.
                    String json = JsonNormalizer.normalize(JsonCodec.shared.encode(ValuesSerializer.INSTANCE, values)).toString();
                    // Every Java platform must provide SHA-256, so the checked exception that
                    // getInstance declares is not expected. If it did occur, it would leave
                    // through rethrow.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                    // SHA-256 always gives 32 bytes, whatever the input length.
                    byte[] hash = digest.digest(bytes);
                    return ArrayJoiner.joinToString(hash, "", ByteFormatter.HEX, 30);
                case 9:
                    PreviewModel previewModel = (PreviewModel) this.captured;
                    Date now = new Date();
                    List noItems = CollectionsKt.emptyList();
                    // The same empty list fills every list slot and the same Date fills every date
                    // slot. The raw JSON is a subscriber whose subscriptions and non_subscriptions
                    // objects are both empty.
                    previewModel.setSubscriberInfo(new SubscriberInfo(new StatusInfo(noItems, RequestStatus.NOT_REQUESTED), noItems, noItems, now, 3, now, "$RC_PREVIEW_MODE_USER", null, null, new JSONObject().put("subscriber", new JSONObject().put("subscriptions", new JSONObject()).put("non_subscriptions", new JSONObject())), InfoFlags.defaults(), true, MapsKt.emptyMap()));
                    return Unit.INSTANCE;
                case 10:
                    Function1 callback = (Function1) this.captured;
                    // A null callback is skipped; Unit is returned either way.
                    if (callback != null) {
                        callback.invoke(Completion.INSTANCE);
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                case 11:
                    KeysetHandle spec = (KeysetHandle) this.captured;
                    // first must hold the Application and second the subdirectory name, or the
                    // casts throw.
                    File baseCacheDir = ((Application) spec.first).getCacheDir();
                    File dir = new File(baseCacheDir, (String) spec.second);
                    // An existing directory is reused as is.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    return dir;
                case 12:
                    return new ByteSource(((byte[]) this.captured));
                case 13:
                    // Both classes come from the same loader. A class of the same name from
                    // another loader would never be equal, so the check depends on this.
                    Class<?> providerClass = ((ExtensionsLoader) this.captured).loader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
                    Method method = providerClass.getDeclaredMethod("getWindowExtensions", new Class[0]);
                    Class<?> extensionsClass = ((ExtensionsLoader) this.captured).loader.loadClass("androidx.window.extensions.WindowExtensions");
                    // True only when the method is public and returns exactly the WindowExtensions
                    // class; a missing class or method throws instead.
                    return Boolean.valueOf(method.getReturnType().equals(extensionsClass) && Modifier.isPublic(method.getModifiers()));
                case 14:
                    ((Function0) ((Lambda) this.captured)).invoke();
                    return Unit.INSTANCE;
                // Parts are combined with or after shifting, not added, so a part of 2^32 or more
                // overlaps the next one: 1.4294967296.0 packs to the same number as 1.0.0.
                case 15:
                    // Packs the three parts into one number, 32 bits per part.
                    VersionNumber version = (VersionNumber) this.captured;
                    // Example: 1.2.3 gives 1·2^64 + 2·2^32 + 3 = 18446744082299486211.
                    return BigInteger.ZERO.or(BigInteger.valueOf(version.major)).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32).or(BigInteger.valueOf(version.patch));
                case 16:
                    StringBuilder sb = new StringBuilder();
                    sb.append(((StorageKeys) this.captured).settings.keyPrefix());
                    sb.append(".amazon.tokens");
                    return sb.toString();
                // Covers 17 and any other selector value.
                default:
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(((StorageKeys) this.captured).settings.keyPrefix());
                    sb2.append(".subscriberAttributes");
                    return sb2.toString();
            }
        } catch (Throwable thrown) {
            // Every failure, checked ones included, leaves this method unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Accepts any kind with any object; nothing checks that they match until invoke casts
     * captured.
     */
    public RoleFunction(int kind, Object captured) {
        super(0);
        this.kind = kind;
        this.captured = captured;
    }

    // Rethrows checked exceptions unchanged, without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
