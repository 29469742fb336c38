/*
 * Relays each result's code and bundle straight to the listener.
 */
package billing;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/** Carries the billing service's in-app message answer back to the listener; the activity is held weakly. */
public final class MessageResultReceiver extends ResultReceiver {
    public final WeakReference<Activity> activity;
    public final MessageListener listener;

    public MessageResultReceiver(WeakReference<Activity> activity, MessageListener listener) {
        // A null Handler makes onReceiveResult run on the thread that sends the result, instead of
        // being posted to a looper.
        super(null);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        listener.onMessageResult(resultCode, resultData);
    }
}
