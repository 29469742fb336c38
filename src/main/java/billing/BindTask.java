/*
 * Forwards a request bundle to the billing service, read under the client's lock, together with a
 * receiver that holds the activity only weakly and carries the listener. Every path returns null,
 * so results reach callers only through the receiver or the client's error reporting.
 */
package billing;

import android.app.Activity;
import android.os.Bundle;
import android.os.DeadObjectException;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class BindTask implements Callable {
    public final BillingCore client;
    public final Bundle extras;
    public final Activity activity;
    public final MessageListener callback;

    public BindTask(final BillingCore client, final Bundle extras, final Activity activity, final MessageListener callback) {
        this.client = client;
        this.extras = extras;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        try {
            final com.google.android.gms.internal.play_billing.d_2 service;
            // The field is copied once under the lock, so later changes to it do not affect this
            // call.
            synchronized (client.lock) {
                service = client.service;
            }
            if (service == null) {
                client.reportServiceError(-1, 107, null);
                return null;
            } else {
                final String packageName = client.context.getPackageName();
                final MessageResultReceiver receiver = new MessageResultReceiver(new WeakReference<>(activity), callback);
                ((com.google.android.gms.internal.play_billing.b_2) service).u(packageName, extras, receiver);
                return null;
            }
        } catch (final DeadObjectException e) {
            client.reportServiceError(-1, 106, e);
        } catch (final Exception e) {
            client.reportServiceError(6, 106, e);
        }
        return null;
    }
}
