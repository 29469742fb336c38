/*
 * Holds the consumer that a request's failure is passed to; it is fixed at construction.
 */
package purchases;

import billing.ValueConsumer;

/** A request's callbacks; errorCallback takes its failure. */
public final class CallbackBundle {
    public final ValueConsumer errorCallback;

    public CallbackBundle(ValueConsumer errorCallback) {
        this.errorCallback = errorCallback;
    }
}
