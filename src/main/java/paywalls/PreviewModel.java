/*
 * Holds the preview paywall's subscriber info in a volatile field, so a value set on one thread is
 * seen by readers on other threads.
 */
package paywalls;

import purchases.SubscriberInfo;

/** The state of a paywall shown in preview mode. */
public final class PreviewModel {
    public volatile SubscriberInfo subscriberInfo;

    public void setSubscriberInfo(SubscriberInfo subscriberInfo) {
        this.subscriberInfo = subscriberInfo;
    }
}
