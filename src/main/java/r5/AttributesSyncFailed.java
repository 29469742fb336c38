/*
 * The failure side of one user's attribute post. It logs the error, tells the optional user
 * callback, and counts the user as finished through the counter, completion and size it shares
 * with AttributesSynced. The cache is not touched, so the attributes keep their unsynced state for
 * a later post.
 */
package r5;

import java.util.Map;
import java.util.function.Consumer;

import app.core.PurchasesLogs;
import e6.SubscriberAttributesManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/** A user's attributes failed to post: the error is logged and handed to the user callback; they stay unsynced. */
public final class AttributesSyncFailed implements Consumer<Object> {
    private final SubscriberAttributesManager attributesManager;
    private final String userId;
    private final Map attributes;
    private final Function2 userCallback;
    private final Ref.IntRef counter;
    private final Function0 completion;
    private final int size;

    public AttributesSyncFailed(SubscriberAttributesManager attributesManager, String userId, Map attributes, Function2 userCallback, Ref.IntRef counter, Function0 completion, int size) {
        this.attributesManager = attributesManager;
        this.userId = userId;
        this.attributes = attributes;
        this.userCallback = userCallback;
        this.counter = counter;
        this.completion = completion;
        this.size = size;
    }

    @Override
    public void accept(Object error) {
        // The count is the number of attributes in this post, for example "syncing 3 subscriber
        // attributes".
        PurchasesLogs.handler.error("There was an error syncing " + attributes.size() + " subscriber attributes for appUserID: " + userId + ". Error: " + error, null);
        if (userCallback != null) {
            // The user callback gets the user id with the error, where success would pass null.
            userCallback.invoke(userId, error);
        }
        // Failures are counted too, so completion still runs once every user has answered,
        // whatever the mix of successes and failures.
        AttributesSynced.countFinished(counter, completion, size);
    }
}
