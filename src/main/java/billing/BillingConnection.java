/*
 * Binds the Play Store billing service and keeps the core's service field in step with the
 * connection. It sets and clears that field under the core's lock, so the calls in
 * ExtendedBillingCore see either no service or a complete one.
 */
package billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.b_2;

/**
 * A billing client's link to the Play Store's billing service: connect() binds it, onServiceConnected sets the
 * core's service, which its product-details, consume and acknowledge calls then use.
 */
public class BillingConnection extends ExtendedBillingCore implements ServiceConnection {
    public BillingConnection(Context context) {
        super(context);
    }

    /** Starts binding the billing service; false when it can't be bound. */
    public boolean connect() {
        // setPackage makes the intent explicit, which bindService requires on current Android.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // True only means binding has started; the binder arrives later in onServiceConnected, and
        // calls made before then report no service.
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (lock) {
            service = new b_2(binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (lock) {
            service = null;
        }
    }
}
