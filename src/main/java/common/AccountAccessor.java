package common;

import android.os.IInterface;

/** Gives the signed-in account to Play services (the IAccountAccessor binder interface). */
public interface AccountAccessor extends IInterface {
}
