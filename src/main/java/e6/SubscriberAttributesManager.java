package e6;

import j6.AttributesPoster;
import s3.AttributesCache;

/** Subscriber attributes: b is their cache, c posts them to the backend. */
public final class SubscriberAttributesManager {
    public final AttributesCache b;
    public final AttributesPoster c;

    public SubscriberAttributesManager(AttributesCache cache, AttributesPoster poster) {
        this.b = cache;
        this.c = poster;
    }
}
