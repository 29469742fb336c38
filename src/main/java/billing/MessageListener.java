/*
 * A callback for the billing service's reply to an in-app message request, given its code and
 * bundle.
 */
package billing;

import android.os.Bundle;

/** Told the billing service's answer to an in-app message request. */
public interface MessageListener {
    void onMessageResult(int responseCode, Bundle data);
}
