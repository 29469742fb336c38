/*
 * Groups the subscriber attributes cache with the poster that sends attributes to the backend;
 * both are fixed at construction.
 */
package e6;

import j6.AttributesPoster;
import s3.AttributesCache;

/** Subscriber attributes: their cache, and the poster that posts them to the backend. */
public final class SubscriberAttributesManager {
    public final AttributesCache cache;
    public final AttributesPoster poster;

    public SubscriberAttributesManager(AttributesCache cache, AttributesPoster poster) {
        this.cache = cache;
        this.poster = poster;
    }
}
