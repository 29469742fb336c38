package billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** A billing client's link to the Play Store's billing service: connect() binds it, onServiceConnected keeps the binder. */
public class BillingConnection implements ServiceConnection {
    public final Context context;
    public volatile IBinder service;

    public BillingConnection(Context context) {
        this.context = context;
    }

    /** Starts binding the billing service; false when it can't be bound. */
    public boolean connect() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
