// Stand-in for the Play Store billing service's interface, as the billing client holds it.
package com.google.android.gms.internal.play_billing;

import android.os.IInterface;

public interface d_2 extends IInterface {
}
