package r5;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import e6.SubscriberAttributesManager;
import f7.p_2;
import g7.m_2;

/**
 * A user's attributes reached the backend: they are marked synced (another user's are then
 * dropped from the cache), the user callback is told, and completion runs after the last user.
 */
public final class AttributesSynced implements f7.a_2 {
    private final SubscriberAttributesManager attributesManager;
    private final String userId;
    private final Map attributes;
    private final p_2 userCallback;
    private final String currentUserId;
    private final m_2 counter;
    private final f7.a_2 completion;
    private final int size;

    public AttributesSynced(SubscriberAttributesManager attributesManager, String userId, Map attributes, p_2 userCallback, String currentUserId, m_2 counter, f7.a_2 completion, int size) {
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
    public Object b() {
        s3.AttributesCache cache = attributesManager.b;
        synchronized (cache) {
            Map stored = (Map) cache.g().get(userId);
            if (stored != null) {
                for (Object key : attributes.keySet()) {
                    JSONObject attribute = (JSONObject) stored.get(key);
                    try {
                        if (attribute != null) {
                            attribute.put("is_synced", true);
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                if (!userId.equals(currentUserId) && s3.AttributesCache.f(userId, stored).isEmpty()) {
                    cache.g().remove(userId);
                }
            }
        }
        if (userCallback != null) {
            userCallback.a(userId, null);
        }
        a(counter, completion, size);
        return t6.v_2.a;
    }

    /** Counts one finished user; the last one runs completion. */
    static void a(m_2 counter, f7.a_2 completion, int size) {
        boolean last;
        synchronized (counter) {
            counter.a++;
            last = counter.a == size;
        }
        if (last && completion != null) {
            completion.b();
        }
    }
}
