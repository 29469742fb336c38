/*
 * Serves many unrelated roles from one class. The constructor chooses a kind and a payload, and
 * each method casts payload to the object its role needs, such as a cache directory, a value
 * state, a log sink, a verifier, a message dispatcher or a platform controller. A method called on
 * an instance built for another role therefore fails with ClassCastException rather than doing
 * nothing. The etag cache path runs storePayload through fileForEtag and writeWithCrc, while clear
 * moves the directory aside. The state-store path pairs offer with currentState over one
 * MutableValueState, and every log method funnels into sendLog.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import androidx.datastore.preferences.protobuf.StringHelpers;

import app.blockstore.BlockstoreCallback;
import app.blockstore.BlockstoreClient;
import app.blockstore.BlockstoreOptions;
import app.blockstore.BlockstoreParcels;
import app.blockstore.BlockstoreService;
import app.bridge.LogSink;
import app.callbacks.ResizeCallback;
import app.checkpoints.CreateCheckpointRequest;
import app.checkpoints.DeleteCheckpointRequest;
import app.checkpoints.ReadCheckpointRequest;
import app.checks.Equality;
import app.collections.ArrayJoiner;
import app.collections.CollectionUtils;
import app.common.ByteArrays;
import app.common.ChannelCall;
import app.common.IntCodes;
import app.common.MotionEventCache;
import app.core.ContentUpdate;
import app.core.LogLevel;
import app.core.LogHandler;
import app.core.PreferenceStore;
import app.core.ScopeFactory;
import app.core.Strings;
import app.coroutine.ClosedState;
import app.coroutine.CollectorAdapter;
import app.coroutine.DataState;
import app.coroutine.FailedState;
import app.coroutine.StateStore;
import app.coroutine.StoreState;
import app.coroutine.UninitializedState;
import app.descriptions.DescriptionParser;
import app.engine.EngineExecutor;
import app.engine.MessageDispatcher;
import app.enums.Ordinals;
import app.files.FileTrees;
import app.flow.MutableValueState;
import app.flow.StreamCollector;
import app.flow.ValueStream;
import app.frames.SuspendFrame;
import app.functions.Transform2;
import app.hashing.ByteFormatter;
import app.hashing.HashAlgorithm;
import app.holders.Holders;
import app.iam.SiblingFileFilter;
import app.imaging.HeaderDecodedListener;
import app.imaging.ImageMeta;
import app.inject.ContextHolder;
import app.inject.InstanceProvider;
import app.internal.NullSymbol;
import app.keyset.KeysetHandle;
import app.listeners.ChangeListener;
import app.core.PurchasesLogs;
import app.messaging.ChannelCodec;
import app.messaging.ChannelHandler;
import app.messaging.MessageListener;
import app.messaging.MessageSink;
import app.messaging.Messenger;
import app.messaging.QueueOptions;
import app.messaging.ReplyCallback;
import app.parcels.ParcelMarker;
import app.purchases.PendingPurchase;
import app.purchases.PurchaseState;
import app.purchases2.CallResult;
import app.purchases2.ClipboardFormat;
import app.purchases2.MethodCallHandler;
import app.purchases2.PlatformDelegate;
import app.purchases2.PurchasesBootstrap;
import app.purchases2.ResizeRequest;
import app.purchases2.SystemOverlay;
import app.purchases2.SystemUiStyle;
import app.purchases2.TouchRequest;
import app.queues.TaskQueue;
import app.registration.Registrations;
import app.registry.ViewFactoryRegistry;
import app.remote.RemoteClient;
import app.remote.RemoteService;
import crypto.SecurityFailures;
import app.suspend.SuspendPoint;
import app.tasks.TaskResult;
import app.tracking.EventTracker;
import app.tracking.PendingTransitionsRequest;
import app.transforms.UpdateFunction;
import app.util.Helpers;
import app.values.PurchaseHistoryItem;
import app.views.ViewChannelHandler;
import billing.ViewCreationRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleHandler implements ViewChannelHandler, Messenger, ValueStream, LogHandler, StateStore, MethodCallHandler, InstanceProvider, MessageListener, MessageSink {

    /**
     * Only callService, onMethodCall and dispose read this to pick a branch. Every other method
     * ignores it and depends solely on payload, so two instances of different kinds behave the
     * same there when their payloads match.
     */
    public final int kind;
    /**
     * Set by the constructor and read by almost every method, each with its own cast. It is public
     * and mutable: takePendingPurchase sets it to null after handing the purchase out. The cursor,
     * keyboard and boolean constructors leave it null until something assigns it.
     */
    public Object payload;

    public RoleHandler(BlockstoreOptions clientCallbacks, DescriptionParser errorDescriptionParser, int kind) {
        this.kind = kind;
        payload = errorDescriptionParser;
    }

    /**
     * Kind 6 holds a state starting uninitialized, kind 13 a concurrent map, and every other kind
     * a counter starting at 0.
     */
    public RoleHandler(int kind) {
        this.kind = kind;
        // Kind 6 serves offer and currentState, which cast payload to MutableValueState. Kind 13
        // gets a map with an initial capacity of 16. The counter branch covers every remaining
        // kind, including kinds whose methods later cast payload to something else.
        if (kind == 6) {
            payload = new MutableValueState(UninitializedState.INSTANCE);
        } else if (kind != 13) {
            payload = new AtomicInteger(0);
        } else {
            payload = new ConcurrentHashMap<>(16);
        }
    }

    /**
     * Nothing checks that payload suits the kind, so the caller must pair them, as holdingCode and
     * the cursor wiring do.
     */
    public RoleHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public RoleHandler(int kind, boolean debuggableAllowlistingEnabled) {
        this.kind = kind;
    }

    /**
     * The cursor handler is built with kind 28 and points back at this object. Cursor calls are
     * ignored until this object's field holds a delegate.
     */
    public RoleHandler(EngineExecutor binaryMessenger) {
        this.kind = 29;
        // The cursor handler takes the default branch of onMethodCall. That branch casts its
        // payload to RoleHandler and reads that object's payload as the delegate; here the object
        // is this instance, whose payload starts null.
        RoleHandler cursorHandler = new RoleHandler(28, this);
        // Only the channel keeps the handler. This constructor stores no reference to the tracker,
        // and kind 29 has no case of its own in any switch here.
        new EventTracker(binaryMessenger, "flutter/mousecursor", ChannelCodec.INSTANCE, 22).setHandler(cursorHandler);
    }

    /**
     * Payloads are kept in "etag_payloads" inside a subdirectory of the app cache directory.
     */
    public RoleHandler(Context context) {
        this.kind = 14;
        // Only a path is built and no directory is created. storePayload creates it on the first
        // write, while fileForEtag and clear work from the same File whether or not it exists yet.
        payload = new File(new File(context.getCacheDir(), "RevenueCat"), "etag_payloads");
    }

    public RoleHandler(Messenger messenger) {
        this.kind = 26;
        // Like the cursor constructor, this wires a channel handler around this instance and
        // leaves payload null.
        ChannelCall handler = new ChannelCall(this);
        new EventTracker(messenger, "flutter/keyboard", ChannelCodec.INSTANCE, 22).setHandler(handler);
    }

    public RoleHandler(byte[] publicKey) {
        this.kind = 10;
        // Kind 10 serves verify, which casts payload to EventTracker and reads its header and
        // extra arrays. The two empty arrays passed here sit beside the key in that tracker.
        payload = new EventTracker(publicKey, new byte[0], new byte[0]);
    }

    /**
     * Encodes the string in chunks and returns the CRC32 of the bytes actually written to the
     * stream. Malformed or unmappable input is reported rather than replaced, so an unpaired
     * surrogate throws a CharacterCodingException instead of writing substitute bytes.
     */
    public static long writeWithCrc(FileOutputStream out, String json) throws IOException {
        CharsetEncoder encoder = StandardCharsets.UTF_8.newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        CRC32 crc32 = new CRC32();
        // Bytes reach out only through checkedOut, so crc32 is updated with exactly what is
        // written. Writing to out directly would leave those bytes out of the checksum.
        CheckedOutputStream checkedOut = new CheckedOutputStream(out, crc32);
        // Chars per round: 65536. A 200000-char string with nothing carried takes four rounds:
        // 65536 chars three times, then 3392.
        int bufferSize = 64 * 1024;
        // The byte buffer is four times the char buffer, so a full 65536-char chunk (262144 bytes)
        // fits even at four bytes per char. The inner loop still drains on overflow, so the ratio
        // is a sizing choice, not a requirement.
        int byteBufferSize = bufferSize * 4;
        char[] chars = new char[bufferSize];
        CharBuffer inBuffer = CharBuffer.wrap(chars);
        ByteBuffer outBuffer = ByteBuffer.allocate(byteBufferSize);

        // characters left over from the previous round stay at the start of the buffer
        int carriedChars = 0;
        // Index in json of the next char still to copy; the loop ends once it reaches
        // json.length().
        int charsRead = 0;
        // An empty string still makes one pass: nothing is copied, endOfInput is true and no bytes
        // are written. The returned CRC32 is then 0, the value for no data.
        while (true) {
            // New chars are copied in after the carried ones. For example, with 100000 chars and 1
            // char carried after the first round, the second round copies min(65535, 34464) =
            // 34464 chars.
            int charsToCopy = Math.min(bufferSize - carriedChars, json.length() - charsRead);
            int endIndex = charsRead + charsToCopy;
            json.getChars(charsRead, endIndex, chars, carriedChars);
            // The encoder must see endOfInput true only on the last chunk; passing it early would
            // make a surrogate split across chunks an error.
            boolean endOfInput = endIndex == json.length();

            // position and limit frame only the carried chars plus this round's copy. Array slots
            // past the limit still hold stale chars from earlier rounds and must not be encoded.
            inBuffer.position(0);
            inBuffer.limit(carriedChars + charsToCopy);

            CoderResult result;
            do {
                // Overflow means outBuffer filled first, so the loop writes it out and encodes
                // again. Underflow ends the loop once every complete character is consumed,
                // leaving at most an unfinished surrogate in inBuffer.
                result = encoder.encode(inBuffer, outBuffer, endOfInput);
                if (result.isError()) {
                    result.throwException();
                }
                // Writes only the bytes this pass produced, outBuffer.position() of them; clear
                // then rewinds the buffer so the next pass starts at index 0.
                checkedOut.write(outBuffer.array(), 0, outBuffer.position());
                outBuffer.clear();
            } while (!result.isUnderflow());

            // Unconsumed chars, such as the high half of a surrogate pair, move to the front and
            // are encoded with the next chunk.
            carriedChars = inBuffer.remaining();
            if (carriedChars > 0) {
                System.arraycopy(chars, inBuffer.position(), chars, 0, carriedChars);
            }

            charsRead = endIndex;
            // charsRead reaches json.length() only in the round where endOfInput was true, so the
            // encoder has already seen the end of input before flush is called.
            if (charsRead >= json.length()) {
                break;
            }
        }

        // Flush writes any bytes the encoder still holds. The CRC is read only after the final
        // write so it covers every byte.
        while (true) {
            CoderResult result = encoder.flush(outBuffer);
            if (result.isError()) {
                result.throwException();
            }
            checkedOut.write(outBuffer.array(), 0, outBuffer.position());
            outBuffer.clear();
            if (result.isUnderflow()) {
                return crc32.getValue();
            }
        }
    }

    /**
     * True only for codes 48 through 57, 35 and 42; for example, 57 gives true and 58 gives false.
     */
    public static boolean isDialKey(int keyCode) {
        return (48 <= keyCode && keyCode <= 57) || keyCode == 35 || keyCode == 42;
    }

    /**
     * The looked-up value is wrapped by Holders.of and stored as the payload of a kind 12
     * instance. No switch here has a case for 12, so the instance's behavior comes from the
     * payload alone.
     */
    public static RoleHandler holdingCode(int code) {
        return new RoleHandler(12, Holders.of(IntCodes.lookup(code)));
    }

    /**
     * The log methods ignore tag. debug, info, warn and error reject a null message with
     * NullPointerException before anything is sent. All of them go through sendLog, so payload
     * must be a LogSink.
     */
    @Override
    public void debug(String tag, String message) {
        Objects.requireNonNull(message);
        sendLog(LogLevel.DEBUG, message);
    }

    @Override
    public boolean B() {
        return false;
    }

    /**
     * Runs one remote call chosen by the kind. Kind 7 reads pending transitions, 16 deletes a
     * checkpoint, 17 reads one, and every other kind creates one. Checked exceptions are rethrown
     * unchanged through rethrow.
     */
    public void callService(Object clientCallbacks, Object task) {
        try {
            switch (this.kind) {
                case 7: {
                    com.google.android.gms.common.internal.a_2 client = (RemoteClient) clientCallbacks;
                    TaskResult taskResult = (TaskResult) task;
                    com.google.android.gms.internal.play_billing.e service = (RemoteService) client.q();
                    PendingTransitionsRequest readPendingTransitionsRequest = (PendingTransitionsRequest) payload;
                    // The parcel is written as interface token, then presence marker, then
                    // request; reordering these writes changes the layout that is sent.
                    Parcel obtain = Parcel.obtain();
                    obtain.writeInterfaceToken(service.c);
                    // The request is written as a presence marker, 0 for null or 1 followed by the
                    // request, matching how the receiving side reads an optional parcelable.
                    if (readPendingTransitionsRequest == null) {
                        obtain.writeInt(0);
                    } else {
                        obtain.writeInt(ParcelMarker.VALUE);
                        readPendingTransitionsRequest.writeToParcel(obtain, 0);
                    }
                    try {
                        // A one-way binder call with no reply parcel. The task is completed with
                        // null as soon as the call is sent.
                        service.b.transact(1, obtain, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        // recycle runs in finally, returning the parcel to the pool even when
                        // transact throws. In that case the task stays incomplete and the
                        // exception leaves through rethrow.
                        obtain.recycle();
                    }
                    taskResult.complete(null);
                    return;
                }
                case 16: {
                    com.google.android.gms.common.internal.a_2 client = (BlockstoreClient) clientCallbacks;
                    TaskResult taskResult = (TaskResult) task;
                    BlockstoreCallback callback = new BlockstoreCallback(taskResult, 2);
                    BlockstoreService service = (BlockstoreService) client.q();
                    DeleteCheckpointRequest deleteCheckpointRequest = (DeleteCheckpointRequest) payload;
                    Parcel obtain = Parcel.obtain();
                    obtain.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                    // The blockstore calls pass a callback binder that completes the task later.
                    // The callback's second argument and the transaction code (13, 10 or 12)
                    // differ per operation and must stay paired.
                    obtain.writeStrongBinder(callback);
                    // Unlike kind 7, the request is written with no null check, so a null payload
                    // throws NullPointerException at writeToParcel and leaves through rethrow.
                    obtain.writeInt(BlockstoreParcels.MARKER);
                    deleteCheckpointRequest.writeToParcel(obtain, 0);
                    service.transact(obtain, 13);
                    return;
                }
                case 17: {
                    com.google.android.gms.common.internal.a_2 client = (BlockstoreClient) clientCallbacks;
                    TaskResult taskResult = (TaskResult) task;
                    BlockstoreCallback callback = new BlockstoreCallback(taskResult, 0);
                    BlockstoreService service = (BlockstoreService) client.q();
                    ReadCheckpointRequest readCheckpointRequest = (ReadCheckpointRequest) payload;
                    Parcel obtain = Parcel.obtain();
                    obtain.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                    obtain.writeStrongBinder(callback);
                    obtain.writeInt(BlockstoreParcels.MARKER);
                    readCheckpointRequest.writeToParcel(obtain, 0);
                    service.transact(obtain, 10);
                    return;
                }
                // Every kind other than 7, 16 and 17 lands here, so an instance whose payload is
                // not a CreateCheckpointRequest throws ClassCastException when this method is
                // called.
                default: {
                    com.google.android.gms.common.internal.a_2 client = (BlockstoreClient) clientCallbacks;
                    TaskResult taskResult = (TaskResult) task;
                    BlockstoreCallback callback = new BlockstoreCallback(taskResult, 1);
                    BlockstoreService service = (BlockstoreService) client.q();
                    CreateCheckpointRequest createCheckpointRequest = (CreateCheckpointRequest) payload;
                    Parcel obtain = Parcel.obtain();
                    obtain.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                    obtain.writeStrongBinder(callback);
                    obtain.writeInt(BlockstoreParcels.MARKER);
                    createCheckpointRequest.writeToParcel(obtain, 0);
                    service.transact(obtain, 12);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the parcel and binder calls leave a method that
            // declares none, without wrapping them.
            throw rethrow(thrown);
        }
    }

    /**
     * Moves the directory aside under a unique ".trash" name with a nanosecond suffix, which frees
     * the path at once. The tree is deleted in place only when the rename fails.
     */
    public void clear() {
        File file = (File) payload;
        // A directory that was never created, or was already moved aside, makes clear a no-op.
        if (!file.exists()) {
            return;
        }
        // The renamed tree stays in the parent directory and is not deleted here. The next
        // storePayload call that creates the directory first sweeps the parent with
        // SiblingFileFilter.
        if (!file.renameTo(new File(file.getParentFile(), file.getName() + ".trash" + System.nanoTime()))) {
            FileTrees.deleteTree(file);
        }
    }

    /**
     * Returns null when decoding fails instead of throwing, after logging the error.
     */
    public Bitmap decodeImage(ByteBuffer encodedImage, ImageMeta meta) {
        ImageDecoder.Source source = ImageDecoder.createSource(encodedImage);
        try {
            return ImageDecoder.decodeBitmap(source, new HeaderDecodedListener(this));
        } catch (IOException e3) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e3);
            return null;
        }
    }

    /**
     * Maps an etag to a file in the payload directory. The name is the SHA-256 digest of its bytes
     * joined with no separator, so the same etag always gives the same file and any etag gives a
     * safe file name.
     */
    public File fileForEtag(String etag) throws NoSuchAlgorithmException {
        File directory = (File) payload;
        byte[] bytes = etag.getBytes(StandardCharsets.UTF_8);
        Objects.requireNonNull(bytes);
        HashAlgorithm algorithm = HashAlgorithm.SHA256;
        Objects.requireNonNull(algorithm);
        // A new MessageDigest is obtained on each call, so concurrent callers share no digest
        // state. An empty etag hashes zero bytes and still yields a fixed, valid name.
        byte[] digest = MessageDigest.getInstance(algorithm.algorithmName()).digest(bytes);
        Objects.requireNonNull(digest);
        return new File(directory, ArrayJoiner.joinToString(digest, "", ByteFormatter.HEX, 30));
    }

    /**
     * Hands out the stored pending purchase at most once and clears it on return. Synchronized so
     * two callers cannot both receive it.
     */
    public synchronized PendingPurchase takePendingPurchase(List productIds, Long nowMillis) {
        // getClass() throws NullPointerException for a null list, so a null list fails even when
        // no purchase is stored.
        productIds.getClass();
        PendingPurchase pendingPurchaseState = (PendingPurchase) payload;
        if (pendingPurchaseState != null) {
            boolean isTokenTimestampOld = false;
            // A null time never matches. The purchase is returned only when its record was created
            // at or before the given time.
            if (nowMillis != null) {
                // Example: a record created at 1000 ms is returned for nowMillis 1000 or 1500 but
                // kept for 999.
                if (pendingPurchaseState.record.createdAt.getTime() <= nowMillis.longValue()) {
                    isTokenTimestampOld = true;
                }
            }
            // All three conditions must hold: purchase still initiated, product listed, and record
            // not newer than the given time. Otherwise the purchase stays stored and null is
            // returned.
            if (pendingPurchaseState.state == PurchaseState.PURCHASE_INITIATED && productIds.contains(pendingPurchaseState.item.productId) && isTokenTimestampOld) {
                PendingPurchase pendingPurchase = (PendingPurchase) payload;
                payload = null;
                return pendingPurchase;
            }
        }
        return null;
    }

    /**
     * Returns clipboard text only for the first clip item and only when the requested format is
     * null or plain text. Returns null when nothing usable is found or permission is missing.
     */
    public CharSequence getClipboardText(ClipboardFormat contentType) {
        io.flutter.plugin.platform.e platform = (io.flutter.plugin.platform.e) payload;
        Activity activity = platform.a;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
        boolean hasPrimaryClip = clipboard.hasPrimaryClip();
        CharSequence clipText = null;
        try {
            if (!hasPrimaryClip) {
                return null;
            }
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || contentType != null && contentType != ClipboardFormat.PLAIN_TEXT) {
                return null;
            }
            ClipData.Item item = clip.getItemAt(0);
            CharSequence text = item.getText();
            if (text != null) {
                return text;
            }
            Uri uri = item.getUri();
            if (uri == null) {
                Log.w("PlatformPlugin", "Clipboard item contained no textual content nor a URI to retrieve it from.");
                return null;
            }
            String scheme = uri.getScheme();
            // Only content URIs are read. Other schemes are logged and give null.
            if (!scheme.equals("content")) {
                Log.w("PlatformPlugin", "Clipboard item contains a Uri with scheme '" + scheme + "'that is unhandled.");
                return null;
            }
            // The descriptor is opened only to prove the URI can give text; its contents are never
            // read here. A URI that cannot serve text throws FileNotFoundException, which returns
            // null, and coerceToText does the actual reading.
            AssetFileDescriptor fileDescriptor = activity.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
            clipText = item.coerceToText(activity);
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
            return clipText;
        } catch (SecurityException securityException) {
            Log.w("PlatformPlugin", "Attempted to get clipboard data that requires additional permission(s).\nSee the exception details for which permission(s) are required, and consider adding them to your Android Manifest as described in:\nhttps://developer.android.com/guide/topics/permissions/overview", securityException);
            return null;
        } catch (FileNotFoundException fileNotFoundException) {
            Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
            return null;
        } catch (IOException ioException) {
            Log.w("PlatformPlugin", "Failed to close AssetFileDescriptor while trying to read text from URI.", ioException);
            // A failure closing the descriptor still returns the text already coerced.
            return clipText;
        }
    }

    /**
     * The stored null sentinel is returned as null.
     */
    public StoreState currentState() {
        MutableValueState state = (MutableValueState) payload;
        // Reads through MutableValueState.VALUE, the same accessor that offer reads and compares
        // against.
        Object value = MutableValueState.VALUE.get(state);
        return (StoreState) (value == NullSymbol.NULL ? null : value);
    }

    /**
     * The level name is uppercased with Locale.ROOT so the result does not depend on the device
     * locale. It is sent with the message as a two-entry map.
     */
    public void sendLog(LogLevel level, String message) {
        LogSink logSink = (LogSink) payload;
        String levelName = level.name().toUpperCase(Locale.ROOT);
        // Example: error("Sync failed", null) sends logLevel "ERROR" and message "Sync failed".
        logSink.send(CollectionUtils.mapOf(new PurchaseHistoryItem[]{new PurchaseHistoryItem("logLevel", levelName), new PurchaseHistoryItem("message", message)}));
    }

    /**
     * An empty overlay list starts from a different base flag set than a non-empty one. Each
     * listed overlay then clears its bits: ordinal 0 clears bit value 4, and ordinal 1 clears 2
     * and 512.
     */
    public void setSystemOverlays(ArrayList overlays) {
        io.flutter.plugin.platform.e platform = (io.flutter.plugin.platform.e) payload;
        // The window is set to fit system windows again when mode 4 had turned this off, and the
        // marker is cleared so this happens once.
        if (platform.f) {
            platform.f = false;
            ScopeFactory.setFitsSystemWindows(platform.a.getWindow(), true);
        }
        // Example: a list holding only ordinal 0 gives 1798 & -5 = 1794, only ordinal 1 gives 1798
        // & -515 = 1284, and both give 1280. An empty list skips the loop and keeps 5894.
        // Duplicates change nothing, because clearing a bit twice has the same effect as clearing
        // it once.
        int flags = overlays.isEmpty() ? 5894 : 1798;
        for (int index = 0; index < overlays.size(); index++) {
            int ordinal = ((SystemOverlay) overlays.get(index)).ordinal();
            if (ordinal == 0) {
                flags &= -5;
            } else if (ordinal == 1) {
                flags &= -515;
            }
        }
        // The computed value replaces the stored flags outright; nothing from the previous setting
        // is kept.
        platform.e = flags;
        platform.b();
    }

    /**
     * Unknown modes return without changing flags. Mode 4 applies only from SDK 29, clears the
     * visibility flags, stops fitting system windows and reapplies any stored style.
     */
    public void setSystemUiMode(int mode) {
        int flags;
        io.flutter.plugin.platform.e platform = (io.flutter.plugin.platform.e) payload;
        Activity activity = platform.a;
        // This runs before the mode is checked, so an unknown mode still undoes an earlier mode 4,
        // even though it then returns without storing flags.
        if (mode != 4 && platform.f) {
            platform.f = false;
            ScopeFactory.setFitsSystemWindows(activity.getWindow(), true);
        }
        // Mode 1 stores 1798, mode 2 stores 3846 and mode 3 stores 5894. All three end with the
        // same store-and-apply step as setSystemOverlays.
        if (mode == 1) {
            flags = 1798;
        } else if (mode != 2) {
            if (mode != 3) {
                if (mode != 4) {
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return;
                }
                platform.f = true;
                // Mode 4 stores no flags value, so the previous flags stay in place while the
                // window is set up here.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                ScopeFactory.setFitsSystemWindows(activity.getWindow(), false);
                SystemUiStyle style = platform.d;
                if (style != null) {
                    platform.a(style);
                    return;
                }
                return;
            }
            flags = 5894;
        } else {
            flags = 3846;
        }
        platform.e = flags;
        platform.b();
    }

    /**
     * Lock-free update. It rereads the current state and retries the compare-and-set until no
     * other writer changed it in between.
     */
    public void offer(StoreState candidate) {
        // A null candidate is rejected up front, so any branch that picks the candidate installs a
        // non-null state.
        Objects.requireNonNull(candidate);
        MutableValueState state = (MutableValueState) payload;
        Object current;
        Object next;
        // When the compare-and-set fails, the loop rereads and decides again. If another writer
        // installed a higher version in the meantime, this candidate can lose on the retry.
        do {
            Objects.requireNonNull(state);
            current = MutableValueState.VALUE.get(state);
            // The stored sentinel NullSymbol.NULL stands for null. It is mapped to null for the
            // checks and put back for the compare-and-set.
            next = NullSymbol.NULL;
            if (current == next) {
                current = null;
            }
            StoreState chosen = (StoreState) current;
            // Failed and uninitialized states are always replaced by the candidate. A data state
            // is replaced only by a strictly higher version, so equal or older versions are
            // dropped. A closed state is kept, because the compare-and-set writes back the same
            // value. Any other state raises.
            if (!(chosen instanceof FailedState) && !Equality.areEqual(chosen, UninitializedState.INSTANCE)) {
                if (!(chosen instanceof DataState)) {
                    if (!(chosen instanceof ClosedState)) {
                        // A stored null, read back through the sentinel, matches none of the
                        // branches and lands here too, so an empty state throws rather than taking
                        // the candidate.
                        throw new NoWhenBranchMatchedException();
                    }
                } else if (candidate.version > chosen.version) {
                    // Example: with data at version 3 stored, offering version 4 installs it,
                    // while offering 3 or 2 writes the stored state back unchanged.
                    chosen = candidate;
                }
            } else {
                chosen = candidate;
            }
            if (current == null) {
                current = next;
            }
            if (chosen != null) {
                next = chosen;
            }
        } while (!state.compareAndSet(current, next));
    }

    /**
     * Checks a signature that may carry a prefix and whose data may need a suffix. With both
     * empty, the signature and data go to the verifier unchanged.
     */
    public void verify(byte[] signature, byte[] data) throws GeneralSecurityException {
        // payload must be an EventTracker whose header and extra fields both hold byte arrays, as
        // the kind 10 constructor builds.
        EventTracker verifier = (EventTracker) payload;
        byte[] suffix = (byte[]) verifier.extra;
        byte[] prefix = (byte[]) verifier.header;
        if (prefix.length == 0 && suffix.length == 0) {
            verifier.verify(signature, data);
            return;
        }
        int length = prefix.length;
        byte[] array = data;
        // The prefix is stripped before verifying. For example, a 5-byte prefix on a 69-byte
        // signature leaves 64 bytes for the verifier. The suffix is appended to the data, never to
        // the signature.
        if (ByteArrays.startsWith(prefix, signature)) {
            if (suffix.length != 0) {
                // With an empty suffix, data itself is the array passed on.
                array = Helpers.concat(data, suffix);
            }
            // A signature exactly as long as the prefix passes an empty array to the verifier.
            verifier.verify(Arrays.copyOfRange(signature, length, signature.length), array);
            return;
        }
        // A signature that does not start with the prefix fails without reaching the verifier.
        SecurityFailures.fail("Invalid signature (output prefix mismatch)");
    }

    /**
     * Feedback kinds 5 to 7 need SDK 30; on older versions they do nothing.
     */
    public void vibrate(int hapticMethod) {
        View rootView = ((io.flutter.plugin.platform.e) payload).a.getWindow().getDecorView();

        // Ordinals.indexOf turns hapticMethod into a case index; any index outside 0 to 7 does
        // nothing.
        switch (Ordinals.indexOf(hapticMethod)) {
            case 0: {
                rootView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return;
            }
            case 1: {
                rootView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                return;
            }
            case 2: {
                rootView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                return;
            }
            case 3: {
                rootView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                return;
            }
            case 4: {
                rootView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                return;
            }
            case 5: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return;
                }
                rootView.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
                return;
            }
            case 6: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return;
                }
                rootView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                return;
            }
            case 7: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return;
                }
                rootView.performHapticFeedback(HapticFeedbackConstants.REJECT);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Stores the payload under a file named from the etag. Returns the CRC32 of the written bytes,
     * or null on any failure.
     */
    public Long storePayload(String etag, String payload) throws NoSuchAlgorithmException {
        // The parameter shadows the field, so the directory is read through this.payload.
        // getClass() throws NullPointerException for a null payload before any file work.
        payload.getClass();
        File directory = (File) this.payload;
        // Before the directory is first created, siblings matched by SiblingFileFilter in the
        // parent are deleted.
        if (!directory.exists()) {
            File parentDirectory = directory.getParentFile();
            if (parentDirectory != null) {
                // listFiles returns null when the parent cannot be listed, and the sweep is then
                // skipped without error.
                File[] siblings = parentDirectory.listFiles(new SiblingFileFilter(this));
                if (siblings != null) {
                    for (File sibling : siblings) {
                        sibling.getClass();
                        FileTrees.deleteTree(sibling);
                    }
                }
            }
            // mkdirs also returns false when another thread created the directory after the exists
            // check, and that case is treated as a failure too.
            if (!directory.mkdirs()) {
                PurchasesLogs.handler.error("Failed to create ETag payload directory: " + directory, null);
                return null;
            }
        }

        // fileForEtag builds the name from the same directory, so the temporary and final files
        // sit side by side and the rename stays inside one directory.
        File finalFile = fileForEtag(etag);
        // Writing goes to a ".tmp" file first and is then renamed, so the final file never holds a
        // partly written payload.
        File tmp = new File(directory, finalFile.getName() + ".tmp");
        FileOutputStream output;
        try {
            // A .tmp file left from an earlier failed rename is truncated and rewritten, not
            // appended to.
            output = new FileOutputStream(tmp);
        } catch (IOException e3) {
            PurchasesLogs.handler.error("Failed to persist ETag payload to disk.", e3);
            return null;
        }
        long crc;
        try {
            crc = writeWithCrc(output, payload);
        } catch (Throwable e2) {
            try {
                Helpers.closeFinally(output, e2);
                throw e2;
            } catch (IOException e3) {
                PurchasesLogs.handler.error("Failed to persist ETag payload to disk.", e3);
                return null;
            }
        }
        try {
            output.close();
            // The stream is closed before the rename so all bytes are on disk. If the rename
            // fails, null is returned and the temporary file remains.
            if (tmp.renameTo(finalFile)) {
                return crc;
            }
            return null;
        } catch (IOException e3) {
            PurchasesLogs.handler.error("Failed to persist ETag payload to disk.", e3);
            return null;
        }
    }

    @Override
    public void onUpdate(ContentUpdate movableContent) {
        Objects.requireNonNull(movableContent);
        KeysetHandle handle = (KeysetHandle) payload;
        handle.reply(Helpers.adapt(movableContent, MapsKt.emptyMap()));
    }

    @Override
    public TaskQueue makeBackgroundTaskQueue(QueueOptions taskQueue) {
        // makeBackgroundTaskQueue, both setMessageHandler forms and send hand their arguments
        // unchanged to the MessageDispatcher in payload.
        return ((MessageDispatcher) payload).makeBackgroundTaskQueue(taskQueue);
    }

    @Override
    public void createHybrid(ViewCreationRequest request) {
        io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
        io.flutter.plugin.platform.j_2.b(controller, request);
        if (controller.d.IsSurfaceControlEnabled()) {
            throw new IllegalStateException("Trying to create a Hybrid Composition view with HC++ enabled.");
        }
        ViewFactoryRegistry registry = controller.a;
        String viewType = request.viewType;
        if (registry.factories.get(viewType) == null) {
            throw new IllegalStateException(Strings.concat("Trying to create a platform view of unregistered type: ", viewType));
        }
        throw new ClassCastException();
    }

    @Override
    public void setDisabled(boolean isDisabled) {
        ((io.flutter.plugin.platform.j_2) payload).q = isDisabled;
    }

    @Override
    public void setOffset(int viewId, double primaryOffset, double secondaryOffset) {
        io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
        if (controller.g(viewId)) {
            return;
        }
        Log.e("PlatformViewsController", "Setting offset for unknown platform view with id: " + viewId);
    }

    /**
     * Only direction values 0 and 1 are accepted; any other value throws before the view is looked
     * up.
     */
    @Override
    public void setDirection(int viewId, int textDirection) {
        io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
        if (textDirection != 0 && textDirection != 1) {
            throw new IllegalStateException("Trying to set unknown direction value: " + textDirection + "(view id: " + viewId + ")");
        } else if (controller.g(viewId)) {
            ((io.flutter.plugin.platform.p_2) controller.i.get(viewId)).getClass();
            Log.e("PlatformViewsController", "Setting direction to a null view with id: " + viewId);
        } else {
            if (controller.k.get(viewId) == null) {
                Log.e("PlatformViewsController", "Setting direction to an unknown view with id: " + viewId);
                return;
            }
            ResizeCallback.unsupported();
        }
    }

    @Override
    public Object updateData(Transform2 transform, SuspendFrame frame) {
        // Whatever the inner store returns, a suspension marker included, goes back to the caller
        // unchanged.
        return ((StateStore) payload).updateData(new UpdateFunction(transform, null, 0), frame);
    }

    @Override
    public Object get() {
        Context context = ((ContextHolder) payload).value;
        // Each call builds a new tracker with two new PurchasesBootstrap objects, so no two
        // callers share an instance.
        PurchasesBootstrap mainThreadChecker = new PurchasesBootstrap(20);
        PurchasesBootstrap runOnMainSync = new PurchasesBootstrap(19);
        return new EventTracker(context, mainThreadChecker, runOnMainSync, 16);
    }

    @Override
    public void observe(PreferenceStore preferenceStore) {
        Objects.requireNonNull(preferenceStore);
        // A new ChangeListener around the handle in payload is built on each call and registered
        // on the given store.
        Registrations.register(preferenceStore, new ChangeListener((KeysetHandle) payload, 19));
    }

    /**
     * Kind 27 serves localization lookups and other kinds serve cursor calls. In both, a missing
     * delegate leaves the call with no reply at all.
     */
    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        switch (this.kind) {
            case 27: {
                // The delegate is read on every call rather than captured, so assigning it later
                // takes effect without re-registering the handler.
                ChannelCall localization = (ChannelCall) payload;
                PlatformDelegate delegate = (PlatformDelegate) localization.payload;
                if (delegate != null) {
                    String method = (String) call.name;
                    // Any method other than the string-resource lookup gets notImplemented.
                    // "locale" is optional and passed as null when absent.
                    if (!method.equals("Localization.getStringResource")) {
                        result.notImplemented();
                        return;
                    }
                    JSONObject arguments = (JSONObject) call.payload;
                    try {
                        // A missing "key" makes getString throw JSONException, which is answered
                        // as result.error with code "error" and the exception's message.
                        String key = arguments.getString("key");
                        String locale = null;
                        if (arguments.has("locale")) {
                            locale = arguments.getString("locale");
                        }
                        result.success(delegate.getStringResource(key, locale));
                        return;
                    } catch (JSONException e2) {
                        result.error("error", e2.getMessage(), null);
                        return;
                    }
                } else {
                    return;
                }
            }
            default: {
                RoleHandler cursorHandler = (RoleHandler) payload;
                // payload is the kind 29 owner, not the delegate itself. The owner's own payload
                // is read on each call, so the cursor handler needs no update when the delegate
                // changes.
                if ((PlatformDelegate) cursorHandler.payload != null) {
                    String method = (String) call.name;
                    try {
                        // The hash check runs before equals. Method names other than
                        // activateSystemCursor get no reply.
                        if (method.hashCode() == -1307105544 && method.equals("activateSystemCursor")) {
                            // A message without "kind" passes null to activateSystemCursor. A
                            // payload that is not a HashMap throws ClassCastException, which the
                            // outer catch reports as "Unhandled error".
                            String kindName = (String) ((HashMap) call.payload).get("kind");
                            try {
                                ((PlatformDelegate) cursorHandler.payload).activateSystemCursor(kindName);
                            } catch (Exception e3) {
                                // A failure inside the delegate gets its own message and no
                                // success reply; only a call that returns normally is answered
                                // with TRUE.
                                result.error("error", "Error when setting cursors: " + e3.getMessage(), null);
                                return;
                            }
                            result.success(Boolean.TRUE);
                        }
                    } catch (Exception e32) {
                        result.error("error", "Unhandled error: " + e32.getMessage(), null);
                    }
                }
                return;
            }
        }
    }

    /**
     * Passes null as the task queue to the three-argument dispatcher call.
     */
    @Override
    public void setMessageHandler(String channel, ChannelHandler handler) {
        ((MessageDispatcher) payload).setMessageHandler(channel, handler, null);
    }

    @Override
    public void setMessageHandler(String channel, ChannelHandler handler, TaskQueue taskQueue) {
        ((MessageDispatcher) payload).setMessageHandler(channel, handler, taskQueue);
    }

    @Override
    public void warn(String tag, String message) {
        Objects.requireNonNull(message);
        sendLog(LogLevel.WARN, message);
    }

    /**
     * A throwable is appended through its string form after ". Throwable: ".
     */
    @Override
    public void error(String message, Throwable th) {
        Objects.requireNonNull(message);
        // Example: error("Sync failed", e) sends "Sync failed. Throwable: " followed by
        // e.toString().
        String text = th != null ? message + ". Throwable: " + th : message;
        sendLog(LogLevel.ERROR, text);
    }

    /**
     * Handles accessibility messages. Every path replies null, including unknown types and the
     * case with no bridge attached.
     */
    @Override
    public void onMessage(Object message, ChannelCall callback) {
        EventTracker eventTracker = (EventTracker) payload;
        if (((io.flutter.view.c) eventTracker.extra) == null) {
            callback.reply(null);
            return;
        }
        HashMap hashMap = (HashMap) message;
        String type = (String) hashMap.get("type");
        // data may be absent. Only announce and tooltip read it, so those two types throw
        // NullPointerException without a reply when it is missing.
        HashMap data = (HashMap) hashMap.get("data");
        // A message without "type" throws NullPointerException here, so no reply is sent for it.
        type.getClass();
        switch (type) {
            case "tap": {
                // tap, longPress and focus differ only in the int passed with the node id: 1, 2
                // and 8. A missing nodeId skips the call but still replies.
                Integer nodeId = (Integer) hashMap.get("nodeId");
                if (nodeId != null) {
                    io.flutter.view.c channel = (io.flutter.view.c) eventTracker.extra;
                    ((io.flutter.view.i_2) channel.a).g(nodeId, 1);
                }
                break;
            }
            case "longPress": {
                Integer nodeId = (Integer) hashMap.get("nodeId");
                if (nodeId != null) {
                    io.flutter.view.c channel = (io.flutter.view.c) eventTracker.extra;
                    ((io.flutter.view.i_2) channel.a).g(nodeId, 2);
                }
                break;
            }
            case "announce": {
                String text = (String) data.get("message");
                if (text != null) {
                    io.flutter.view.c channel = (io.flutter.view.c) eventTracker.extra;
                    // From SDK 36 the announce path logs a deprecation warning but still
                    // announces.
                    if (Build.VERSION.SDK_INT >= 36) {
                        channel.getClass();
                        Log.w("AccessibilityBridge", "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)");
                    }
                    ((io.flutter.view.i_2) channel.a).a.announceForAccessibility(text);
                }
                break;
            }
            case "focus": {
                Integer nodeId = (Integer) hashMap.get("nodeId");
                if (nodeId != null) {
                    io.flutter.view.c channel = (io.flutter.view.c) eventTracker.extra;
                    ((io.flutter.view.i_2) channel.a).g(nodeId, 8);
                }
                break;
            }
            case "tooltip": {
                String tooltip = (String) data.get("message");
                if (tooltip != null) {
                    io.flutter.view.i_2 bridge = (io.flutter.view.i_2) ((io.flutter.view.c) eventTracker.extra).a;
                    // Tooltips are sent as events only below SDK 28; newer versions skip them
                    // here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        break;
                    }
                    AccessibilityEvent event = bridge.d(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                    event.getText().add(tooltip);
                    bridge.h(event);
                }
                break;
            }
            default:
                break;
        }
        // Reached after every handled or unknown type, so the sender gets a null reply whenever
        // the switch completes.
        callback.reply(null);
    }

    @Override
    public void clearFocus(int viewId) {
        io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
        if (controller.g(viewId)) {
            ((io.flutter.plugin.platform.p_2) controller.i.get(viewId)).getClass();
            Log.e("PlatformViewsController", "Clearing focus on a null view with id: " + viewId);
        } else {
            if (controller.k.get(viewId) == null) {
                Log.e("PlatformViewsController", "Clearing focus on an unknown view with id: " + viewId);
                return;
            }
            ResizeCallback.unsupported();
        }
    }

    /**
     * The suspension marker is passed through unchanged so the caller suspends; any completed
     * result becomes Unit.
     */
    @Override
    public Object collectInto(StreamCollector collector, SuspendPoint continuation) {
        KeysetHandle handle = (KeysetHandle) payload;
        Object result = handle.collect(new CollectorAdapter(collector, 0), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * The checks run in a fixed order: duplicate id, detached texture registry, missing attached
     * view, then the factory lookup. The first failure decides the error reported.
     */
    @Override
    public long create(ViewCreationRequest request) {
        io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
        io.flutter.plugin.platform.j_2.b(controller, request);
        int viewId = request.viewId;
        if (controller.n.get(viewId) != null) {
            throw new IllegalStateException(StringHelpers.concat("Trying to create an already created platform view, view id: ", viewId));
        } else if (controller.e == null) {
            throw new IllegalStateException(StringHelpers.concat("Texture registry is null. This means that platform views controller was detached, view id: ", viewId));
        } else if (controller.c_3 != null) {
            ViewFactoryRegistry registry = controller.a;
            String viewType = request.viewType;
            if (registry.factories.get(viewType) != null) {
                throw new ClassCastException();
            } else {
                throw new IllegalStateException(Strings.concat("Trying to create a platform view of unregistered type: ", viewType));
            }
        } else {
            throw new IllegalStateException(StringHelpers.concat("Flutter view is null. This means the platform views controller doesn't have an attached view, view id: ", viewId));
        }
    }

    @Override
    public void info(String tag, String message) {
        Objects.requireNonNull(message);
        sendLog(LogLevel.INFO, message);
    }

    @Override
    public void verbose(String tag, String message) {
        // Unlike the other log methods, there is no null check here, so a null message goes into
        // the map as is.
        sendLog(LogLevel.VERBOSE, message);
    }

    /**
     * Kind 22 only looks the view up. Other kinds remove the id from the pending map before
     * looking it up, so the entry is dropped even for an unknown view.
     */
    @Override
    public void dispose(int viewId) {
        switch (this.kind) {
            case 22:
                io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
                if (controller.k.get(viewId) == null) {
                    Log.e("PlatformViewsController", "Disposing unknown platform view with id: " + viewId);
                    return;
                }
                ResizeCallback.unsupported();
                return;
            default:
                io.flutter.plugin.platform.i_2 controller2 = (io.flutter.plugin.platform.i_2) payload;
                controller2.m.remove(viewId);
                if (controller2.g.get(viewId) == null) {
                    Log.e("PlatformViewsController2", "Disposing unknown platform view with id: " + viewId);
                    return;
                }
                ResizeCallback.unsupported();
                return;
        }
    }

    @Override
    public void resize(ResizeRequest request, ResizeCallback callback) {
        io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
        int newWidthLogicalPixels = controller.f(request.newWidth);
        int newHeightLogicalPixels = controller.f(request.newHeight);
        int viewId = request.viewId;
        if (controller.g(viewId)) {
            float density = controller.b.getResources().getDisplayMetrics().density;
            io.flutter.plugin.platform.p_2 view = (io.flutter.plugin.platform.p_2) controller.i.get(viewId);
            io.flutter.plugin.editing.n_2 textInput = controller.f;
            if (textInput != null) {
                if (textInput.e.a == 3) {
                    textInput.p = true;
                }
                view.getClass();
            }
            view.getClass();
            if (newWidthLogicalPixels == 0 && newHeightLogicalPixels == 0) {
                throw null;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                throw null;
            } else {
                throw null;
            }
        } else {
            if (controller.k.get(viewId) == null) {
                Log.e("PlatformViewsController", "Resizing unknown platform view with id: " + viewId);
                return;
            }
            ResizeCallback.unsupported();
        }
    }

    @Override
    public void send(String channel, ByteBuffer byteBuffer, ReplyCallback reply) {
        ((MessageDispatcher) payload).send(channel, byteBuffer, reply);
    }

    @Override
    public void onTouch(TouchRequest request) {
        int viewId = request.viewId;
        io.flutter.plugin.platform.j_2 controller = (io.flutter.plugin.platform.j_2) payload;
        float density = controller.b.getResources().getDisplayMetrics().density;
        if (controller.g(viewId)) {
            io.flutter.plugin.platform.p_2 view = (io.flutter.plugin.platform.p_2) controller.i.get(viewId);
            long motionEventId = request.motionEventId;
            int pointerCount = request.pointerCount;
            MotionEventCache motionEventIds = controller.t;
            motionEventIds.getClass();
            LongSparseArray cachedEvents = (LongSparseArray) motionEventIds.events;
            PriorityQueue pendingIds = (PriorityQueue) motionEventIds.pendingIds;
            // The pending ids are taken from the queue head in ascending order. Ids below this
            // event's id are dropped together with their cached events, and a matching id is
            // removed. This keeps the cache from growing with events that will never be asked for.
            while (!pendingIds.isEmpty() && ((Long) pendingIds.peek()).longValue() < motionEventId) {
                // Example: with pending ids 3, 5 and 9 and motionEventId 5, this polls 3 and drops
                // its cached event; the check below then polls 5, leaving 9 queued.
                cachedEvents.remove(((Long) pendingIds.poll()).longValue());
            }
            if (!pendingIds.isEmpty() && ((Long) pendingIds.peek()).longValue() == motionEventId) {
                pendingIds.poll();
            }
            // An id with nothing cached gives null, and the remove below is then a no-op.
            MotionEvent originalEvent = (MotionEvent) cachedEvents.get(motionEventId);
            // The cached event is removed after reading, so each cached event is looked up at most
            // once.
            cachedEvents.remove(motionEventId);
            List rawPointerCoords = (List) request.rawPointerCoords;
            ArrayList pointerCoords = new ArrayList();
            Iterator it = rawPointerCoords.iterator();
            while (it.hasNext()) {
                // Each list must hold at least nine Double entries; a shorter list throws
                // IndexOutOfBoundsException and a different boxed type throws ClassCastException.
                List coords = (List) it.next();
                MotionEvent.PointerCoords pointerCoord = new MotionEvent.PointerCoords();
                // Coordinate lists use a fixed index order: orientation, pressure, size, then
                // toolMajor, toolMinor, touchMajor, touchMinor, x and y. Only the last six are
                // lengths and are scaled by display density.
                pointerCoord.orientation = (float) ((Double) coords.get(0)).doubleValue();
                pointerCoord.pressure = (float) ((Double) coords.get(1)).doubleValue();
                pointerCoord.size = (float) ((Double) coords.get(2)).doubleValue();
                // Example: density 2.0 turns x 100.0 into 200.0 and toolMajor 4.0 into 8.0, while
                // pressure 0.5 and orientation stay as sent.
                pointerCoord.toolMajor = (float) (((Double) coords.get(3)).doubleValue() * ((double) density));
                pointerCoord.toolMinor = (float) (((Double) coords.get(4)).doubleValue() * ((double) density));
                pointerCoord.touchMajor = (float) (((Double) coords.get(5)).doubleValue() * ((double) density));
                pointerCoord.touchMinor = (float) (((Double) coords.get(6)).doubleValue() * ((double) density));
                pointerCoord.x = (float) (((Double) coords.get(7)).doubleValue() * ((double) density));
                pointerCoord.y = (float) (((Double) coords.get(8)).doubleValue() * ((double) density));
                pointerCoords.add(pointerCoord);
            }
            // toArray fills an array of pointerCount slots. A longer list gets a new array of its
            // own size, and a shorter one leaves a null after its last element.
            MotionEvent.PointerCoords[] pointerCoordsList = (MotionEvent.PointerCoords[]) pointerCoords.toArray(new MotionEvent.PointerCoords[pointerCount]);
            ArrayList pointerPropertiesList = new ArrayList();
            Iterator it2 = ((List) request.rawPointerProperties).iterator();
            while (it2.hasNext()) {
                List properties = (List) it2.next();
                MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
                // Each pointer property list holds id at index 0 and tool type at index 1.
                pointerProperties.id = ((Integer) properties.get(0)).intValue();
                pointerProperties.toolType = ((Integer) properties.get(1)).intValue();
                pointerPropertiesList.add(pointerProperties);
            }
            MotionEvent.PointerProperties[] pointerPropertiesArray = (MotionEvent.PointerProperties[]) pointerPropertiesList.toArray(new MotionEvent.PointerProperties[pointerCount]);
            MotionEvent.obtain(
                    request.downTime.longValue(),
                    request.eventTime.longValue(),
                    request.action,
                    request.pointerCount,
                    pointerPropertiesArray,
                    pointerCoordsList,
                    request.metaState,
                    request.buttonState,
                    request.xPrecision,
                    request.yPrecision,
                    request.deviceId,
                    request.edgeFlags,
                    request.source,
                    request.flags);
            view.getClass();
        } else if (controller.k.get(viewId) != null) {
            ResizeCallback.unsupported();
        } else {
            Log.e("PlatformViewsController", "Sending touch to an unknown view with id: " + viewId);
        }
    }

    @Override
    public void createHcpp(ViewCreationRequest request) {
        // This controller never creates HC++ views; every request throws, with the request's
        // string form in the message.
        throw new IllegalStateException("Trying to create an HC++ platform view from within PlatformViewsController1. Request: " + request);
    }

    @Override
    public ValueStream data() {
        // Like updateData, this forwards to the StateStore held in payload.
        return ((StateStore) payload).data();
    }

    /**
     * The cast to T is erased, so the throwable is thrown as is. The RuntimeException return type
     * only lets callers write throw rethrow(thrown) to end a branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
