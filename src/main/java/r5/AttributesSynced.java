/*
 * The success side of one user's attribute post. It shares a counter, completion and total size
 * with AttributesSyncFailed, so completion fires exactly once after every user's post has
 * answered.
 */
package r5;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import e6.SubscriberAttributesManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * A user's attributes reached the backend: they are marked synced (another user's are then
 * dropped from the cache), the user callback is told, and completion runs after the last user.
 */
public final class AttributesSynced implements Function0<Object> {
    private final SubscriberAttributesManager attributesManager;
    private final String userId;
    private final Map attributes;
    private final Function2 userCallback;
    private final String currentUserId;
    private final Ref.IntRef counter;
    private final Function0 completion;
    private final int size;

    public AttributesSynced(SubscriberAttributesManager attributesManager, String userId, Map attributes, Function2 userCallback, String currentUserId, Ref.IntRef counter, Function0 completion, int size) {
        this.attributesManager = attributesManager;
        this.userId = userId;
        this.attributes = attributes;
        this.userCallback = userCallback;
        this.currentUserId = currentUserId;
        this.counter = counter;
        this.completion = completion;
        this.size = size;
    }

    @Override
    public Object invoke() {
        s3.AttributesCache cache = attributesManager.cache;
        // Locks the cache while marking and removing, so this cannot interleave with other code
        // that holds the same lock.
        synchronized (cache) {
            Map stored = (Map) cache.getUsers().get(userId);
            // A user no longer in the cache is skipped, but still counted as finished below.
            if (stored != null) {
                for (Object key : attributes.keySet()) {
                    JSONObject attribute = (JSONObject) stored.get(key);
                    try {
                        // Only keys still stored are marked; a posted key removed in the meantime
                        // is passed over.
                        if (attribute != null) {
                            attribute.put("is_synced", true);
                        }
                    } catch (JSONException e) {
                        // JSONObject.put declares JSONException, so it is rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }
                // The current user's entry always stays. Another user's entry is removed only when
                // none of its attributes remain unsynced.
                if (!userId.equals(currentUserId) && s3.AttributesCache.unsyncedAttributes(userId, stored).isEmpty()) {
                    cache.getUsers().remove(userId);
                }
            }
        }
        if (userCallback != null) {
            // A null error tells the user callback that this post succeeded. It runs after the
            // cache lock is released.
            userCallback.invoke(userId, null);
        }
        countFinished(counter, completion, size);
        return Unit.INSTANCE;
    }

    /** Counts one finished user; the last one runs completion. */
    static void countFinished(Ref.IntRef counter, Function0 completion, int size) {
        boolean last;
        // The increment and the comparison happen under the counter's lock, so exactly one caller
        // sees the total even when posts finish on different threads.
        synchronized (counter) {
            counter.element++;
            // With size 3, the third user to finish, on success or failure, sees element 3 and
            // runs completion. The first two see 1 and 2.
            last = counter.element == size;
        }
        if (last && completion != null) {
            completion.invoke();
        }
    }
}
