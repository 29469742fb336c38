// Stand-in for the share plugin's receiver of the share sheet's chosen target (outside code): it keeps the
// chosen component, flattened, in a; the share result is read from there.
package dev.fluttercommunity.plus.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SharePlusPendingIntent extends BroadcastReceiver {
    public static String a = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
        a = chosen == null ? "" : chosen.flattenToString();
    }
}
