/*
 * A Runnable whose type, fixed at construction, picks one of several jobs, and whose target,
 * channel and data fields take a different role in each job. Billing jobs either deliver a timeout
 * outcome or hand off to ExtendedBillingCore. The plugin job checks a method call and starts an
 * init session. The remaining job runs a LoadTask and posts its result to a handler as a
 * TaskRunnable of type 12.
 */
package billing;

import android.os.Handler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import channel.ChannelResult;
import common.SelectorCallback;
import setup.InitOptions;
import setup.InitSession;
import setup.PluginHost;
import store.ProductDetailsListener;
import store.PurchaseCallback;
import util.ValuePair;
import work.LoadTask;

public final class CallbackTask implements Runnable {
    public final int type;
    public Object target;
    public Object channel;
    public Object data;

    public CallbackTask(final BillingCore client, final Object channel, final Object data, final int type) {
        this.type = type;
        this.target = client;
        this.channel = channel;
        this.data = data;
    }

    /**
     * Sends the exception to the channel as an error with its message, or "Unknown error" when the
     * message is null, plus the full stack trace as text; it casts channel to ChannelResult, so it
     * fits only the plugin job.
     */
    public void reportError(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        String message = e.getMessage() != null ? e.getMessage() : "Unknown error";
        ChannelResult result = (ChannelResult) channel;
        String stackTrace = sw.toString();

        result.error("Exception encountered", message, stackTrace);
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                BillingCore client = (BillingCore) target;
                PurchaseCallback callback = (PurchaseCallback) channel;
                TokenRequest request = (TokenRequest) data;
                // Consume timed out: the timeout outcome is recorded through reportResult with
                // codes 24 and 4 before the callback gets it together with the request's token.
                BillingOutcome outcome = BillingResults.timeout;
                client.reportResult(24, 4, outcome);
                callback.onConsumed(outcome, request.purchaseToken);
                return;
            }
            case 1: {
                ExtendedBillingCore.queryProductDetails((ExtendedBillingCore) target, (ProductQuery) channel,
                        (ProductDetailsListener) data);
                return;
            }
            case 2: {
                ExtendedBillingCore.consumePurchase((ExtendedBillingCore) target, (TokenRequest) data,
                        (PurchaseCallback) channel);
                return;
            }
            case 3: {
                // Here channel holds the request and data holds the callback, the reverse of type
                // 2, so the general constructor must be given them in this order.
                ExtendedBillingCore.acknowledgePurchase((ExtendedBillingCore) target, (TokenRequest) channel,
                        (PurchaseCallback) data);
                return;
            }
            case 4: {
                PluginHost host = (PluginHost) data;
                // Order of checks: a null call or null arguments reports "arguments are null",
                // non-Map arguments report a type error, and a missing context answers
                // INIT_FAILED; any exception after that goes through reportError.
                try {
                    ValuePair call = (ValuePair) target;
                    if (call != null) {
                        Object arguments = call.second;
                        if (arguments != null) {
                            if (!(arguments instanceof Map)) {
                                reportError(new IllegalArgumentException("Method call arguments must be a Map"));
                                return;
                            }
                            if (host.context == null) {
                                ((ChannelResult) channel).error("INIT_FAILED",
                                        "Plugin is not attached to an Android context", null);
                                return;
                            }
                            Object options = ((Map) arguments).get("options");
                            // Absent or non-Map options fall back to an empty map, so {"options":
                            // "x"} starts a session with no options rather than failing.
                            Map map = options instanceof Map ? (Map) options : new HashMap<>();
                            InitOptions initOptions = new InitOptions(map);
                            InitSession session = PluginHost.createSession(host, initOptions);
                            session.start(initOptions, new SelectorCallback(this, session, initOptions, 27, false));
                            return;
                        }
                    }
                    reportError(new IllegalArgumentException("Method call arguments are null"));
                } catch (Exception e) {
                    reportError(e);
                }
                return;
            }
            default: {
                Object result = null;
                try {
                    result = ((LoadTask) target).call();
                } catch (Exception e) {
                    // a failed load is delivered as a null result
                }
                // Posting through the handler runs the consumer on that handler's thread instead
                // of this one, even when the load failed.
                ValueConsumer consumer = (ValueConsumer) channel;
                ((Handler) data).post(new TaskRunnable(consumer, 12, result));
                return;
            }
        }
    }

    /**
     * Fixes type 2 and puts the callback in channel and the request in data, matching what the
     * type 2 branch reads.
     */
    public CallbackTask(ExtendedBillingCore operations, TokenRequest request, PurchaseCallback callback) {
        type = 2;
        this.target = operations;
        this.data = request;
        this.channel = callback;
    }

    public CallbackTask(PluginHost plugin, ValuePair call, ChannelResult result) {
        this.type = 4;
        this.data = plugin;
        this.target = call;
        this.channel = result;
    }

    /**
     * Sets type 5, which the switch handles in its default branch, and leaves the other fields
     * null.
     */
    public CallbackTask() {
        this.type = 5;
    }
}
